// Stand-in for the SDK's parts (reports) of a document selected for output.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IDocumentObjects
{
    int size();

    /** An IDocumentObject. */
    Object get(int index);
}
