// Stand-in for the semantic layer's workspace service (refresh).
package com.sap.sl.workspace.service;

import java.util.List;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.workspace.Workspace;

public interface WorkspaceService
{
    List<DataProvider> getDataProviders(Workspace workspace);

    /** True when the workspace has something to refresh. */
    boolean prepare(Workspace workspace);

    List<Parameter> getParametersList(Workspace workspace);

    /** Runs the queries with the answers given. */
    void run(Workspace workspace);
}
