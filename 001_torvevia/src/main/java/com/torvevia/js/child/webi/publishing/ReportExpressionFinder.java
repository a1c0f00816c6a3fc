/*
 * Looks up dictionary expressions of the document given to setDocument, either directly by ID or
 * by matching a universe CUID and a data-source object key against each data provider's
 * expressions. Both lookups get the document's workspace and dictionary from Core services using
 * the stored context, so setDocument must run before them. searchDataSourceCuid maps a data
 * provider ID to the CMS CUID of its universe, and that CUID decides which providers' expressions
 * are scanned.
 */
package com.torvevia.js.child.webi.publishing;

import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.services.IDocumentInstanceService;
import com.torvevia.sdk.core.Core;
import com.torvevia.sdk.core.context.IContext;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataSourceHeader;
import com.sap.sl.datasourceinfo.RepositoryDataSourceInfo;
import com.sap.sl.dictionary.DPExpression;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.service.DictionaryService;
import com.sap.sl.repository.item.info.CmsItemInfo;
import com.sap.sl.repository.item.info.RepositoryItemInfo;
import com.sap.sl.repository.item.info.RepositoryType;
import com.sap.sl.sdk.dictionary.service.DictionaryContextualService;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.Workspace;
import com.sap.sl.workspace.service.WorkspaceService;
import com.sap.tracelog.TraceLog;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ReportExpressionFinder {

	private IDocumentInstance reDoc;
	private IContext context;

	public ReportExpressionFinder(IContext context) {
		this.context = context;
	}

	/**
	 * Resolves the expression straight from the dictionary by its ID; the document set through
	 * setDocument selects the workspace.
	 */
	public DictionaryExpression findExpressionFromDictionary(String dpVariable) {

		TraceLog.M("Searching object: ", dpVariable);

		IDocumentInstanceService documentService = (IDocumentInstanceService) Core
				.getService(IDocumentInstanceService.class);
		DictionaryService dictService = (DictionaryService) Core.getService(DictionaryContextualService.class,
				context);
		Workspace workSpace = documentService.getWorkspace(context, reDoc);
		Dictionary dictionary = dictService.getDictionary(workSpace);

		return dictionary.getDictionaryExpressionByID(dpVariable);
	}

	public DictionaryExpression findExpressionFromDSKeys(String cuid, String dsObjectKey) {
		
		TraceLog.L.arg("cuid", cuid).arg("ds object key", dsObjectKey).scope("searching expression from data source object key and universe's cuid");

		IDocumentInstanceService documentService = (IDocumentInstanceService) Core
				.getService(IDocumentInstanceService.class);
		WorkspaceService workspaceService = (WorkspaceService) Core.getService(WorkspaceContextualService.class,
				context);
		Workspace workspace = documentService.getWorkspace(context, reDoc);
		DictionaryService dictService = (DictionaryService) Core.getService(DictionaryContextualService.class,
				context);
		Dictionary dictionary = dictService.getDictionary(workspace);
		Map<String, List<DPExpression>> expressions = dictionary.getExpressions();
		List<DataProvider> dataProviders = workspaceService.getDataProviders(workspace);

		// Stays null for keys without the "DS" prefix, which then need an exact match below.
		Pattern unvPattern = null;

		if (dsObjectKey.startsWith("DS")) {

			// For a key such as "DS1.Obj", the part after the first dot, "Obj", builds the regex
			// DS\d*\.Obj, which also matches "DS2.Obj" or "DS.Obj", so the data source number is
			// ignored.
			String[] dsID = dsObjectKey.split("\\.");
			unvPattern = Pattern.compile("DS\\d*\\." + dsID[1]);
		}

		for (String dataProviderID : expressions.keySet()) {

			String dsCuid = searchDataSourceCuid(dataProviders, dataProviderID);

			boolean isTheRightUniverse = false;
			// cuid is read as semicolon-separated key=value entries; for "UnivCUID=Abc;X=y" only
			// "Abc" is compared with the provider's CUID.
			String[] elements = cuid.split(";");

			for (int i = 0; i < elements.length; i++) {
				if (!elements[i].startsWith("UnivCUID"))
					continue;
				String univCuid = elements[i].split("=")[1];
				if (univCuid.equals(dsCuid)) {
					isTheRightUniverse = true;
					break;
				}
			}
			// Providers whose universe CUID is null, meaning a non-CMS source, never match and are
			// skipped.
			if (!isTheRightUniverse)
				continue;

			// The first matching expression in the map's iteration order is returned.
			for (DPExpression dpe : expressions.get(dataProviderID)) {
				String dsObjectID = dpe.getDataSourceObjectID();
				if (unvPattern != null) {
					if (unvPattern.matcher(dsObjectID).matches()) {
						return dpe;
					}
				} else {
					if (dsObjectID.equals(dsObjectKey)) {
						return dpe;
					}
				}
			}
		}
		// Reached when no provider of the given universe holds a matching object.
		TraceLog.M.Warning().printf("Data source is not used in the document: " + cuid);
		return null;
	}

	/**
	 * Finds the provider with the given ID and returns its universe CUID. Returns "" when no
	 * provider has that ID, and null when its data source is not stored in the CMS repository.
	 */
	private String searchDataSourceCuid(List<DataProvider> dataProviders, String dataProviderID) {

		DataProvider currentDataProvider = null;
		for (DataProvider dataProvider : dataProviders) {
			if (dataProvider.getID().equals(dataProviderID)) {
				currentDataProvider = dataProvider;
				break;
			}
		}

		if (currentDataProvider == null) {
			return "";
		}

		DataSourceHeader datasourceheader = currentDataProvider.getDataSourceHeader();
		// The data source info is cast to a repository type, so the provider is expected to come
		// from a repository item.
		RepositoryDataSourceInfo repositoryDataSourceInfo = (RepositoryDataSourceInfo) datasourceheader
				.getDataSourceInfo();
		RepositoryItemInfo repoItemInfo = repositoryDataSourceInfo.getResourceInfo();

		if (!repoItemInfo.getRepositoryType().equals(RepositoryType.CMS)) {
			return null;
		}

		CmsItemInfo cmsiteminfo = (CmsItemInfo) repoItemInfo;
		return cmsiteminfo.getCuid();
	}

	public void setDocument(IDocumentInstance reDoc) {
		this.reDoc = reDoc;
	}
}
