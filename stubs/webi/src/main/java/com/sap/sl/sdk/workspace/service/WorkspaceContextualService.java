// Stand-in for the semantic layer's workspace service bound to a context.
package com.sap.sl.sdk.workspace.service;

import com.sap.sl.workspace.service.WorkspaceService;

public interface WorkspaceContextualService extends WorkspaceService
{
}
