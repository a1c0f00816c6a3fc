package com.torvevia.js.child.webi.publishing;

import com.torvevia.js.child.webi.PublishingHelper;
import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.services.IDocumentInstanceService;
import com.torvevia.sdk.core.Core;
import com.torvevia.sdk.core.context.IContext;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataSource;
import com.sap.sl.sdk.dataprovider.service.DataProviderContextualService;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.Workspace;
import com.sap.tracelog.Scope;
import com.sap.tracelog.TraceLog;

import java.util.List;

/**
 * 
 * Traces the data sources of a document
 *
 *
 */
public class DataSourceViewer {
	
	/**
	 * Called from the publishing function to dump report data source information
	 * 
	 * @param reDoc the document instance whose data providers are traced.
	 */
	static void traceDataSources(IDocumentInstance reDoc, PublishingHelper ph)
	{		
		// The trace scope is closed in the finally block, so it ends even when a service call
		// throws; the exception itself still propagates to the caller.
		Scope.Scoper scope = TraceLog.XS.scope("data sources");
		
		try
		{
			IDocumentInstanceService docInstanceService =
				(IDocumentInstanceService)Core.getService(IDocumentInstanceService.class);
			
			// Both the workspace and data provider services are bound to the user session context,
			// so they see what that user sees.
			IContext context = ph.getUserSessionHelper().getContext();
			WorkspaceContextualService workspaceService =
				(WorkspaceContextualService)Core.getService(WorkspaceContextualService.class, context);
			DataProviderContextualService dataProviderService =
				(DataProviderContextualService)Core.getService(DataProviderContextualService.class, context);

			Workspace workspace = docInstanceService.getWorkspace(context, reDoc);
			
			List<DataProvider> providers = workspaceService.getDataProviders(workspace);
			
			// Each data provider is traced first by id and name, then by its data source.
			for (DataProvider dp : providers)
			{
				TraceLog.XS.printf(
					"DP id: %s name: %s",
					new Object[]{dp.getID(),
					dp.getName()});
				
				DataSource dataSource = dataProviderService.getDataSource(dp);
				
				traceDataSource(dataSource);
			}
		}			
		finally
		{
			scope.close();			
		}
	}
			
    /**
     * Used by traceDataSources, trace information from a DataSource
     * 
     * @param ds the DataSource to trace
     */
	private static void traceDataSource(DataSource ds)
	{
		Scope.Scoper scope = TraceLog.XS.scope("data source");
				
		scope.close();
	}
}
