// Stand-in for the semantic layer's workspace: the data providers and parameters of a document.
package com.sap.sl.workspace;

public interface Workspace
{
}
