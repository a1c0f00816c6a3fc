package com.torvevia.js.processingsubsystem.procreplication;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.framework.federation.common.LoggerName;
import com.torvevia.framework.federation.common.ReplicationStats;
import com.torvevia.framework.federation.exception.ReplicationException;
import com.torvevia.framework.federation.logging.FederationResourceBundle;
import com.torvevia.framework.federation.logging.StatusLog;
import com.torvevia.framework.federation.slave.FederationSlave;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.provided.IConfigHelper;
import com.torvevia.js.processingsubsystem.shared.provided.IJobStatus;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.torvevia.sdk.plugin.desktop.enterprisenode.IEnterpriseNode;
import com.crystaldecisions.celib.exception.CEException;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class ReplicationProcessingSubsystem implements IProcessingSubsystem
{
	private static final ILogger LOG =
		LoggerManager.getLogger(LoggerName.getName(ReplicationProcessingSubsystem.class));
	
	/** Names of the log files. Relative to the pss host temp dir. */
	private static final String LOGFILE_TEXT  = "results.log"; 
	private static final String LOGFILE_XML   = "results.xml";
	private static final String LOGFILE_HTML  = "results.html";
	
	private static final String XSL_FILE      = "replicationLog.xsl";
	private static final String XSL_LOCATION_KEY = "CommonJavaLibDir";
	private static final String DEFAULT_LOGGING_PATH = "DefaultLoggingDir";
	
	public ReplicationProcessingSubsystem()
	{
	}

    // Must implement.
    public boolean stop()
    {
        return false;
    }

    // Must implement.
    public boolean validate(IConfigHelper i_configHelper)
    {
        return false;
    }

    // Must implement.
	// Log replication failures and return a matching IJobStatus.
	public IJobStatus run(IProcessingSubsystemHost i_pssHost)
	{
		IEnterpriseSession session = i_pssHost.getUserEnterpriseSession();
		String objectID = i_pssHost.getObjectID();
		String tempDir = i_pssHost.getTempDir();
		
		LOG.info("run: starting on job " + objectID);
		
		// Starts as Success. A replication failure or a failed log upload later replaces it.
		IJobStatus result = IJobStatus.Success;
		FederationSlave consumer = null;
		
		StatusLog statusLog = StatusLog.getInstance(); // singleton for logging status
		String textLogFile = tempDir + File.separatorChar + LOGFILE_TEXT;
		String xmlLogFile  = tempDir + File.separatorChar + LOGFILE_XML;
		
		try
		{
			// StatusLog is shared by the process, so it is bound to this job's session before the
			// log files are set.
			statusLog.initialize(session, false);
			
			// 1. Initialize log files.
			try
			{
				statusLog.setTextLogFile(textLogFile);
			}
			catch (IOException e)
			{
				// A log file that cannot be opened does not stop replication. Only the files that
				// closeXML and closeText later report are uploaded.
				if (LOG.isErrorEnabled())
				{
					LOG.error(e);
				}
			}

			try
			{
				statusLog.setXMLLogFile(xmlLogFile);
				statusLog.writeXMLHeader();
			}
			catch (IOException e)
			{
				if (LOG.isErrorEnabled())
				{
					LOG.error(e);
				}
			}
			
			// 2. Call replication code
			IInfoStore infostore = (IInfoStore)session.getService("InfoStore");
			// consumer is assigned only here. Any earlier throw leaves it null, and
			// finishUserLogging then writes the footer with null stats.
			consumer = new FederationSlave(session, infostore);
			
			consumer.replicate(objectID, tempDir);
			
			i_pssHost.setStatusInfo(
				FederationResourceBundle.getString(
					"INFO_REPLICATION_SUCCEEDED",
					statusLog.getLocale()));
		}
		catch (CEException e)
		{
			// Determine if the exception indicates that the job should be retried.
			if (e instanceof ReplicationException.ReplicationLockExists)
			{
				// When a replication lock already exists the job is reported for retry instead of
				// as a failure. The status text is in the status log's locale.
				result = IJobStatus.FailureButRetry;
				i_pssHost.setStatusInfo(e.getDetailMessage(statusLog.getLocale()));
			}
			else
			{
				result = handleJobFailure(e, i_pssHost);
			}
		}
		finally
		{
			// 3. Generate HTML and add to file bag + closing tags for XML

			String htmlLogFile = tempDir + File.separatorChar + LOGFILE_HTML;
			// This runs on every exit path, including exceptions other than CEException, so the
			// XML footer is written and the logs are uploaded even when replication throws. If the
			// throw came before the FederationSlave was built, consumer is null here.
			IJobStatus loggingResult = finishUserLogging(textLogFile, xmlLogFile, htmlLogFile, consumer, i_pssHost);
			// Keep a replication failure status rather than overwriting it.
			if (result == IJobStatus.Success)
			{
				result = loggingResult;
			}
		}
		
		LOG.info("run: finishing job " + objectID);
		return result;
	}


	private static IJobStatus handleJobFailure(CEException e, IProcessingSubsystemHost i_pssHost)
	{
		if (LOG.isErrorEnabled())
		{
			LOG.error("run: caught exception", e);
		}
		
		final StatusLog log = StatusLog.getInstance();
		log.log(2, e);
		i_pssHost.setStatusInfo(e.getDetailMessage(log.getLocale()));
		
		return IJobStatus.Failure;
	}


	private static IJobStatus finishUserLogging(String textLogFile, String xmlLogFile, String htmlLogFile,
		FederationSlave consumer, IProcessingSubsystemHost pssHost)
	{
		LOG.info("finishUserLogging: write stats to XML footer");
		
		ReplicationStats stats = null;
		if (consumer != null)
		{
			stats = consumer.getLastJobStats();
		}
		
		final StatusLog log = StatusLog.getInstance();
		// The footer is written even when stats is null.
		log.writeXMLFooter(stats);
		boolean hasXMLFile = log.closeXML();

		boolean hasHTMLFile = false;

		LOG.info("finishUserLogging: start HTML generation");

		// si_parentid is needed for the copied file's name, and si_scheduleinfo is needed to find
		// the node.
		IInfoObject instanceObj = getInstanceObject(pssHost, "si_parentid, si_scheduleinfo");
		
		if(instanceObj == null)
		{
			LOG.error("Instance " + pssHost.getObjectID() +
				" has been deleted, cannot upload replication log files.");
			log.closeText();
			// When the instance is gone, nothing is uploaded or copied to the logging directory.
			return IJobStatus.Failure;
		}
		
		IEnterpriseNode node = getEnterpriseNode(pssHost, instanceObj);

		// Without a node there is no stylesheet location, so no HTML is made and no copy is made.
		// The XML and text logs are still uploaded.
		if (node != null)
		{
			// Generate the HTML file using this node's xsl file.
			if (hasXMLFile)
			{
				try
				{
					generateHTML(xmlLogFile, htmlLogFile, node);
					hasHTMLFile = true;
				}
				catch (ReplicationException e)
				{
					if (LOG.isErrorEnabled())
					{
						// A failed HTML step leaves the job result unchanged, and only the XML and
						// text logs are uploaded.
						LOG.error("finishUserLogging: Could not generate HTML.  Continuing.", e);
					}
				}
			}
		}

		// Attach the xml and html files to the file bag.
		// It is ok if one of the files does not exist.
		LOG.info("finishUserLogging: file upload");
		// Files are added in a fixed order: HTML, then XML, then text.
		ArrayList<String> files = new ArrayList<>();

		if (hasHTMLFile)
		{
			files.add(htmlLogFile);
		}

		if (hasXMLFile)
		{
			files.add(xmlLogFile);
		}
		
		// Now add the text log file.
		if(log.closeText())
		{
			files.add(textLogFile);
		}

		if (files.size() > 0)
		{
			try
			{
				putFiles(pssHost, files);
			}
			catch (SDKException e)
			{
                // An upload failure fails the job and skips the copy to the logging directory.
                return handleJobFailure(e, pssHost);
			}
		}

		/*
		 * Copy the XML file to the node's DefaultLoggingDir directory.
		 */
		if(hasXMLFile && (node != null))
		{
			// The copy runs only after a successful upload. A failed copy is only logged and does
			// not change the result.
			addToLoggingPath(xmlLogFile, node, instanceObj);
		}
		
		LOG.info("finishUserLogging: done");
		return IJobStatus.Success;
		
	}
	
	private static void addToLoggingPath(String xmlFile, IEnterpriseNode node, IInfoObject instanceObj)
	{
		final String loggingPath = node.getPlaceholders().getValue(DEFAULT_LOGGING_PATH);
		if (loggingPath == null)
		{
			LOG.error("Cannot copy xml log file.  The node has no " + DEFAULT_LOGGING_PATH + ".");
			return;
		}
		final File loggingDirFile = new File(loggingPath);
		// The result of mkdirs is ignored. isDirectory catches both a failed create and a plain
		// file with the same name.
		loggingDirFile.mkdirs();
		if (!loggingDirFile.isDirectory())
		{
			LOG.error("Cannot copy xml log file.  Not a directory: " + loggingPath);
			return;
		}

		final int parentID = instanceObj.getParentID();

		// GMT and an English locale keep the name independent of the server's zone and locale.
		// With parent 12 and instance 34 the name is replicationlog_<yyyyMMdd_HHmmss>_12_34.xml.
		final java.text.DateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss",
			java.util.Locale.ENGLISH);
		format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
		final String timeStamp = format.format(new java.util.Date());

		final File destFile = new File(loggingPath,
			"replicationlog_" + timeStamp + "_" + parentID + "_" + instanceObj.getID() + ".xml");

		final File srcFile = new File(xmlFile);
		try
		{
			FederationSlave.copyFile(srcFile.getAbsolutePath(), destFile.getPath());
		}
		catch (IOException e)
		{
			LOG.error("Failed to copy xml log file to logging directory", e);
		}
	}


    /**
     * Use a XSLT stylesheet to create a HTML file for the replication log.
     * @param i_xmlLogFile the xml log file to convert
     * @param i_htmlLogFile the resulting html file name
     * @param i_enterpriseNode the node whose placeholders locate the xml stylesheet
     * @throws ReplicationException
     */
    private static void generateHTML(
        String i_xmlLogFile,
        String i_htmlLogFile,
        IEnterpriseNode i_enterpriseNode)
        throws ReplicationException
    {
		LOG.info("generateHTML: start");
    	
    	// Get the location of the XSL file for this node.
    	String xslFile = getXSLFilePath(i_enterpriseNode);
    	
        Source xmlSource = new StreamSource(new File(i_xmlLogFile));
        Source xsltSource = new StreamSource(new File(xslFile));
        Result result = new StreamResult(new File(i_htmlLogFile));

        TransformerFactory factory = TransformerFactory.newInstance();

        // transform the xml log -> html
        try
        {
            Transformer trans = factory.newTransformer(xsltSource);
            trans.transform(xmlSource, result);
        }
        catch (TransformerException e)
        {
            // The exception is wrapped so that finishUserLogging's ReplicationException handler
            // treats it as a non-fatal HTML failure.
            throw new ReplicationException.Unexpected(e);
        }

		LOG.info("generateHTML: end");
    }

    /**
     * Get the fully qualified path for the XSL file.
     */
    private static String getXSLFilePath(
    	IEnterpriseNode i_enterpriseNode)
    	throws ReplicationException
    {
    	// The stylesheet is in the directory given by the node's
    	// "CommonJavaLibDir" placeholder.
		String xslLocation = i_enterpriseNode.getPlaceholders().getValue(XSL_LOCATION_KEY);
		// A missing placeholder throws, and finishUserLogging handles it like any other HTML
		// failure.
		if (xslLocation == null)
		{
			throw new ReplicationException.Unexpected(
				"Failed to look up placeholder value for " + XSL_LOCATION_KEY + " in node " + i_enterpriseNode.getTitle());
		}
		
		// For example, a placeholder of /lib with '/' as the separator gives
		// /lib/replicationLog.xsl.
		return xslLocation + File.separatorChar + XSL_FILE;
    }

    
    /**
     * Query the instance object from the infostore with the given properties.
     */
    private static IInfoObject getInstanceObject(
        IProcessingSubsystemHost i_pssHost,
        String i_props)
    {
    	try
    	{
    		IEnterpriseSession userSession = i_pssHost.getUserEnterpriseSession();
			String instanceID = i_pssHost.getObjectID();
    		
			IInfoStore infoStore = (IInfoStore)userSession.getService("InfoStore");
			IInfoObjects objs = infoStore.query("select " + i_props +
				" from ci_systemobjects where si_id=" + instanceID);
    		// Only the first match is used. No match and an SDKException both return null, so
    		// callers cannot tell a deleted instance from a failed query.
    		if (objs.size() > 0)
    		{
    			return (IInfoObject)objs.get(0);
    		}
    		else
    		{
    			return null;
    		}
    	}
        catch (SDKException e)
        {
       		LOG.error("Failed to get instance object:" + i_pssHost.getObjectID());
       		return null;
        }
    }
    
    /**
     * Get the server friendly name for this instance.
     */
    private static String getJobServerFriendlyName(IInfoObject i_instanceObject)
    {
    	ISchedulingInfo schedInfo = i_instanceObject.getSchedulingInfo();
    	if (schedInfo != null)
    	{
    		IProperties props = schedInfo.properties();
    		// Returns null when the instance has no scheduling info, and getEnterpriseNode then
    		// gives up.
    		return props.getString(PropertyIDs.SI_MACHINE_USED);
    	}
    	return null;
    	
    }

    /**
     * Get the enterprise node for the server.
     */
    private static IEnterpriseNode getEnterpriseNode(
    	IProcessingSubsystemHost i_pssHost,
    	IInfoObject i_instanceObject)
    {
        try
        {
			// The node lookup uses the server session, while the instance queries use the user
			// session.
			IEnterpriseSession serverSession = i_pssHost.getServerEnterpriseSession();
	        IInfoStore infoStore = (IInfoStore)serverSession.getService("InfoStore");

			String friendlyName = getJobServerFriendlyName(i_instanceObject);
			if (friendlyName == null)
			{
				LOG.error("Failed to get server friendly name for job instance " +
					i_instanceObject.getID());
				return null;
			}

			// Get the enterprise node for this server, which holds the
			// placeholder values.
	        String nodeQuery = "select si_placeholders from ci_systemobjects" +
				" where ancestors(\"si_name='enterprisenode-server'\", \"si_obtype=16" +
				" and si_friendly_name='" + friendlyName + "'\")";
	        
			IInfoObjects objs = infoStore.query(nodeQuery);
		    if (objs.size() == 0)
		    {
				LOG.error("Failed to find EnterpriseNode for server with friendly name '" +
					friendlyName + "'");
		        return null;
		    }
		    return (IEnterpriseNode) objs.get(0);
		}
        catch (SDKException e)
        {
			LOG.error("Failed to find EnterpriseNode for server with friendly name: " + e);
	        return null;
		}
    }


    /**
     * Attach the list of file names to the passed instance's file bag.
     * Caution: This file list overwrites any file list that may have existed
     * previously.
     */
    private static void putFiles(IProcessingSubsystemHost i_pssHost, ArrayList<String> i_files)
    	throws SDKException
    {
		LOG.info("putFiles: begin");

		// create an empty file bag.
		createEmptyFilesBag(i_pssHost);
		
		i_pssHost.initOutputDir();

        // The instance is queried again after createEmptyFilesBag saved it, so the additions start
        // from the empty bag.
        IInfoObject infoObject = getInstanceObject(i_pssHost, "SI_FILES");
        IFiles files = infoObject.getFiles();
        
        for(int i=0; i<i_files.size(); i++)
		{
			files.addFile(i_files.get(i), false);
		}
        
		// One save commits all the added files together.
		infoObject.save();

		LOG.info("putFiles: end");        
    }

    /**
     * Make sure the instance object contains an SI_FILES bag that is empty.
     */
    private static void createEmptyFilesBag(IProcessingSubsystemHost i_pssHost)
    	throws SDKException
    {
        IInfoObject instanceObj = getInstanceObject(i_pssHost, "SI_FILES");

        // The bag is reset to zero files with a new FRS path and saved at once.
        IProperties fileProps = instanceObj.properties().addProperties(PropertyIDs.SI_FILES);
        fileProps.setProperty(PropertyIDs.SI_NUM_FILES, 0);
        fileProps.setProperty(PropertyIDs.SI_PATH, ((IInternalInfoObject)instanceObj).createFrsUrl());
        instanceObj.save();
    }
}
