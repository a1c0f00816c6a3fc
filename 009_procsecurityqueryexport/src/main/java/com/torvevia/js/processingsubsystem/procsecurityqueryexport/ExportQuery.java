package com.torvevia.js.processingsubsystem.procsecurityqueryexport;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * <p>  
 * <ul>
 *    <li> ExportQuery is a sample process that reads the information for a query
 *    <li> The query is used to inform the plugin which objects to gather the security reports for
 *    <li> When the report is finished, it is exported to the desired format. The export process is
 *    captured by an IExporter class. This means that this application can "easily" be modified to 
 *    export to a different format. 
 * </ul>
 * </p>
 * 
 * <p>
 * Process Parameters:
 * <ul>
 * 	  <li> Report Generator UserID
 *    <li> Query for which Objects to Process
 * </ul>
 * </p>
 * 
 */

public class ExportQuery {
	
	public static final String RESOURCE_BUNDLE = "com.torvevia.js.processingsubsystem.procsecurityqueryexport.resource.ExportQueryResources";

	private final String properties = "SI_CUID, SI_NAME, SI_KIND, SI_TITLE, SI_SCHEDULEINFO, SI_PROCESSINFO, SI_PARENTID, SI_PARENT_CUID, SI_INSTANCE, SI_SCHEDULE_STATUS, SI_FILES, SI_OWNERID, SI_UPDATE_TS";
	private ResourceBundle bundle;
	private IEnterpriseSession enterpriseSession;
	private IInfoStore infoStore;
	private String objectId;
	private Locale locale;
	private String whereClause;
	private int principleId;
	private IExporter m_csvExporter;

	public void run(IEnterpriseSession enterpriseSession, IInfoStore infoStore, String objectID, String[] args) throws SDKException
	{
		init(enterpriseSession, infoStore, objectID, args);
		try
		{
			execute();
		}
		catch (IOException e)
		{
			handleException(e, bundle);
		}
	}
	
	public void init(IEnterpriseSession enterpriseSession, IInfoStore infoStore, String objectID, String[] args) throws SDKException.Unexpected
	{
		this.enterpriseSession = enterpriseSession;
		this.objectId = objectID;
		this.infoStore = infoStore;

		try {
			this.locale = enterpriseSession.getUserInfo().getLocale();
		}
		catch (SDKException e) {
			try 
			{
				this.locale = enterpriseSession.getUserInfo().getPreferredViewingLocale();
			}
			catch (SDKException e2) 
			{
				locale = Locale.getDefault();
			}
		}
		bundle = ResourceBundle.getBundle(RESOURCE_BUNDLE, this.locale);	
		if (args.length != 2)
		{
			handleException(new IllegalArgumentException(), bundle);
		}
		try
		{
			principleId = Integer.parseInt(args[0]);
			whereClause = args[1];
		}
		catch (Exception e)
		{
			handleException(new IllegalArgumentException(), bundle);
		}
	}
	
	public void execute() throws SDKException, IOException
	{
		IInfoObjects results = processQuery(infoStore);
		m_csvExporter = new CSVExporter(locale);
		m_csvExporter.export(results, this.principleId);
        outputResults();
	}
	
	public String outputResults()
	{
		return m_csvExporter.getExportedResults();
	}
    
	private IInfoObjects processQuery(IInfoStore infoStore) throws SDKException
	{
		String searchQuery = "select "  + properties + " from CI_APPOBJECTS, CI_INFOOBJECTS, CI_SYSTEMOBJECTS " + this.whereClause;
		return infoStore.query(searchQuery);
	}

	public static void handleException(Exception e, ResourceBundle bundle) throws SDKException.Unexpected
	{
		if(e instanceof IOException)
			System.out.println(bundle.getString("exportquery.error.ioexception"));
		else if(e instanceof SDKException)
			System.out.println(bundle.getString("exportquery.error.sdkexception"));
		else if(e instanceof IllegalArgumentException)
			System.out.println(bundle.getString("exportquery.error.invalidargs"));
		else
			System.out.println(bundle.getString("exportquery.error.exception"));
		
		throw new SDKException.Unexpected();
	}
    
}
