package com.torvevia.js.child;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.torvevia.js.processingsubsystem.shared.provided.PutFilesCode;
import com.torvevia.sdk.plugin.desktop.common.IConfiguredService;
import com.torvevia.sdk.plugin.desktop.common.INameValuePairs;
import com.torvevia.sdk.plugin.desktop.enterprisenode.IEnterpriseNode;
import com.crystaldecisions.celib.commandline.ArgsReader;
import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAAudit.AuditDetailEx2;
import com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit.AuditEx2;
import com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit.osca_audit_abuse;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.exception.SDKRuntimeException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.audit.IEventDetail;
import com.crystaldecisions.sdk.occa.audit.IEventDetails;
import com.crystaldecisions.sdk.occa.audit.IEventObject;
import com.crystaldecisions.sdk.occa.audit.IEventObjects;
import com.crystaldecisions.sdk.occa.audit.internal.EventObjects;
import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IProcessingInfo;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoObject;
import com.crystaldecisions.sdk.plugin.desktop.event.internal.IEventInternal;
import com.crystaldecisions.sdk.plugin.desktop.server.IServer;
import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;
import com.crystaldecisions.sdk.plugin.destination.diskunmanaged.internal.DiskUnmanagedOptions;
import com.crystaldecisions.sdk.plugin.destination.ftp.internal.FTPOptions;
import com.crystaldecisions.sdk.plugin.destination.managed.internal.ManagedOptions;
import com.crystaldecisions.sdk.plugin.destination.smtp.internal.SMTPOptions;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.sap.tracelog.Interceptors;
import com.sap.tracelog.TraceLog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Hosts one processing-subsystem job run. Per-job state (run job info, push info, status info,
 * user session, temp dir, files for delivery, audit events) lives on the instance. The server
 * session, the destinations, the InfoStore, the job server and the placeholders are static, so
 * every instance in the process shares them.
 */
public class ProcessingSubsystemHost implements IProcessingSubsystemHost
{
    /**
    * Constructor.
    * @param   i_ijobManager    IJobManager
    * @param   i_argsReader     ArgsReader
    * @param   i_tempDir        String
    * @param   i_runJobInfo     RunJobInfo
    * @param   i_pushInfo       PushInfo
    * @param   i_statusInfo     StatusInfo
    */
    public ProcessingSubsystemHost(IJobManager i_ijobManager,
                                   ArgsReader i_argsReader,
                                   String i_tempDir,
                                   RunJobInfo i_runJobInfo,
                                   PushInfo i_pushInfo,
                                   StatusInfo i_statusInfo)
    {
        m_logger.info("constructing");

        // Initialize non-static members.
        if (null == i_runJobInfo)
        {
            m_runJobInfo = null;

            m_logger.error("RunJobInfo is null: cannot proceed with initialization.");
            throw new NullPointerException("RunJobInfo is null: cannot proceed with initialization.");
        }
        m_runJobInfo = i_runJobInfo;

        if (null == i_statusInfo)
        {
            m_statusInfo = null;

            m_logger.error("StatusInfo is null: cannot proceed with initialization.");
            throw new NullPointerException("StatusInfo is null: cannot proceed with initialization.");
        }
        m_statusInfo = i_statusInfo;

        if (null == i_pushInfo)
        {
            m_pushInfo = null;

            m_logger.error("PushInfo is null: cannot proceed with initialization.");
            throw new NullPointerException("PushInfo is null: cannot proceed with initialization.");
        }
        m_pushInfo = i_pushInfo;

        // From here on the throw helpers may be used, because each of them calls setStatusInfo,
        // which needs m_statusInfo. RunJobInfo, StatusInfo and PushInfo are checked above with a
        // plain NullPointerException because the helper cannot record a status before m_statusInfo
        // is set.
        if (null == i_ijobManager)
        {
            m_logger.error("i_ijobManager is null: cannot proceed with initialization.");
            // The helper always throws, so the assignment below is never reached with a null job
            // manager.
            throwNullPointerException(65176,
                                      "i_ijobManager",
                                      "i_ijobManager is null.",
                                      null);
        }
        m_ijobManager = i_ijobManager;

        if (null == i_argsReader)
        {
            m_logger.error("i_argsReader is null: cannot proceed with initialization.");
            throwNullPointerException(65176,
                                      "i_argsReader",
                                      "i_argsReader is null.",
                                      null);
        }
        m_argsReader = i_argsReader;

        if (null == i_tempDir)
        {
            m_logger.error("i_tempDir is null: cannot proceed with initialization.");
            throwNullPointerException(65176,
                                      "i_tempDir",
                                      "i_tempDir is null.",
                                      null);
        }
        // Locate trailing OS-specific file delimiter.
        if (!i_tempDir.endsWith(File.separator))
            m_tempDirString = i_tempDir + File.separator;
        else
            m_tempDirString = i_tempDir;
        // Instantiate temp dir File once per PSSH instance.
        m_tempDir = new File(m_tempDirString);

        // Initialize CMS name for this instance.
        m_cmsName = getCmsName(i_argsReader);
        // getCmsName reads m_runJobInfo, so the run job info must be assigned before this point.
        // An empty name is rejected the same way as a missing one.
        if ( (null == m_cmsName) || ("".equals(m_cmsName)) )
        {
            m_logger.error("Cannot retrieve CMS name from RunJobInfo or command line.");
            throwIllegalArgumentException(65177,
                                          "",
                                          "Cannot retrieve CMS name from RunJobInfo or command line.",
                                          null);
        }

        // Initialize PSS info for this instance.
        String pssFactoryClassName = System.getProperty("pss.factory.class");
        // If either system property is set, the command line override branch is taken. Service
        // Intelligence settings are used only when both are absent.
        String pssClasspathURLString = System.getProperty("pss.jar.path");

        if ( (null == pssFactoryClassName) && (null == pssClasspathURLString) )
        {
            m_logger.info("Using Server Intelligence model settings for PSS info.");

            // During construction m_pssServiceName is still null, so this always reads
            // SI_PSS_SERVICE from the info object info. The same applies to m_pssServiceId (0) in
            // getPSSServiceId and to m_pssService (null) in initializePSSService.
            m_pssServiceName = getPSSServiceName();
            if (null == m_pssServiceName)
            {
                m_logger.error("pssServiceName is null: cannot proceed with initialization.");
                throwNullPointerException(65176,
                                          "pssServiceName",
                                          "pssServiceName is null.",
                                          null);
            }
            m_pssServiceId = getPSSServiceId(m_pssServiceName);
            // This must run before the two initializers below, because both read the service
            // through getPSSService(), which returns m_pssService.
            m_pssService = initializePSSService(m_pssServiceId);
            m_pssFactoryClassName = initializePSSFactoryClassName();
            if ( (null == m_pssFactoryClassName) || ("".equalsIgnoreCase(m_pssFactoryClassName)) )
            {
                m_logger.error("pssFactoryClassName is null or blank: cannot proceed with initialization.");
                throwIllegalArgumentException(65176,
                                              "pssFactoryClassName",
                                              "pssFactoryClassName is null or blank.",
                                              null);
            }
            // This may be null when the service lists no local files; the constructor does not
            // reject that.
            m_pssClasspathURLs = initializePSSClasspathURLs();
        }
        else
        {
            m_logger.info("Using command line overrides for PSS info.");

            // Placeholder values. No service is looked up, so the service id stays 0 and the
            // service stays null.
            m_pssServiceName = "command line overrides used";
            m_pssServiceId = 0;
            m_pssService = null;

            m_pssFactoryClassName = pssFactoryClassName;
            if ( (null == m_pssFactoryClassName) || ("".equalsIgnoreCase(m_pssFactoryClassName)) )
            {
                m_logger.error("pssFactoryClassName is null or blank: cannot proceed with initialization.");
                throwIllegalArgumentException(65176,
                                              "pssFactoryClassName",
                                              "pssFactoryClassName is null or blank.",
                                              null);
            }

            URL pssClasspathURL = null;
            try
            {
                pssClasspathURL = new URL(pssClasspathURLString);
            }
            catch (MalformedURLException mURLe)
            {
                m_logger.error("Cannot create PSS classpath url from command line parameter ["
                               + pssClasspathURLString
                               + "]: cannot proceed with initialization: ",
                               mURLe);
                throwIllegalArgumentException(65176,
                                              "pssClasspathURL",
                                              "Cannot create PSS classpath url from command line parameter ["
                                              + pssClasspathURLString
                                              + "].",
                                              mURLe);
            }
            // The override path always yields exactly one classpath URL.
            URL[] pssClasspathURLs = new URL[1];
            pssClasspathURLs[0] = pssClasspathURL;
            m_pssClasspathURLs = pssClasspathURLs;
        }

        // Initialize file bags.
        initializeFilesForDeliveryBag();
    }

    /**
    * Initialize the PropertyBag m_filesForDelivery.
    */
    private void initializeFilesForDeliveryBag()
    {
        // Both bags start with SI_TOTAL 0, so the first addFileForDelivery call numbers its
        // entries "1".
        PropertyBag siInputFiles =
            m_filesForDelivery.addPropertyBag(PropertyIDs.SI_INPUT_FILES, null).getPropertyBag();
        siInputFiles.setProperty(PropertyIDs.SI_TOTAL, 0);
        PropertyBag siOutputFiles =
            m_filesForDelivery.addPropertyBag(PropertyIDs.SI_OUTPUT_FILES, null).getPropertyBag();
        siOutputFiles.setProperty(PropertyIDs.SI_TOTAL, 0);
    }

    /**
    * Constructor that initializes only the run job, push and status info.
    * All other final members are set to null (or zero).
    * @param   i_runJobInfo     RunJobInfo
    * @param   i_pushInfo       PushInfo
    * @param   i_statusInfo     StatusInfo
    */
    ProcessingSubsystemHost(RunJobInfo i_runJobInfo,
                            PushInfo i_pushInfo,
                            StatusInfo i_statusInfo)
    {
        // Package-private constructor that sets only the three info objects. Members that need the
        // job manager, the args reader or the temp dir are not usable on such an instance; for
        // example, getTempDir throws.
        m_logger.info("constructing");

        // Initialize non-static members
        if (null == i_runJobInfo)
        {
            m_runJobInfo = null;

            m_logger.error("RunJobInfo is null: cannot proceed with initialization.");
            throw new NullPointerException("RunJobInfo is null: cannot proceed with initialization.");
        }
        m_runJobInfo = i_runJobInfo;

        if (null == i_pushInfo)
        {
            m_pushInfo = null;

            m_logger.error("PushInfo is null: cannot proceed with initialization.");
            throw new NullPointerException("PushInfo is null: cannot proceed with initialization.");
        }
        m_pushInfo = i_pushInfo;

        if (null == i_statusInfo)
        {
            m_statusInfo = null;

            m_logger.error("StatusInfo is null: cannot proceed with initialization.");
            throw new NullPointerException("StatusInfo is null: cannot proceed with initialization.");
        }
        m_statusInfo = i_statusInfo;

        // Initialize remaining final members to explicit null
        m_ijobManager = null;
        // The final fields must be assigned on every constructor path, hence the explicit nulls
        // and zero.
        m_argsReader = null;
        m_cmsName = null;
        m_tempDir = null;
        m_tempDirString = null;
        m_pssService = null;
        m_pssServiceName = null;
        m_pssServiceId = 0;
        m_pssFactoryClassName = null;
        m_pssClasspathURLs = null;
    }

    /**
    * Sets the status info text for output which is preserved by job manager.
    * @param i_statusInfo is the status info text.
    */
    public synchronized void setStatusInfo(String i_statusInfo)
    {
        m_statusInfo.setStatusInfo(i_statusInfo);
    }

    /**
    * Sets the status info for output which is preserved by job manager.
    * The formatting parameters in the StatusInfo resource descriptor will be substituted here.
    * For example, if the resource file contains,
    *     %14013% : "Received [%0%] events to process."
    * it may be called as:
    * ArrayList<String> substitutionStrings = new ArrayList();
    * substitutionStrings.add("5");
    * setStatusInfo(14013, substitutionStrings);
    * which will give a message:
    *     Received [5] events to process.
    * for which the status will be set.
    * @param i_resourceId is the resource Id.
    * @param i_substStrings is the collection of strings to be substituted.
    * @return none.
    */
    public synchronized void setStatusInfo(int i_resourceId, ArrayList<String> i_substStrings)
    {
        // The resource id is resolved against the StatusInfo resources, and i_substStrings fill
        // %0%, %1%, ... in order.
        m_statusInfo.setStatusInfo(i_resourceId, i_substStrings);
        // This is cleared on every resource-based status update, including the ones made by the
        // throw helpers.
        m_statusInfo.setLastWriterWins(false);
    }

    /**
    * Returns the status message for this invocation.
    * @return status message
    */
    public synchronized String getStatusMessage()
    {
        return m_statusInfo.getStatusMessage();
    }

    /**
    * Retrieve the temp dir from this instance, creating it if it does not exist.
    * @return Returns the instance's temp dir.
    */
    public String getTempDir()
    {
        // The lock is static, so creation here and deletion in cleanup() are serialized across all
        // instances in the process.
        synchronized (m_tempDirLock)
        {
            // Always true for an instance built with the three-argument constructor.
            if ( (null == m_tempDirString) || (null == m_tempDir) )
                throwNullPointerException(65176,
                                          "tempDir",
                                          "Temporary directory provided to the ProcessingSubsystemHost is null.",
                                          null);
            if (!m_tempDir.exists())
            {
                // mkdirs also creates missing parent directories. If it returns false, the status
                // is set to resource 65178 with the path as %0% before the exception is thrown.
                if (!m_tempDir.mkdirs())
                {
                    m_logger.error("Temporary directory specified does not exist and cannot be created.");
                    throwIllegalArgumentException(65178,
                                                  m_tempDirString,
                                                  "Temporary directory ["
                                                  + m_tempDirString
                                                  + "] does not exist and cannot be created.",
                                                  null);
                }
            }

            return m_tempDirString;
        }
    }

    /**
    * Initialize output dir for a crystal enterprise instance object. This method clears
    * the instance's files bags and sets the object's file repository type to the output FRS.
    */
    public void initOutputDir()
    {
        // Need to do 2 things here:
        //    1) Clear files bag if any.
        //    2) Set FRS to use, if any.
        try
        {
            // Get the info store to use.
            IInfoStore infoStore = getInfoStore();

            // Get the instance object using the message's object id.
            IInfoObjects infoObjects =
                infoStore.query("select si_files from ci_appobjects, ci_infoobjects, ci_systemobjects where si_id=" + getObjectID());
            // Assumes the query returns at least one object for this object id.
            IInfoObject infoObject = (IInfoObject)infoObjects.get(0);
            try
            {
                // A null locale list means the instance has unlocalized files only. Otherwise the
                // source files and the files of every listed locale are cleared.
                List<Locale> fileLocales = infoObject.getFileLocales();
                IFiles files = null;
                if (null == fileLocales)
                {
                    files = infoObject.getFiles();
                    if (null != files)
                        files.clear();
                }
                else
                {
                	files = infoObject.getSourceFiles(IInfoObject.LocaleOption.DEFAULT);
                    if (null != files)
                        files.clear();
                	for(Locale fileLocale : fileLocales)
                	{
                	    files = infoObject.getFiles(fileLocale, IInfoObject.LocaleOption.DEFAULT);
                	    if (null != files)
                	        files.clear();
                	}
                }
                // Save instance object.
                infoObject.save();
                // Reset infoObjects.
                infoObjects =
                    infoStore.query("select si_files from ci_appobjects, ci_infoobjects, ci_systemobjects where si_id=" + getObjectID());
            }
            catch (SDKException.PropertyNotFound sdke_pnf)
            {
                // This just means there is no files information, which is okay.
                m_logger.info("setFileRepository(): no SI_FILES bag found: ", sdke_pnf);
            }
            // This reads from the re-queried collection when the clear succeeded, so the
            // repository change applies to the object as saved. When no SI_FILES bag exists, it
            // reads from the first query.
            IInternalInfoObject internalInfoObject = (IInternalInfoObject)infoObjects.get(0);
            // 2 = output FRS.
            if (internalInfoObject.setFileRepository(2))
            {
                // Save instance object.
                internalInfoObject.save();
            }
            else
            {
                // IllegalStateException is not an SDKException, so the catch below does not
                // intercept it. The status is already set to 33500 by the helper.
                throwIllegalStateException(33500,
                                           "Failed to initialize instance File Repository to the Output FRS.",
                                           "Failed to initialize instance File Repository to the Output FRS.",
                                           null);
            }
        }
        catch (SDKException sdke)
        {
            // Any SDK failure in the whole method, including the clear-and-save step, ends here as
            // IllegalStateException with resource 33500.
            m_logger.error("setFileRepository(): failed to set instance file repository to Output FRS: ", sdke);
            throwIllegalStateException(33500,
                                       "Failed to initialize instance File Repository to the Output FRS.",
                                       "Failed to initialize instance File Repository to the Output FRS.",
                                       sdke);
        }
    }

    /**
    * Deprecated: file processing should now be done via the SDK.
    */
    public String getOutputDir()
    {
        // Logs the deprecated call, then always throws, so callers must migrate to the SDK
        // replacement named in the exception.
        m_logger.assertTrue(false, "getOutputDir(): deprecated method called.");
        throw new SDKRuntimeException.DeprecatedMethodAccessed("com.torvevia.js.child.IProcessingSubsystemHost.getOutputDir()",
                                                               "");
    }

    /**
    * Deprecated: file processing should now be done via the SDK.
    */
    public ArrayList<String> getFiles()
    {
        m_logger.assertTrue(false, "getFiles(): deprecated method called.");
        throw new SDKRuntimeException.DeprecatedMethodAccessed("com.torvevia.js.child.IProcessingSubsystemHost.getFiles()",
                                                               "com.crystaldecisions.sdk.occa.infostore.IInfoObject.getFiles()");
    }

    /**
    * Deprecated: file processing should now be done via the SDK.
    */
    public ArrayList<String> getFiles(ArrayList<String> i_frsFiles)
    {
        m_logger.assertTrue(false, "getFiles(ArrayList<String>): deprecated method called.");
        throw new SDKRuntimeException.DeprecatedMethodAccessed("com.torvevia.js.child.IProcessingSubsystemHost.getFiles(ArrayList<String>)",
                                                               "com.crystaldecisions.sdk.occa.infostore.IInfoObject.getFiles()");
    }

    /**
    * Deprecated: file processing should now be done via the SDK.
    */
    public void putFiles(ArrayList<String> i_localFiles)
    {
        m_logger.assertTrue(false, "putFiles(ArrayList<String>): deprecated method called.");
        throw new SDKRuntimeException.DeprecatedMethodAccessed("com.torvevia.js.child.IProcessingSubsystemHost.putFiles(ArrayList<String>)",
                                                               "com.crystaldecisions.sdk.occa.infostore.IFiles.addFile(String, boolean)");
    }

    /**
    * Deprecated: file processing should now be done via the SDK.
    */
    public void putFiles(ArrayList<String> i_localFiles, PutFilesCode i_putFilesCode)
    {
        m_logger.assertTrue(false, "putFiles(ArrayList<String>, PutFilesCode): deprecated method called.");
        throw new SDKRuntimeException.DeprecatedMethodAccessed("com.torvevia.js.child.IProcessingSubsystemHost.putFiles(ArrayList<String>, PutFilesCode)",
                                                               "com.crystaldecisions.sdk.occa.infostore.IFiles.addFile(String, boolean)");
    }

    /**
    * Deprecated.
    */
    public synchronized void clearFiles()
    {
        m_logger.assertTrue(false, "clearFiles(): deprecated method called.");
        throw new SDKRuntimeException.DeprecatedMethodAccessed("com.torvevia.js.child.IProcessingSubsystemHost.clearFiles()",
                                                               "");
    }

    /**
    * Retrieve the user enterprise session from this instance.
    * @return Returns the user enterprise session.
    */
    public synchronized IEnterpriseSession getUserEnterpriseSession()
    {
        m_logger.info("retrieving user enterprise session");

        // The session is created once per instance and reused until cleanup() logs it off.
        if (null == m_userEnterpriseSession)
        {
            ISessionMgr mgr = null;

            try
            {
                mgr = CrystalEnterprise.getSessionMgr();
                // The two tokens are concatenated with no separator between them.
                m_userEnterpriseSession = mgr.logonWithToken(m_runJobInfo.getLogonToken() + m_runJobInfo.getServerToken());
                m_logger.info("successfully retrieved user enterprise session");
            }
            catch (SDKException sdke)
            {
                m_logger.error("failed to get user enterprise session: ", sdke);
                // A logon failure is reported as NullPointerException with resource 65179 and the
                // SDK error text as %0%.
                throwNullPointerException(65179,
                                          sdke.toString(),
                                          "Failed to get user enterprise session: ["
                                          + sdke.toString()
                                          + "].",
                                          sdke);
            }
        }

        return m_userEnterpriseSession;
    }

    /**
    * Retrieve the server enterprise session.
    * @return Returns the server enterprise session.
    */
    public synchronized IEnterpriseSession getServerEnterpriseSession()
    {
        m_logger.info("retrieving server enterprise session...");

        // The field is static, so one server session serves every instance in the process until
        // the static cleanup(ILogger) logs it off. It is guarded by the class lock, as instances
        // on other threads share it.
        synchronized (ProcessingSubsystemHost.class)
        {
            if (null == m_serverEnterpriseSession)
            {
                ISessionMgr mgr = null;

                try
                {
                    mgr = CrystalEnterprise.getSessionMgr();
                    // The token is CMS name + "@" + server token, for example "cmsA@" followed by the
                    // server token.
                    m_serverEnterpriseSession = mgr.logonWithToken(m_cmsName + LOGON_TOKEN_SEPARATOR + m_runJobInfo.getServerToken());
                    m_logger.info("successfully retrieved server enterprise session.");
                }
                catch (SDKException sdke)
                {
                    m_logger.error("failed to get server enterprise session: ", sdke);
                    throwNullPointerException(65180,
                                              sdke.toString(),
                                              "Failed to get server enterprise session: ["
                                              + sdke.toString()
                                              + "].",
                                              sdke);
                }
            }

            return m_serverEnterpriseSession;
        }
    }

    /*
    * Returns the CUID of the enterprise session.
    * Used to populate audit manager event properties.
    * @return CUID of the user's (or else the server's) enterprise session.
    */
    public synchronized String getSessionCUID()
    {
        m_logger.info("retrieving session cuid");

        // Returned when neither session has been created yet. This method never creates a session
        // itself.
        String sessionCUID = DEFAULT_AUDIT_SESSION_ID;
        try
        {
            // The user session takes precedence over the server session.
            if (null != m_userEnterpriseSession)
            {
                sessionCUID = m_userEnterpriseSession.getSessionCUID();
                m_logger.info("successfully retrieved user enterprise session cuid");
            }
            else
            {
                if (null != m_serverEnterpriseSession)
                {
                    sessionCUID = m_serverEnterpriseSession.getSessionCUID();
                    m_logger.info("successfully retrieved user enterprise session cuid");
                }
            }
        }
        catch (SDKException sdke)
        {
            m_logger.error("failed to get session cuid: ", sdke);
            throwNullPointerException(33500,
                                      sdke.toString(),
                                      "Failed to get session cuid: ["
                                      + sdke.toString()
                                      + "].",
                                      sdke);
        }

        return sessionCUID;
    }

    /**
     * Process-wide, one-time destination setup. The static flag and the failure message it sets
     * are read later by areDestinationsInitialized().
     */
    public static synchronized boolean initializeDestinations(String i_commandLine,
                                                              String i_jsFriendlyName,
                                                              String i_destinationsConfigUrl,
                                                              ILogger i_logger)
    {
        // The wrapper library must be loaded before any native method of this class is called. On
        // failure, the flag keeps whatever value it already had.
        if (!loadDestinationWrapper(i_logger))
        {
            return m_destinationsAreInitialized;
        }

        // No native call is made without a dll path. The flag and the failure message are left for
        // areDestinationsInitialized() to report.
        String destinationDllPath = System.getProperty("destination.dll.path");
        if (null == destinationDllPath)
        {
            i_logger.warn("Destination dll path was not specified: cannot find any destination dlls.");
            m_destInitFailureMessage = "Destination dll path was not specified: cannot find any destination dlls";
            return m_destinationsAreInitialized;
        }
        // A trailing separator is added, so "dir" and "dir" + separator give the same path.
        if (!destinationDllPath.endsWith(File.separator))
        {
            destinationDllPath = destinationDllPath + File.separator;
        }

        String traceLogContext = Interceptors.beforeOutgoingCall(TraceLog.M.title("initializeDestinations() JNI call."));
        // The trace context is passed in a StringBuffer so the native side can update it. The
        // updated text is then handed back to afterOutgoingCall.
        StringBuffer traceLogContextBuffer = new StringBuffer(traceLogContext);
        
        int result =
            initializeDestinations(traceLogContextBuffer,
                                   i_commandLine,
                                   i_jsFriendlyName,
                                   i_destinationsConfigUrl,
                                   destinationDllPath);

        Interceptors.afterOutgoingCall(traceLogContextBuffer.toString(), "");

        // These codes must match the values the native initializeDestinations returns: 1 success,
        // 0 no dlls found, -1 manager allocation failure, and -2 or anything else unexpected.
        switch (result)
        {
        case DEST_INIT_DESTMGRERROR:
            m_destInitFailureMessage = "Failed to allocate a destination manager";
            break;
        case DEST_INIT_FAILURE:
            m_destInitFailureMessage =
                "Failed to find any destination dlls in the specified path ("
                + destinationDllPath
                + ")";
            break;
        case DEST_INIT_SUCCESS:
            m_destinationsAreInitialized = true;
            // Kept only on success. getDestinationGlobalOptionsBag returns an empty bag while this
            // is null.
            m_destinationsConfigUrl = i_destinationsConfigUrl;
            break;
        case DEST_INIT_UNEXPECTEDERROR:
        default:
            m_destInitFailureMessage =
                "An unexpected exception occured while searching for destination dlls in ["
                + destinationDllPath
                + "] for the Job Server with friendly name ["
                + i_jsFriendlyName
                + "]";
            break;
        }

        // On success the message still holds its earlier value, initially "".
        i_logger.info("initializeDestinations(): completed with message [" + m_destInitFailureMessage + "]");

        return m_destinationsAreInitialized;
    }
    private synchronized native static int initializeDestinations(StringBuffer traceLogContextBuffer,
                                                                  String i_commandLine,
                                                                  String i_jsFriendlyName,
                                                                  String i_destinationsConfigUrl,
                                                                  String i_destinationDllPath);

    private synchronized static boolean loadDestinationWrapper(ILogger i_logger)
    {
        // A missing property gives null here. System.load then throws NullPointerException, which
        // the third catch reports as "not specified".
        String destinationWrapperPath = System.getProperty("destination.wrapper.path");
        try
        {
            // System.load needs an absolute path to the library file; a missing or unloadable file
            // raises UnsatisfiedLinkError.
            System.load(destinationWrapperPath);
            return true;
        }
        catch (SecurityException se)
        {
            m_destInitFailureMessage =
                "SecurityException: Not allowed to load destination wrapper located at: "
                + destinationWrapperPath;
            i_logger.error("loadDestinationWrapper(): [" + m_destInitFailureMessage + "]: ", se);
        }
        catch (UnsatisfiedLinkError ule)
        {
            m_destInitFailureMessage =
                "UnsatisfiedLinkError: Destination wrapper path "
                + destinationWrapperPath
                + " is invalid";
            i_logger.error("loadDestinationWrapper(): [" + m_destInitFailureMessage + "]: ", ule);
        }
        catch (NullPointerException npe)
        {
            m_destInitFailureMessage =
                "NullPointerException: Destination wrapper path was not specified";
            i_logger.error("loadDestinationWrapper(): [" + m_destInitFailureMessage + "]: ", npe);
        }
        return false;
    }

    private synchronized static boolean terminateDestinations()
    {
        if (m_destinationsAreInitialized)
        {
            // The config URL and the flag are cleared first, so global destination options are no
            // longer looked up and the destinations count as not initialized from this point.
            m_destinationsConfigUrl = null;
            m_destinationsAreInitialized = false;

            String traceLogContext = Interceptors.beforeOutgoingCall(TraceLog.M.title("uninitializeDestinations() JNI call."));
            StringBuffer traceLogContextBuffer = new StringBuffer(traceLogContext);
            
            int result = uninitializeDestinations(traceLogContextBuffer);
            
            Interceptors.afterOutgoingCall(traceLogContextBuffer.toString(), "");

            // Only a positive native result counts as success.
            return (result > 0);
        }
        else
        {
            // Nothing to undo when the destinations were never initialized.
            return true;
        }
    }
    private synchronized native static int uninitializeDestinations(StringBuffer traceLogContextBuffer);

    public synchronized boolean areDestinationsInitialized()
    {
        // As a side effect, the status becomes resource 33500 with the stored failure message as
        // %0%.
        if (!m_destinationsAreInitialized)
        {
            ArrayList<String> substitutionStrings = new ArrayList<String>();
            substitutionStrings.add(m_destInitFailureMessage);
            setStatusInfo(33500,
                          substitutionStrings);
        }
        return m_destinationsAreInitialized;
    }

    public boolean hasDestinationInfo()
    {
        return m_runJobInfo.hasDestinationInfo();
    }

    public boolean addFileForDelivery(String i_localFile, String i_frsFile, Locale i_locale, boolean i_encryptFile)
    {
        // Both bags are updated under one lock, so each call appends to input and output together.
        // Their counters stay in step as long as files are added only here.
        synchronized(this)
        {
            PropertyBag siInputFiles = m_filesForDelivery.getPropertyBag(PropertyIDs.SI_INPUT_FILES);
            if (siInputFiles == null)
            {
                siInputFiles = m_filesForDelivery.addPropertyBag(PropertyIDs.SI_INPUT_FILES, null).getPropertyBag();
            }
            // Worked example: after two calls, SI_INPUT_FILES holds sub-bags "1" and "2" with
            // SI_TOTAL 2, and SI_OUTPUT_FILES maps "1" and "2" to the two FRS paths with SI_TOTAL
            // 2.
            int siTotal = siInputFiles.getInt(PropertyIDs.SI_TOTAL);
            ++siTotal;
            PropertyBag fileNBag = siInputFiles.addPropertyBag(String.valueOf(siTotal), null).getPropertyBag();
            fileNBag.setProperty(PropertyIDs.SI_FILE, i_localFile);
            // Locale and encryption entries are written only when a locale is given or encryption
            // is requested.
            if (i_locale != null)
            {
                fileNBag.setProperty(PropertyIDs.SI_LOCALE, i_locale);
            }
            if (i_encryptFile)
            {
                fileNBag.setProperty(PropertyIDs.SI_ENCRYPT, i_encryptFile);
            }
            // set replace
            siInputFiles.setProperty(PropertyIDs.SI_TOTAL, siTotal);
    	
            PropertyBag siOutputFiles = m_filesForDelivery.getPropertyBag(PropertyIDs.SI_OUTPUT_FILES);
            if (siOutputFiles == null)
            {
                siOutputFiles = m_filesForDelivery.addPropertyBag(PropertyIDs.SI_OUTPUT_FILES, null).getPropertyBag();
            }
            siTotal = siOutputFiles.getInt(PropertyIDs.SI_TOTAL);
            ++siTotal;
            // setProperty supports replace
            siOutputFiles.setProperty(String.valueOf(siTotal), i_frsFile);
            // set replace
            siOutputFiles.setProperty(PropertyIDs.SI_TOTAL, siTotal);
        }
    	
        // Always reports success; nothing in this method signals failure.
        return true;
    }

    /**
     * Convenience overload that discards the extra audit info URL and the error message.
     */
    public boolean deliverResultsToDestination()
    {
        StringBuffer extraAuditInfoBuffer = new StringBuffer();
        StringBuffer errorMessage = new StringBuffer();
        return deliverResultsToDestination(extraAuditInfoBuffer, errorMessage);
    }

    public boolean deliverResultsToDestination(StringBuffer o_extraAuditInfoUrl,
                                               StringBuffer o_errorMessage)
    {
        // Having no destination counts as success, so callers do not fail jobs that have no
        // destination.
        if (!m_runJobInfo.hasDestinationInfo())
        {
            m_logger.warn("No destination information found; no delivery will be attempted.");
            return true;
        }

        IntBuffer resourceStringIDBuffer = IntBuffer.allocate(1);
        StringBuffer substitutionStringBuffer = new StringBuffer();

        PropertyBag infoObjectInfo = m_runJobInfo.getInfoObjectInfo();
        // set replace
        PropertyBag siInputFiles = 
            m_filesForDelivery.getPropertyBag(PropertyIDs.SI_INPUT_FILES);
        // The file bags go into the info object info, and that info is stored back, so
        // getURL(true) below carries them to the native delivery.
        infoObjectInfo.setProperty(PropertyIDs.SI_INPUT_FILES, siInputFiles);
        PropertyBag siOutputFiles = 
            m_filesForDelivery.getPropertyBag(PropertyIDs.SI_OUTPUT_FILES);
        infoObjectInfo.setProperty(PropertyIDs.SI_OUTPUT_FILES, siOutputFiles);
        m_runJobInfo.setInfoObjectInfo(infoObjectInfo);
    	
        // Fail vs. success for audit notification: 0 = success, 1 = failure.
        Date deliveryStartTime = new Date();
        // 0 means success and 1 means failure. The same value becomes the audit event status.
        int deliveryStatus = 0;
    	
        String traceLogContext = Interceptors.beforeOutgoingCall(TraceLog.M.title("deliverFilesToDestination() JNI call."));
        StringBuffer traceLogContextBuffer = new StringBuffer(traceLogContext);
        
        if (!deliverFilesToDestination(traceLogContextBuffer,
                                       true, // true = deliver files on native side.
                                       m_runJobInfo.getURL(true), // true = include files bag in url.
                                       resourceStringIDBuffer,
                                       substitutionStringBuffer,
                                       o_extraAuditInfoUrl))
        {
        	deliveryStatus = 1;
        }

        Interceptors.afterOutgoingCall(traceLogContextBuffer.toString(), "");

        Date deliveryEndTime = new Date();
        // Truncated to int: a delivery longer than 2^31 ms (about 24.8 days) would wrap to a
        // negative duration.
        int durationInMilliseconds = (int)(deliveryEndTime.getTime() - deliveryStartTime.getTime());

        // Report delivery failure, whether or not the delivery is audited.
        String errorMessage = null;
        if (deliveryStatus == 1)
        {
            // Set status info.
            int resourceId = resourceStringIDBuffer.get(0);
            ArrayList<String> substitutionStrings = new ArrayList<String>();
            substitutionStrings.add(substitutionStringBuffer.toString());
            String destinationName = getDestinationName();
            if (null == destinationName)
                destinationName = "Unknown Destination Name";
            // The native substitution text becomes %0% and the destination name becomes
            // %1%.
            substitutionStrings.add(destinationName);
            setStatusInfo(resourceId, substitutionStrings);

            errorMessage = getStatusMessage();
            m_logger.error(errorMessage);
            o_errorMessage.append(errorMessage);
        }

        // Audit delivery (event 1012).
        if (isAuditEventEnabled(1012))
        {
            try
            {
                IEventObjects deliveryEvents = new EventObjects();
                // The delivery event always uses the "No Session" session CUID, not the CUID of a
                // live session.
                IEventObject deliveryEvent =
                    createAuditEvent(1012,
                                     DEFAULT_AUDIT_SESSION_ID,
                                     infoObjectInfo.getString(PropertyIDs.SI_CUID),
                                     deliveryStartTime.getTime(),
                                     durationInMilliseconds,
                                     infoObjectInfo.getString(PropertyIDs.SI_USER_CUID),
                                     deliveryStatus,
                                     deliveryEvents);
                IEventDetails deliveryEventDetails = deliveryEvent.getEventDetails();

                // Audit error message (detail 1) if auditing is enabled.
                if ( (deliveryStatus == 1) && isAuditDetailEnabled(1))
                    deliveryEventDetails.add(1,
                                             errorMessage);
    			
                // Audit template object CUID (detail 12) if auditing is enabled.
                if (isAuditDetailEnabled(12))
                {
                    // Missing template CUIDs are audited as "Internal Error" rather than being
                    // skipped.
                    String templateCUID = infoObjectInfo.getString(PropertyIDs.SI_TEMPLATE_CUID);
                    if (templateCUID == null)
                        templateCUID = "Internal Error";
                    deliveryEventDetails.add(12, templateCUID);
                }

                // The native side returns extra audit details as a packed bag. Each container
                // child holds a detail id, a value and a bunch.
                PropertyBag extraAuditInfoBag = Utils.unpackPropertyBag(o_extraAuditInfoUrl.toString());
                Iterator<Property> iter = extraAuditInfoBag.allIterator();
                while (iter.hasNext())
                {
                    Property prop = iter.next();
                    if (prop.isContainer())
                    {
                        PropertyBag subBag = prop.getPropertyBag();
                        int auditDetailId = subBag.getInt(PropertyIDs.SI_DETAIL_ID);
                        if (isAuditDetailEnabled(auditDetailId))
                        {
                            String auditDetailValue = subBag.getString(PropertyIDs.SI_VALUE);
                            int auditBunchId = subBag.getInt(PropertyIDs.SI_BUNCH);
                            // A bunch of 0 is treated as bunch 1.
                            if (auditBunchId == 0)
                                auditBunchId = 1;
    	    			
                            deliveryEventDetails.add(auditDetailId, auditDetailValue, auditBunchId);
                        }
                    }
                }

                // The events list is local, so only this delivery event is sent here. A failure to
                // audit makes the method return false even when delivery itself succeeded.
                if (!processAuditEvents(deliveryEvents, false))
                {
                    m_logger.error("deliverResultsToDestination(): failed to audit destination delivery.");
                    return false;
                }
            }
            catch (SDKException sdke)
            {
                    m_logger.error("deliverResultsToDestination(): failed to audit destination delivery. Reason: ",
                        		   sdke);
                return false;
            }
    	}

        return deliveryStatus == 0;
    }
    
    /**
     * The array bag holds SI_TOTAL and children "1".."N". Each child has SI_NAME and SI_VALUE.
     * Returns the SI_VALUE bag of the first child whose name equals i_name, or an empty bag when
     * i_name is null or nothing matches.
     */
    private PropertyBag getChildBagFromArrayBag(PropertyBag i_arrayBag, String i_name)
    {
    	PropertyBag childPropertyBag = new PropertyBag();
    		
        if (i_name == null)
        {
    		return childPropertyBag;
        }
    		
    	int nDestinations = i_arrayBag.getInt(PropertyIDs.SI_TOTAL);
    	for (int i = 0; i < nDestinations; ++i)
    	{
            // Children are numbered from 1, so index i maps to key i + 1. A missing child is
            // logged and skipped.
            PropertyBag destinationBag = i_arrayBag.getPropertyBag(Integer.toString(i + 1));
            if (destinationBag == null)
            {
                m_logger.error("Child property bag " + Integer.toString(i + 1) + " of the given array property bag is null: ["
                + i_arrayBag + "]");
                continue;
            }
            if (i_name.equals(destinationBag.getString(PropertyIDs.SI_NAME)))
            {
                childPropertyBag = destinationBag.getPropertyBag(PropertyIDs.SI_VALUE);
                break;
            }
    	}
    	
    	return childPropertyBag;
    }
    
    private PropertyBag getDestinationGlobalOptionsBag(String i_destinationProgId)
    {
        // Destinations were not initialized, or were already terminated, so there are no global
        // defaults.
        if (m_destinationsConfigUrl == null)
        {
            return new PropertyBag();
        }
    	
        PropertyBag destinationsConfigBag = Utils.unpackPropertyBag(m_destinationsConfigUrl);
        if (destinationsConfigBag == null)
        {
            m_logger.error("Failed to create global destinations config property bag from associating url: "
            		+ m_destinationsConfigUrl);
            return new PropertyBag();
        }
    	
        // Two-level lookup: first the entry named after the prog id, then within it the entry
        // named "PropertyBag".
        PropertyBag destinationConfigBag = getChildBagFromArrayBag(destinationsConfigBag, i_destinationProgId);
        if (destinationConfigBag == null)
        {
            m_logger.error("Global destination property bag not found for " + i_destinationProgId);
            return new PropertyBag();
        }
    	
        PropertyBag destinationGlobalOptionsBag = getChildBagFromArrayBag(destinationConfigBag, "PropertyBag");
        if (destinationGlobalOptionsBag == null)
        {
            m_logger.error("Global destination schedule options property bag not found for " + i_destinationProgId);
            return new PropertyBag();
        }
    	
        return destinationGlobalOptionsBag;
    }
    
    /**
     * Returns null without destination info. Otherwise returns the bag itself when it is a single
     * destination, or child "1" when it is an array. Only the first destination of an array is
     * used.
     */
    private PropertyBag getDestinationInfoBag()
    {
        PropertyBag destinationInfoBag = null;
    	
        if (hasDestinationInfo())
        {
            PropertyBag destinations = m_runJobInfo.getDestinationInfo();
            // The presence of child "1" is what marks the array form.
            PropertyBag firstDestination = destinations.getPropertyBag("1");
            if (firstDestination != null)
            {
                // We have array property bag
                destinationInfoBag = firstDestination;
            }
            else
            {
                // We have single property bag
                destinationInfoBag = destinations;
            }
        }
        
        return destinationInfoBag;
    }
    
    public String getDestinationName()
    {
        PropertyBag destinationInfoBag = getDestinationInfoBag();
        if (destinationInfoBag == null)
        {
            return null;
        }
    	
        // The prog id doubles as the destination name reported in delivery failure messages.
        return destinationInfoBag.getString(PropertyIDs.SI_PROGID);
    }
    
    public IDestinationScheduleOptions getDestinationScheduleOptions()
    {
        // The first call caches a copy of the destination bag. Later calls reuse that copy, so its
        // schedule options persist across calls until submitDestinationScheduleOptions sends them
        // back.
        if (m_destinationInfoBag == null)
        {
            PropertyBag destinationInfoBag = getDestinationInfoBag();
            if (destinationInfoBag == null)
            {
                return null;
            }
            m_destinationInfoBag = destinationInfoBag.copy();
        }
    	
        String destinationProgId = m_destinationInfoBag.getString(PropertyIDs.SI_PROGID);
    	
        PropertyBag destinationScheduleOptionsBag =
            m_destinationInfoBag.getPropertyBag(PropertyIDs.SI_DEST_SCHEDULEOPTIONS);
        // Empty per-job schedule options are filled from the global defaults for the same prog id.
        if (destinationScheduleOptionsBag.isEmpty())
        {
            m_destinationInfoBag.setProperty(PropertyIDs.SI_DEST_SCHEDULEOPTIONS,
                                             getDestinationGlobalOptionsBag(destinationProgId));
            destinationScheduleOptionsBag =
                m_destinationInfoBag.getPropertyBag(PropertyIDs.SI_DEST_SCHEDULEOPTIONS);
        }
    	
        IDestinationScheduleOptions scheduleOptions;
        // Prog ids are matched case-insensitively. Managed options take the bag in their
        // constructor; the other three are initialized after construction.
        if ("CrystalEnterprise.DiskUnmanaged".equalsIgnoreCase(destinationProgId))
        {
            scheduleOptions = new DiskUnmanagedOptions();
            ((DiskUnmanagedOptions)scheduleOptions).initialize(destinationScheduleOptionsBag);
        }
        else if ("CrystalEnterprise.Managed".equalsIgnoreCase(destinationProgId))
        {
            scheduleOptions = new ManagedOptions(destinationScheduleOptionsBag);
        }
        else if ("CrystalEnterprise.Smtp".equalsIgnoreCase(destinationProgId))
        {
            scheduleOptions = new SMTPOptions();
            ((SMTPOptions)scheduleOptions).initialize(destinationScheduleOptionsBag);
        }
        else if ("CrystalEnterprise.Ftp".equalsIgnoreCase(destinationProgId))
        {
            scheduleOptions = new FTPOptions();
            ((FTPOptions)scheduleOptions).initialize(destinationScheduleOptionsBag);
        }
        else
        {
            // Unknown destination types yield null, but the cached bag with any global defaults
            // filled in stays in place.
            return null;
        }
    	
        return scheduleOptions;
    }
    
    public void submitDestinationScheduleOptions()
    {
        // getDestinationScheduleOptions must have returned a bag first. Otherwise the cache is
        // empty and this throws with resource 65176.
        if (m_destinationInfoBag == null)
        {
            throwNullPointerException(65176,
                                      "SI_DEST_SCHEDULEOPTIONS",
                                      "The cached destination info state of the PSSH is null.",
                                      null);
        }
    	
        // A copy is sent, so later changes to the cache do not reach the run job info until the
        // next submit.
        m_runJobInfo.setDestinationInfo(m_destinationInfoBag.copy());
    }

    /**
     * On failure, the native side fills the resource id and substitution text used for the status.
     * It also writes extra audit details into o_extraAuditInfoUrl.
     */
    private native boolean deliverFilesToDestination(StringBuffer traceLogContextBuffer,
                                                     boolean i_deliverFiles,
                                                     String i_url,
                                                     IntBuffer resourceStringIDBuffer,
                                                     StringBuffer substitutionStringBuffer,
                                                     StringBuffer o_extraAuditInfoUrl);

    public synchronized void addAlert(String i_alertName, String i_alertMessage)
    {
        m_pushInfo.addAlert(i_alertName, i_alertMessage);
    }

    public synchronized void addAlertableEvent(int i_eventID, String i_alertMessage)
    {
        m_pushInfo.addAlertableEvent(i_eventID, i_alertMessage);
    }

    public synchronized void addViewerUrltoEvent (int i_eventID, String i_viewerUrl)
    {
        m_pushInfo.addViewerUrltoEvent(i_eventID, i_viewerUrl);
    }

    public synchronized boolean shouldTriggerEvent()
    {
        return m_pushInfo.shouldTriggerEvent();
    }

    public boolean isAlertNotificationEnabled()
    {
        return m_runJobInfo.hasAlertNotificationInfo();
    }

    public synchronized boolean isAlertNotificationBodySet()
    {
        return (null != m_alertNotificationBody);
    }

    public synchronized void setAlertNotificationBody(String i_alertNotificationBody)
    {
        m_alertNotificationBody = i_alertNotificationBody;
    }

    /**
     * Returns false when no alertable events are recorded or when the SDK fails. In the failure
     * case nothing is committed.
     */
    public synchronized boolean triggerEvents()
    {
        HashMap<Integer, ArrayList<String>> alertableEvents = m_pushInfo.getAlertableEvents();

        if (alertableEvents.size() == 0)
        {
            m_logger.info("No alerts are found! No events will be triggered.");
            return false;
        }

        Set<Integer> eventsSet = alertableEvents.keySet();
        // Worked example: events {12, 34} give "12, 34", and the query becomes "select top 2 si_id
        // ... where si_id in (12, 34)".
        String eventids = "";
        Iterator<Integer> eventIdIterator = eventsSet.iterator();
        while(eventIdIterator.hasNext())
        {
            Integer eventid = eventIdIterator.next();
            eventids += eventid;
            if (eventIdIterator.hasNext())
                eventids += ", ";
        }
    	
        String query = "select top " + eventsSet.size() +" si_id from ci_systemobjects where si_id in (" + eventids + ")";
    	
        try
        {
            // Events are queried and committed under the user session, which is created here if
            // needed.
            IEnterpriseSession userEnterpriseSession = getUserEnterpriseSession();
            IInfoStore runjob_infoStore = (IInfoStore)userEnterpriseSession.getService("", "InfoStore");
    	    			
            IInfoObjects eventobjs = runjob_infoStore.query(query);
    	
            for (int i=0; i<eventobjs.size(); i++) {
                IInfoObject eventObject = (IInfoObject)eventobjs.get(i);
                IEventInternal event = (IEventInternal)eventObject;
                // eventObject.getID() is boxed to Integer, so it matches the keys of the alertable events
                // map.
                ArrayList<String> alertmsgArr = alertableEvents.get(eventObject.getID());
                for (int k=0; k<alertmsgArr.size(); k++) {
                    event.addTriggerAlertMessage(alertmsgArr.get(k));
                }
                // The triggering source is this job's object.
                event.setTriggerEventSourceID(Integer.valueOf(m_runJobInfo.getObjectID()));
                event.setTriggerEventViewerURL(m_pushInfo.getEventViewerUrl(eventObject.getID()));
                event.trigger();
            }
            // All triggered events are committed in one call after the loop.
            runjob_infoStore.commit(eventobjs);
    	
            return true;
    	}
        catch (SDKException e)
        {
            e.printStackTrace();
            m_logger.error("Fail to trigger alertable events. Exception caught: ", e);
            return false;
        }
    }

    /**
     * Sends m_alertNotificationBody as it stands, which is null unless setAlertNotificationBody
     * was called.
     */
    public synchronized boolean deliverAlertNotification()
    {
        IntBuffer resourceStringIDBuffer = IntBuffer.allocate(1);
        StringBuffer substitutionStringBuffer = new StringBuffer();
    	
        String traceLogContext = Interceptors.beforeOutgoingCall(TraceLog.M.title("deliverAlertNotification() JNI call."));
        StringBuffer traceLogContextBuffer = new StringBuffer(traceLogContext);
        
        boolean alertDelivered = 
            deliverAlertNotification(traceLogContextBuffer,
                                     m_alertNotificationBody,
                                     m_runJobInfo.toString(),
                                     resourceStringIDBuffer,
                                     substitutionStringBuffer);

        Interceptors.afterOutgoingCall(traceLogContextBuffer.toString(), "");

        if (!alertDelivered)
        {
            // Set status.
            int resourceId = resourceStringIDBuffer.get(0);
            ArrayList<String> substitutionStrings = new ArrayList<String>();
            substitutionStrings.add(substitutionStringBuffer.toString());
            // The alert destination's prog id becomes %1%, with a fixed fallback when it is
            // missing.
            String alertDestinationName =
                m_runJobInfo.getAlertNotificationInfo().getString(PropertyIDs.idToName(PropertyIDs.SI_PROGID));
            if (null != alertDestinationName)
                substitutionStrings.add(alertDestinationName);
            else
                substitutionStrings.add("Unknown Alert Destination Name");
            setStatusInfo(resourceId, substitutionStrings);

            return false;
        }

        return true;
    }

    private native boolean deliverAlertNotification(StringBuffer traceLogContextBuffer,
                                                    String i_alertNotificationBody,
                                                    String runJobInfoString,
                                                    IntBuffer resourceStringIDBuffer,
                                                    StringBuffer substitutionStringBuffer);


    public boolean isAuditNotificationForSuccessEnabled()
    {
        int auditMask = m_runJobInfo.getAuditNotificationMask();

        // The mask is a bit set: 0x01 enables success notification and 0x02 failure notification,
        // so a mask of 3 enables both.
        return ((auditMask & AUDIT_NOTIFICATION_SUCCESS) == AUDIT_NOTIFICATION_SUCCESS);
    }

    public boolean isAuditNotificationForFailureEnabled()
    {
        int auditMask = m_runJobInfo.getAuditNotificationMask();

        return ((auditMask & AUDIT_NOTIFICATION_FAILURE) == AUDIT_NOTIFICATION_FAILURE);
    }


    public boolean isEmailNotificationForSuccessEnabled()
    {
        return m_runJobInfo.hasEmailNotificationForSuccessInfo();
    }

    public boolean isEmailNotificationForFailureEnabled()
    {
        return m_runJobInfo.hasEmailNotificationForFailureInfo();
    }


    public synchronized boolean deliverEmailNotification(boolean i_jobWasSuccessful)
    {
        StringBuffer emailDestinationNameBuffer = new StringBuffer();
        IntBuffer resourceStringIDBuffer = IntBuffer.allocate(1);
        StringBuffer substitutionStringBuffer = new StringBuffer();
    	
        String traceLogContext = Interceptors.beforeOutgoingCall(TraceLog.M.title("deliverEmailNotification() JNI call."));
        StringBuffer traceLogContextBuffer = new StringBuffer(traceLogContext);
        
        boolean emailDelivered =
            deliverEmailNotification(traceLogContextBuffer,
                                     i_jobWasSuccessful,
                                     m_runJobInfo.toString(),
                                     emailDestinationNameBuffer,
                                     resourceStringIDBuffer,
                                     substitutionStringBuffer);
    	
        Interceptors.afterOutgoingCall(traceLogContextBuffer.toString(), "");

        if (!emailDelivered)
        {
            // Set status.
            int resourceId = resourceStringIDBuffer.get(0);
            ArrayList<String> substitutionStrings = new ArrayList<String>();
            substitutionStrings.add(substitutionStringBuffer.toString());
            // The native side fills the email destination name used as %1%.
            substitutionStrings.add(emailDestinationNameBuffer.toString());
            setStatusInfo(resourceId, substitutionStrings);
    			
            return false;
        }
    	
        return true;
    }
    private native boolean deliverEmailNotification(StringBuffer traceLogContextBuffer,
                                                    boolean i_jobWasSuccessful,
                                                    String i_runJobInfoString,
                                                    StringBuffer emailDestinationNameBuffer,
                                                    IntBuffer resourceStringIDBuffer,
                                                    StringBuffer substitutionStringBuffer);

    public synchronized void setProcessingInfo(IProcessingInfo i_processingInfo)
    {
        // Turn IProperties into a PropertyBag needed for push url creation.
        PropertyBag processingInfo = new PropertyBag();
        
        // Only flagged properties go into the push info, so the push URL carries just this delta,
        // not the whole property set.
        createDeltaPropertyBag(i_processingInfo.properties(),
                               processingInfo);
        m_pushInfo.setProcInfo(Utils.packPropertyBag(processingInfo, true));
    }

    /**
     * Recursion copies flag-carrying properties with their flags. A container without the flag is
     * skipped together with all its children, even if some children carry the flag.
     */
    private synchronized void createDeltaPropertyBag(IProperties i_properties, PropertyBag o_propertyBag)
    {
        Object[] keyArray = i_properties.keySet().toArray();
        for (int i = 0; i < keyArray.length; i++)
        {
            IProperty property = i_properties.getProperty(keyArray[i]);
            int propertyFlags = property.getFlags();

            // Only copy properties with the inbound flag (0x20000000) set.
            // If the property is a container, do recursion.
            if ( (propertyFlags & 0x20000000) != 0)
            {
                if (property.isContainer())
                {
                    Integer propertyID = property.getID();
                    IProperties subProperties = i_properties.getProperties(propertyID);
                    PropertyBag subPropertyBag = o_propertyBag.addItem(propertyID, null, propertyFlags).getPropertyBag();
                    createDeltaPropertyBag(subProperties, subPropertyBag);
                }
                else
                {
                    // The flags are copied along with the value.
                    o_propertyBag.addItem(property.getID(), property.getValue(), propertyFlags);
                }
            }
        }

        return;
    }


    /**
    * Checks whether or not auditing for an event id is to be performed.
    * @param   i_eventTypeId    int
    * @return  true if the event is TO be audited,
    *          false if the event is NOT to be audited.
    */
    public synchronized boolean isAuditEventEnabled(int i_eventTypeId)
    {
        return m_ijobManager.isAuditEventEnabled(i_eventTypeId);
    }

    /**
    * Checks whether or not auditing for a detail id is to be performed. Needed for audit details
    * which are not a product of the auditing events (like error message and job duration). These
    * auditing details should be set if and only if auditing for the detail is enabled.
    * @param   i_detailTypeId    int
    * @return  true if the detail is TO be audited,
    *          false if the detail is NOT to be audited.
    */
    public synchronized boolean isAuditDetailEnabled(int i_detailTypeId)
    {
        return m_ijobManager.isAuditDetailEnabled(i_detailTypeId);
    }


    /**
    * Deprecated: use the createAuditEvent methods returning an IEventObject instead.
    */
    public synchronized boolean createAuditEvent(int i_auditEventId,
                                                 String i_extraAuditInfoUrl,
                                                 int i_duration,
                                                 String i_errorMessage)
    {
        m_logger.assertTrue(false, "createAuditEvent(): deprecated method called.");
        throw new SDKRuntimeException.DeprecatedMethodAccessed("boolean createAuditEvent(...)",
                                                                    "IEventObject createAuditEvent(...)");
    }

    /**
    * This method creates an audit event for this object, using the server session CUID,
    * and adds it to the given list of audit events.
    * @param   i_eventTypeId    int
    * @param   i_startTime      long
    * @param   i_durationInMilliseconds int
    * @param   i_status         int
    * @param   io_auditEvents   IEventObjects
    * @return  the SDK audit event to be used for audit detail 'bunching'.
    * @throws  SDKException if any errors.
    */
    public synchronized IEventObject createAuditEvent(int i_eventTypeId,
                                                      long i_startTime,
                                                      int i_durationInMilliseconds,
                                                      int i_status,
                                                      IEventObjects io_auditEvents)
    throws SDKException
    {
        // Uses the server session's CUID, creating the server session if it does not exist yet.
        // Object and user CUIDs come from the run job's info object info.
        PropertyBag infoObjectInfo = m_runJobInfo.getInfoObjectInfo();
        String objectCuid = infoObjectInfo.getString(PropertyIDs.SI_CUID);
        String userCuid = infoObjectInfo.getString(PropertyIDs.SI_USER_CUID);

        IEnterpriseSession serverSession = getServerEnterpriseSession();
        return createAuditEvent(i_eventTypeId,
                                serverSession.getSessionCUID(),
                                objectCuid,
                                i_startTime,
                                i_durationInMilliseconds,
                                userCuid,
                                i_status,
                                io_auditEvents);
    }

    /**
    * This method creates a new audit event (IEventObject) with empty details
    * and adds the event to the PSSH list of audit events. If the audit event
    * has audit details to add, the IEventObject returned from this method should
    * be updated before the audit events are processed.
    * @param   i_eventTypeId              int
    * @param   i_sessionCuid              String
    * @param   i_startTime                long
    * @param   i_durationInMilliseconds   int
    * @param   i_status                   int
    * @return  IEventObject with audit details.
    * @throw   SDKException
    */
    public synchronized IEventObject createAuditEvent(int i_eventTypeId,
                                                      String i_sessionCuid,
                                                      long i_startTime,
                                                      int i_durationInMilliseconds,
                                                      int i_status)
    throws SDKException
    {
        PropertyBag infoObjectInfo = m_runJobInfo.getInfoObjectInfo();
        String objectCuid = infoObjectInfo.getString(PropertyIDs.SI_CUID);
        String userCuid = infoObjectInfo.getString(PropertyIDs.SI_USER_CUID);

        // The event goes into the instance list that processAuditEvents() sends and then clears.
        return createAuditEvent(i_eventTypeId,
                                i_sessionCuid,
                                objectCuid,
                                i_startTime,
                                i_durationInMilliseconds,
                                userCuid,
                                i_status,
                m_pssAuditEvents);
    }

    /**
    * This method creates a new audit event (IEventObject) with the required ("header") information.
    * The IEventObject is added to the input list of audit events.
    * @param   i_eventTypeId              int
    * @param   i_sessionCuid              String
    * @param   i_objectCuid               String
    * @param   i_startTime                long
    * @param   i_durationInMilliseconds   int
    * @param   i_userCuid                 String
    * @param   i_status                   int
    * @param   io_auditEvents             IEventObjects
    * @return  IEventObject with audit details.
    * @throw   SDKException
    */
    public synchronized IEventObject createAuditEvent(int i_eventTypeId,
                                                      String i_sessionCuid,
                                                      String i_objectCuid,
                                                      long i_startTime,
                                                      int i_durationInMilliseconds,
                                                      String i_userCuid,
                                                      int i_status,
                                                      IEventObjects io_auditEvents)
    throws SDKException
    {
        m_logger.info("createAuditEvent(): start.");

        // Validate input parameters.
        if (i_eventTypeId <= 0)
        {
            m_logger.error("Invalid event type id: [" + i_eventTypeId + "]");
            throwIllegalArgumentException(65189,
                                          String.valueOf(i_eventTypeId),
                                          "Invalid event type id: [" + i_eventTypeId + "]",
                                          null);
        }

        // Reached only with a positive event type id. For 0 or below, the helper throws with
        // resource 65189 and the list is left unchanged.
        IEventObject auditEvent = io_auditEvents.add(i_eventTypeId,
                                                     i_sessionCuid,
                                                     i_objectCuid,
                                                     i_startTime,
                                                     i_durationInMilliseconds,
                                                     i_userCuid,
                                                     i_status);

        m_logger.info("createAuditEvent(): end.");

        return auditEvent;
    }

    /**
    * This method processes the audit events in the internal SDK audit events list.
    * The internal SDK audit events list will be cleared so that
    * only new events will be processed the next time the method is called.
    * @return  true if the call is successfully made OR
    *               if the audit events list is empty.
    *          false if an error occurs.
    */
    public synchronized boolean processAuditEvents()
    {
        return processAuditEvents(m_pssAuditEvents, false);
    }

    /**
    * This method processes a set of audit events.
    * The input list of audit events will be cleared so that
    * only new events will be processed the next time the method is called.
    * @param   i_auditEvents  IEventObjects
    * @param   i_forceEvents  boolean
    * @return  true if the call is successfully made OR
    *               if the audit events list is empty.
    *          false if an error occurs.
    */
    public synchronized boolean processAuditEvents(IEventObjects i_auditEvents,
                                                   boolean i_forceEvents)
    {
        m_logger.info("processAuditEvents(): start.");

        // The PSS service's CUID is sent as the service CUID of every event. With command line
        // overrides there is no service, so there is no CUID either.
        String pssSchedulingServiceCUID = (null == getPSSService()) ? null : getPSSService().getCUID();
        if (null == pssSchedulingServiceCUID)
        {
            m_logger.error("processAuditEvents(): pssSchedulingServiceCUID [null].");
            return false;
        }

        if (null == m_ijobManager)
        {
            m_logger.info("processAuditEvents(): do not have a valid IJobManager; cannot proceed.");
            return false;
        }

        // Check if there are unprocessed audit events.
        if (null == i_auditEvents)
        {
            m_logger.info("processAuditEvents(): audit events collection is missing.");
            return false;
        }
        // An empty list counts as success; a null list does not.
        if (i_auditEvents.size() == 0)
        {
            m_logger.info("processAuditEvents(): audit events collection is empty; nothing to be processed.");
            return true;
        }

        // Audit.
        m_logger.info("processAuditEvents(): there are [" + i_auditEvents.size() + "] audit events to be processed.");
        // The list is cleared only after every event has been sent. Any early return leaves the
        // list as it is, including events already sent in this call.
        for (int i = 0; i < i_auditEvents.size(); i++)
        {
            m_logger.info("processAuditEvents(): getting audit event [" + i + "].");

            IEventObject auditEvent = (IEventObject)i_auditEvents.get(i);
            if (null == auditEvent)
            {
                m_logger.error("processAuditEvents(): audit event [" + i + "] is null.");
                return false;
            }

            // Get the details.
            IEventDetails auditDetails = null;
            AuditDetailEx2[] details = null;

            try
            {
                auditDetails = auditEvent.getEventDetails();
            }
            catch (SDKException sdke)
            {
                m_logger.error("processAuditEvents(): failed to get audit details for audit event [" + i + "]. Reason: ",
                                     sdke);
                return false;
            }

            // Events with no details are still sent, with a zero-length detail array.
            if ( (null != auditDetails) && (0 < auditDetails.size()) )
            {
                m_logger.info("processAuditEvents(): audit event [" + i + "] has [" + auditDetails.size() + "] audit details.");

                // Here, we will create an audit detail for each audit detail.
                details = new AuditDetailEx2[auditDetails.size()];
                for (int j = 0; j < auditDetails.size(); j++)
                {
                    m_logger.info("processAuditEvents(): getting audit detail [" + j + "].");
                    IEventDetail auditDetail = (IEventDetail)auditDetails.get(j);
                    if (null == auditDetail)
                    {
                        m_logger.error("processAuditEvents(): audit detail [" + j + "] is null.");
                        return false;
                    }

                    // Log audit detail.
                    m_logger.info("processAuditEvents(): adding audit detail (id["
                                        + auditDetail.getDetailTypeID()
                                        + "], value["
                                        + auditDetail.getDetailValue()
                                        + "], bunch["
                                        + auditDetail.getBunch()
                                        + "]).");
                    // Add audit detail to array.
                    details[j] = new AuditDetailEx2(auditDetail.getDetailTypeID(),
                                                    auditDetail.getDetailValue(),
                                                    auditDetail.getBunch());
                }
            }
            else
            {
                m_logger.warn("processAuditEvents(): audit event ["
                                    + i
                                    + "] has no audit details (null details ["
                                    + String.valueOf(null == auditDetails)
                                    + "]).");

                // Create empty details for AE processing.
                details = new AuditDetailEx2[0];
            }

            try
            {
                // Log audit event.
                m_logger.info("processAuditEvents(): audit event ["
                                    + i
                                    + "] ready.\n"
                                    + "\t event type id ["
                                    + auditEvent.getEventTypeID()
                                    + "],\n"
                                    + "\t session cuid ["
                                    + auditEvent.getSessionCUID()
                                    + "],\n"
                                    + "\t client type cuid ["
                                    + m_ijobManager.getClientTypeCUID()
                                    + "],\n"
                                    + "\t object cuid ["
                                    + auditEvent.getObjectCUID()
                                    + "],\n"
                                    + "\t pss scheduling service cuid ["
                                    + pssSchedulingServiceCUID
                                    + "],\n"
                                    + "\t start time ["
                                    + auditEvent.getStartTime()
                                    + "],\n"
                                    + "\t duration ["
                                    + auditEvent.getDuration()
                                    + "],\n"
                                    + "\t user cuid ["
                                    + auditEvent.getUserCUID()
                                    + "],\n"
                                    + "\t status ["
                                    + auditEvent.getStatus()
                                    + "].");
    			
                // Audit.
                AuditEx2 iAuditEx2 = m_ijobManager.getAuditInterface();
                if (iAuditEx2 != null)
                {
                    // A forced event goes through ForceEventEx2; otherwise EventEx2 is used. Both
                    // receive the same arguments.
                    if (i_forceEvents)
                    {
                        iAuditEx2.ForceEventEx2(auditEvent.getEventTypeID(),
                                                auditEvent.getSessionCUID(),
                                                m_ijobManager.getClientTypeCUID(),
                                                auditEvent.getObjectCUID(),
                                                pssSchedulingServiceCUID,
                                                auditEvent.getStartTime(),
                                                auditEvent.getDuration(),
                                                auditEvent.getUserCUID(),
                                                auditEvent.getStatus(),
                                                details);
                        m_logger.info("processAuditEvents(): forced audit event [" + i + "].");
                    }
                    else
                    {
                        iAuditEx2.EventEx2(auditEvent.getEventTypeID(),
                                           auditEvent.getSessionCUID(),
                                           m_ijobManager.getClientTypeCUID(),
                                           auditEvent.getObjectCUID(),
                                           pssSchedulingServiceCUID,
                                           auditEvent.getStartTime(),
                                           auditEvent.getDuration(),
                                           auditEvent.getUserCUID(),
                                           auditEvent.getStatus(),
                                           details);
                        m_logger.info("processAuditEvents(): sent audit event [" + i + "].");
                    }
                }
                else
                {
                    m_logger.info("processAuditEvents(): failed to obtain auditee manager.");
                    return false;
                }
            }
            catch (osca_audit_abuse oaae)
            {
                m_logger.error("processAuditEvents(): failed to audit. Reason[" + oaae.msgId + "]: ", oaae);
                return false;
            }
            catch (SDKException sdke)
            {
                m_logger.error("processAuditEvents(): failed to get an audit event property. Reason: ", sdke);
                return false;
            }
        }

        // Remove all processed events.
    	i_auditEvents.clear();

        return true;
    }

    /**
    * Returns the object id for this invocation.
    * @return object id.
    */
    public String getObjectID()
    {
        return m_runJobInfo.getObjectID();
    }

    /**
    * This method retrieves the PSS service with the given id from the job server's
    * hosted services, unless it is already set.
    * @param   i_pssServiceId   int
    * @return  the PSS service.
    * @throw   NullPointerException if the service cannot be retrieved.
    */
    private synchronized IConfiguredService initializePSSService(int i_pssServiceId)
    {
        // Returns the cached service once it is set. During construction it is always null here,
        // so the job server is queried.
        if (null == m_pssService)
        {
            IServer jobServer = getJobServer();

            try
            {
                // Both failure paths end in NullPointerException with resource 65183. The
                // substitutions are the service name as %0%, the id as %1% and "pssService = null"
                // as %2%. That exception is not an SDKException, so the catch below does not
                // intercept the first path.
                IConfiguredService pssService = jobServer.getHostedServices().get(i_pssServiceId);
                if (null == pssService)
                {
                    m_logger.error("pssService is null: cannot proceed with initialization.");
                    throwNullPointerException(65183,
                                              m_pssServiceName,
                                              String.valueOf(i_pssServiceId),
                                              "pssService = null",
                                              "Failed to get service: name ["
                                              + m_pssServiceName
                                              + "], id ["
                                              + i_pssServiceId
                                              + "]. Reason: [service=null].",
                                              null);
                }

                return pssService;
            }
            catch (SDKException sdke)
            {
                m_logger.error("failed to get service: name ["
                                     + m_pssServiceName
                                     + "], id ["
                                     + i_pssServiceId
                                     + "]. Reason: ",
                                     sdke);
                throwNullPointerException(65183,
                                          m_pssServiceName,
                                          String.valueOf(i_pssServiceId),
                                          "pssService = null",
                                          "Failed to get service: name ["
                                          + m_pssServiceName
                                          + "], id ["
                                          + i_pssServiceId
                                          + "]. Reason: ["
                                          + sdke.toString()
                                          + "].",
                                          sdke);
            }
        }

        return m_pssService;
    }

    /**
    * This method returns the PSS service.
    * @return the PSS service
    */
    private synchronized IConfiguredService getPSSService()
    {
        return m_pssService;
    }

    private synchronized String initializePSSFactoryClassName()
    {
        IConfiguredService pssService = getPSSService();

        // The factory class name is taken from the service's exec props file path.
        return pssService.getExecProps().getFilePath();
    }

    /**
    * This method returns the factory class name.
    * @return the factory class name
    */
    public String getPSSFactoryClassName()
    {
        return m_pssFactoryClassName;
    }

    /**
    * This method builds the URLs of the jars that contain the PSS classes from the
    * PSS service's local files, expanding placeholders of the job server's node.
    * @return the URLs of the jars that contain the PSS classes
    */
    private synchronized URL[] initializePSSClasspathURLs()
    {
        IServer jobServer = getJobServer();

        IConfiguredService pssService = getPSSService();

        String pssClasspathURLString = null;
        URL[] pssClasspathURLs = null;

        try
        {
            String[] pssClasspathURLsArray = new String[0];
            // An empty local file list returns null instead of throwing.
            pssClasspathURLsArray = (String[])pssService.getLocalFiles().toArray(pssClasspathURLsArray);
            if (pssClasspathURLsArray.length < 1)
            {
                m_logger.error("pssClasspathURLs is null: cannot proceed with initialization.");
                return null;
            }

            // The placeholders are looked up once for the job server's enterprise node and reused
            // for every entry.
            Map<String, String> placeholderMap = getPlaceholders(jobServer.getEnterpriseNodeID()).getMap();
            pssClasspathURLs = new URL[pssClasspathURLsArray.length];
            for (int i=0; i < pssClasspathURLsArray.length; ++i)
            {
                // Tokens with no value are kept as written. Worked example: "file:%ROOT%/a.jar"
                // with ROOT mapped to "/opt" gives "file:/opt/a.jar", while an unmapped %X% stays
                // "%X%".
                pssClasspathURLString = expandPlaceholders(pssClasspathURLsArray[i], placeholderMap, '%', ExpandType.KEEP_PLACEHOLDER_TOKEN);

                pssClasspathURLs[i] = new URL(pssClasspathURLString);
            }
        }
        catch (MalformedURLException mURLe)
        {
            m_logger.error("Cannot create PSS classpath url from Server Intelligence model parameter ["
                                 + pssClasspathURLString
                                 + "]: cannot proceed with initialization: ",
                                 mURLe);
            throwIllegalArgumentException(65176,
                                          "pssClasspathURLs",
                                          "Cannot create PSS classpath url from Server Intelligence model parameter ["
                                          + pssClasspathURLString
                                          + "]: cannot proceed with initialization: ",
                                          mURLe);
        }

        return pssClasspathURLs;
    }

    /**
    * This method returns the URLs of the jars that contain the PSS classes.
    * @return the URLs of the jars that contain the PSS classes
    */
    public URL[] getPSSClasspathURLs()
    {
        return m_pssClasspathURLs;
    }

    /**
    * Returns the submitter id from the run job info.
    * @return the submitter id.
    */
    public synchronized String getSubmitterID()
    {
        return m_runJobInfo.getSubmitterID();
    }

    /**
    * Returns the object's information object's SI_NAME property value.
    * @return the object name
    */
    public synchronized String getObjectName()
    {
        PropertyBag infoObjectInfo = m_runJobInfo.getInfoObjectInfo();
        if (null == infoObjectInfo)
        {
            m_logger.warn("cannot get object name: no info object info is present");
            return "Unknown Object Name";
        }

        String objectName = infoObjectInfo.getString(PropertyIDs.idToName(PropertyIDs.SI_NAME));
        if (null == objectName)
        {
            m_logger.warn("cannot get object name: no object name is present in the info object info");
            return "Unknown Object Name";
        }

        return objectName;
    }

    /**
    * Sets the status state for the instance.
    * @param i_status
    */
    public synchronized void setStatus(long i_status)
    {
        m_status = i_status;
    }

    /**
    * Retrieves the cms name from the run parameters or command line.
    * @param   i_argsReader    ArgsReader
    * @return  Returns the cms name.
    */
    private String getCmsName(ArgsReader i_argsReader)
    {
        // Lookup order: SI_APS_NAME in the info object info, then the -ns command line argument at
        // each missing step.
        if (null == m_runJobInfo)
        {
            m_logger.warn("no run job info is present: getting CMS name from -ns command line argument");
            return i_argsReader.getArg("ns");
        }

        PropertyBag infoObjectInfo = m_runJobInfo.getInfoObjectInfo();
        if (null == infoObjectInfo)
        {
            m_logger.warn("no InfoObject info is present: getting CMS name from -ns command line argument");
            return i_argsReader.getArg("ns");
        }

        String cmsName = infoObjectInfo.getString(PropertyIDs.idToName(PropertyIDs.SI_APS_NAME));
        if (null == cmsName)
        {
            m_logger.warn("CMS name property is not present in the InfoObject info: getting CMS name from -ns command line argument");
            return i_argsReader.getArg("ns");
        }

        return cmsName;
    }

    /**
    * Retrieves the InfoStore of the server enterprise session, caching it.
    * @return  Returns the InfoStore.
    */
    private synchronized IInfoStore getInfoStore()
    {
        // The InfoStore is cached statically from the server session and shared by every instance
        // in the process.
        if (null == m_infoStore)
        {
            // Get PSSH server 'user'.
            IEnterpriseSession serverEnterpriseSession = getServerEnterpriseSession();

            try
            {
                m_infoStore = (IInfoStore)serverEnterpriseSession.getService("","InfoStore");
            }
            catch (SDKException sdke)
            {
                m_logger.error("Failed to get InfoStore reference: ", sdke);
                throwNullPointerException(65181,
                                          sdke.toString(),
                                          "Failed to get InfoStore: ["
                                          + sdke.toString()
                                          + "].",
                                          sdke);
            }
        }

        return m_infoStore;
    }

    /**
    * Retrieves the pss service name from the run parameters.
    * @return  Returns the pss service name.
    */
    public synchronized String getPSSServiceName()
    {
        // Returns the stored name once construction has set it. Before that, it reads
        // SI_PSS_SERVICE and may return null.
        String pssServiceName = m_pssServiceName;
        if (null == pssServiceName)
        {
            if (null == m_runJobInfo)
            {
                m_logger.error("no run job info is present: cannot get PSS service name");
                return null;
            }

            PropertyBag infoObjectInfo = m_runJobInfo.getInfoObjectInfo();
            if (null == infoObjectInfo)
            {
                m_logger.error("no InfoObject info is present: cannot get PSS service name");
                return null;
            }

            pssServiceName = infoObjectInfo.getString(PropertyIDs.idToName(PropertyIDs.SI_PSS_SERVICE));
            if (null == pssServiceName)
                m_logger.error("PSS service name property is not present in the InfoObject info");
        }

        return pssServiceName;
    }

    /**
    * Retrieves the pss service id from the run parameters.
    * @return  Returns the pss service id.
    */
    private synchronized int getPSSServiceId(String i_pssServiceName)
    {
        // 0 means not set. It is also the return value when the id cannot be found.
        int pssServiceId = m_pssServiceId;
        if (0 == pssServiceId)
        {
            if (null == m_runJobInfo)
            {
                m_logger.error("no run job info is present: cannot get PSS service id");
                return pssServiceId;
            }

            PropertyBag infoObjectInfo = m_runJobInfo.getInfoObjectInfo();
            if (null == infoObjectInfo)
            {
                m_logger.error("no InfoObject info is present: cannot get PSS service id");
                return pssServiceId;
            }

            pssServiceId = infoObjectInfo.getInt(PropertyIDs.SI_PSS_SERVICE_ID);
            if (0 == pssServiceId)
                m_logger.error("PSS service id property is not present in the InfoObject info");
        }

        return pssServiceId;
    }

    /**
    * Retrieves the job server from this instance, assuming there is only one
    * job server running in this CMS with the name specified on the command line.
    * @return  Returns the job server.
    */
    private synchronized IServer getJobServer()
    {
        // The job server is cached statically after the first successful lookup.
        if (null == m_jobServer)
        {
            // Use the job server friendly name given on the command line.
            String friendlyName = m_argsReader.getArg("name", "Unknown");

            // Get the InfoStore to use.
            IInfoStore infoStore = getInfoStore();

            try
            {
                // The friendly name comes from -name, defaulting to "Unknown", and is inserted
                // into the query between single quotes.
                IInfoObjects jobServers = infoStore.query("select si_hosted_services, si_enterprisenode from ci_systemobjects, ci_appobjects, ci_infoobjects where (si_obtype = 16) and (si_friendly_name = '"
                                                          + friendlyName
                                                          + "')");
                int nJobServers = jobServers.size();
                // Exactly one match is required. 0 or more than 1 matches throw
                // NullPointerException with resource 65184 and the count as %1%.
                if (nJobServers == 1)
                {
                    m_jobServer = (IServer)jobServers.get(0);
                }
                else
                {
                    if (nJobServers > 1)
                        m_logger.error("CMS has ["
                                             + nJobServers
                                             + "] job servers with the name ["
                                             + friendlyName
                                             + "]");
                    else
                        m_logger.error("failed to retrieve job server with the name ["
                                             + friendlyName
                                             + "]");

                    throwNullPointerException(65184,
                                              friendlyName,
                                              String.valueOf(nJobServers),
                                              "Failed to get job server: ["
                                              + friendlyName
                                              + "]. Reason: ["
                                              + nJobServers
                                              + "].",
                                              null);
                }
            }
            catch (SDKException sdke)
            {
                m_logger.error("failed to get job server: ["
                                     + friendlyName
                                     + "]. Reason: ",
                                     sdke);
                throwNullPointerException(65184,
                                          friendlyName,
                                          sdke.toString(),
                                          "Failed to get job server: ["
                                          + friendlyName
                                          + "]. Reason: ["
                                          + sdke.toString()
                                          + "].",
                                          sdke);
            }
        }

        return m_jobServer;
    }

    private synchronized INameValuePairs getPlaceholders(int i_enterpriseNodeId)
    {
        // Cached statically. Once set, later calls return the same placeholders whatever node id
        // is passed.
        if (null == m_placeholders)
        {
            // Get the InfoStore to use.
            IInfoStore infoStore = getInfoStore();

            // Get the enterprise node with the given id.
            IEnterpriseNode enterpriseNode = null;
            try
            {
                IInfoObjects enterpriseNodes = infoStore.query("select si_placeholders from ci_systemobjects, ci_appobjects, ci_infoobjects where (si_parentid = 59) and (si_id = " + i_enterpriseNodeId +")");
                int nEnterpriseNodes = enterpriseNodes.size();
                // Exactly one node is required. Otherwise the method throws with resource 65185
                // and the node count as %1%.
                if (nEnterpriseNodes == 1)
                {
                    enterpriseNode = (IEnterpriseNode)enterpriseNodes.get(0);
                    m_placeholders = enterpriseNode.getPlaceholders();
                }
                else
                {
                    if (nEnterpriseNodes > 1)
                        m_logger.error("CMS has ["
                                             + nEnterpriseNodes
                                             + "] enterprise nodes with the id ["
                                             + i_enterpriseNodeId
                                             + "]");
                    else
                        m_logger.error("failed to retrieve enterprise node with the id ["
                                             + i_enterpriseNodeId
                                             + "]");

                    throwNullPointerException(65185,
                                              String.valueOf(i_enterpriseNodeId),
                                              String.valueOf(nEnterpriseNodes),
                                              "Failed to get placeholders for enterprise node id: ["
                                              + i_enterpriseNodeId
                                              + "]. Reason: ["
                                              + nEnterpriseNodes
                                              + "].",
                                              null);
                }
            }
            catch (SDKException sdke)
            {
                m_logger.error("Failed to get placeholders for enterprise node id: ["
                                     + i_enterpriseNodeId
                                     + "]. Reason: ",
                                     sdke);
                throwNullPointerException(65185,
                                          String.valueOf(i_enterpriseNodeId),
                                          sdke.toString(),
                                          "Failed to get placeholders for enterprise node id: ["
                                          + i_enterpriseNodeId
                                          + "]. Reason: ["
                                          + sdke.toString()
                                          + "].",
                                          sdke);
            }
        }

        return m_placeholders;
    }

    /**
     * How expandPlaceholders treats a placeholder missing from the map: RETURN_NULL makes the
     * whole result null, USE_EMPTY_STRING drops the token, and KEEP_PLACEHOLDER_TOKEN keeps
     * "%name%" as written.
     */
    public enum ExpandType {
        RETURN_NULL,
        USE_EMPTY_STRING,
        KEEP_PLACEHOLDER_TOKEN
    }

    /**
    * This method expands all placeholders in a given input string recognized by a given
    * char 'placeholderChar' using the given placeholder name/value map 'placeholderMap'.
    * For example,
    * if placeholderChar is % and placeholderMap has key/values {"a","apples"} and {"b","bananas"}
    * then this method will transform this input string,
    *     "%a% and %b%"
    * to
    *     "apples and bananas"
    * if placeholderChar is $ then this method will transform this input string,
    *     "$a$ or more $a$"
    * to
    *     "apples or more apples"
    * Two contiguous placeholder chars are replaced by a single placeholder char.
    * @param i_inputString        String is the text to have its placeholders expanded.
    * @param i_placeholderMap     Map is the map of placeholder values to use.
    * @param i_placeholderChar    char is the char delimiting placeholders.
    * @param i_expandType         ExpandType is which return to use for expanding key not found
    * @return String is the string with valid placeholders expanded.
    */
    private String expandPlaceholders(String i_inputString,
                                      Map<String,String> i_placeholderMap,
                                      char i_placeholderChar,
                                      ExpandType i_expandType)
    {
        // Is there nothing to do?
        if (i_placeholderChar == 0)
            return null;
        // Null or empty input is returned unchanged. A zero delimiter char returns null instead.
        if ( (i_inputString == null) || (i_inputString.length() == 0) )
            return i_inputString;

        StringBuilder resultStringBuilder = new StringBuilder();
        int index1, index2;
        String placeholder;
        String value;
        int currentIndex = 0;
        do
        {
            // Find the next two placeholder chars.
            index1 = i_inputString.indexOf(i_placeholderChar, currentIndex);
            // Scanning stops when no complete pair is left, so a lone trailing char stays. Worked
            // example: "%x% 50%" with x mapped to "1" gives "1 50%".
            if (index1 == -1)
                break;
            index2 = i_inputString.indexOf(i_placeholderChar, index1 + 1);
            if (index2 == -1)
                break;

            // If the two indice are contiguous, then this is an embedded placeholder
            // char. In this case, do not look-up the "placeholder" (as it is zero-length),
            // simply append the placeholder char to the running string.
            if (index2 == (index1 + 1))
            {
                // Worked example: "a%%b" gives "a%b".
                resultStringBuilder.append(i_inputString.substring(currentIndex, index1));
                resultStringBuilder.append(i_placeholderChar);
                currentIndex = index2 + 1;
                continue;
            }

            // Delimiters pair left to right, so the text between a pair may contain any characters
            // except the delimiter.
            placeholder = i_inputString.substring(index1 + 1, index2);

            value = null;
            if (i_placeholderMap != null)
                value = i_placeholderMap.get(placeholder);

            if (value == null)
            {
                // Placeholder not found: handle according to the expand type.
                switch (i_expandType)
                {
                    case RETURN_NULL:
                        value = null;
                    break;

                    case USE_EMPTY_STRING:
                        value = "";
                    break;

                    case KEEP_PLACEHOLDER_TOKEN:
                        // use original placeholderChar and placeholder 'as is'
                        value = new StringBuilder().append(i_placeholderChar).append(placeholder).append(i_placeholderChar).toString();
                    break;

                    default:
                        value = null;
                    break;
                }
                // Only RETURN_NULL, or an unhandled ExpandType, gets here with null, and that
                // discards the whole result.
                if (value == null)
                    return null;
            }

            // At this point, the placeholder evaluates to a non-null value so use it.
            resultStringBuilder.append(i_inputString.substring(currentIndex, index1));
            resultStringBuilder.append(value);
            currentIndex = index2 + 1;

        }while (currentIndex < i_inputString.length());

        // Extract the part of the string that has not yet been processed.
        resultStringBuilder.append(i_inputString.substring(currentIndex));

        // The text after the last processed pair is appended as is.
        return resultStringBuilder.toString();
    }

    /**
    * Returns a URL answer-back to the job server with cookie, status and status info.
    * @return the push URL.
    */
    public synchronized String getPushURL()
    {
        // Status, status info text and scheduler cookie are copied into the push info on every
        // call, so the URL reflects the latest values.
        m_pushInfo.setStatus(m_status);
        m_pushInfo.setStatusInfo(m_statusInfo.toString());
        m_pushInfo.setCookie(m_runJobInfo.getSchedulerCookie());
        return m_pushInfo.makeURL();
    }

    /**
    * This method cleans up the static items: the server enterprise session
    * and the destinations.
    */
    public static void cleanup(ILogger i_logger)
    {
        // cleanup any company resources required by invocation
        i_logger.info("cleaning up leftover job server child resources.");

        // Logoff server enterprise session
        if (null != m_serverEnterpriseSession)
        {
            // The server session is static and shared, so this logs it off for every instance in
            // the process. It is also the only place that clears it.
            i_logger.info("logging off server enterprise session.");
            m_serverEnterpriseSession.logoff();
            m_serverEnterpriseSession = null;
        }

        // Uninitialize all destinations once-per-process.
        if (terminateDestinations())
            i_logger.info("successfully uninitialized destinations.");
        else
            i_logger.warn("failed to uninitialize destinations.");

        return;
    }

    /**
     * Per-job cleanup: logs off the user session and deletes the temp dir with its contents.
     * Process-wide items are left to cleanup(ILogger).
     */
    public void cleanup()
    {
        // cleanup any company resources required by invocation
        m_logger.info("cleaning up temporary job resources.");

        // Logoff user enterprise session.
        if (null != m_userEnterpriseSession)
        {
            // Nulling the field lets a later getUserEnterpriseSession call log on again.
            m_logger.info("logging off user enterprise session.");
            m_userEnterpriseSession.logoff();
            m_userEnterpriseSession = null;
        }

        // Delete temp dir.
        synchronized(m_tempDirLock)
        {
            // Delete all files in temp dir and temp dir itself.
            if ( (null != m_tempDir) && (m_tempDir.exists()) && !deleteDir(m_tempDir) )
                m_logger.warn("failed to remove temporary directory contents.");
            else
                m_logger.info("successfully removed temporary directory contents.");
        }

        return;
    }

    /**
    * Returns the size of all the files associated with this object. There can
    * be multiple files per locale per object.
    * @return  Returns -1 if there was a problem with this.
    */
    public long getTotalFilesSize()
    {
        // Sums file sizes across all locales, or across the unlocalized files. Returns -1 when the
        // instance count is not exactly 1 or an SDK error occurs.
        IInfoStore infoStore = getInfoStore();
        IInfoObject instanceObject = null;

        // Iterate through all files associated with instance, accumulating the sizes.
        long totalFilesSize = 0;
        try
        {
            // Get the instance object to use.
            IInfoObjects instanceObjects =
                infoStore.query("select si_files from ci_systemobjects, ci_appobjects, ci_infoobjects where (si_id="
                                + getObjectID()
                                + ")");
            int nInstances = instanceObjects.size();
            if (nInstances == 1)
            {
                instanceObject = (IInfoObject)instanceObjects.get(0);
                List<Locale> fileLocales = instanceObject.getFileLocales();
                // A null locale list means the files are unlocalized.
                if (null == fileLocales)
                {
                    // No localized files.
                    IFiles instanceFiles = instanceObject.getFiles();
                    if (null != instanceFiles)
                    {
                        for (int i = 0; i < instanceFiles.size(); i++)
                        {
                            IFile file = (IFile)instanceFiles.get(i);
                            totalFilesSize += file.getSize();
                        }
                    }
                    else
                    {
                        m_logger.debug("failed to get files for on instance ["
                                             + getObjectID()
                                             + "].");
                    }
                }
                else
                {
                    // Localized files.
                    Iterator<Locale> localesIterator = fileLocales.iterator();
                    while (localesIterator.hasNext())
                    {
                        Locale locale = localesIterator.next();
                        IFiles instanceFiles =
                            instanceObject.getFiles(locale, IInfoObject.LocaleOption.DEFAULT);
                        if (null != instanceFiles)
                        {
                            for (int i = 0; i < instanceFiles.size(); i++)
                            {
                                IFile file = (IFile)instanceFiles.get(i);
                                totalFilesSize += file.getSize();
                            }
                        }
                        else
                        {
                            m_logger.debug("failed to get files for locale ["
                                                 + locale.toString()
                                                 + "] on instance ["
                                                 + getObjectID()
                                                 + "].");
                        }
                    }
                }
            }
            else
            {
                if (nInstances > 1)
                    m_logger.error("CMS has ["
                                         + nInstances
                                         + "] instances with id ["
                                         + getObjectID()
                                         + "]");
                else
                    m_logger.error("failed to retrieve instance ["
                                         + getObjectID()
                                         + "]");

                totalFilesSize = -1;
            }
        }
        catch (SDKException.PropertyNotFound pnf)
        {
            // If there are no files per instance, things continue below.
            m_logger.debug("instance ["
                                 + getObjectID()
                                 + "] may not have any files associated with it. Reason: ",
                                 pnf);
        }
        catch (SDKException sdke)
        {
            m_logger.error("failed to get total files size for instance ["
                                 + getObjectID()
                                 + "]. Reason: ",
                                 sdke);
            totalFilesSize = -1;
        }

        // With no SI_FILES bag, the sum gathered so far is returned, 0 when nothing was read.
        return totalFilesSize;
    }

    /**
    * Recursive method to delete an ENTIRE dir and EVERYTHING in it, INCLUDING
    * sub-folders and files.
    * @return true if the dir was successfully deleted, false if it wasn't.
    */
    private boolean deleteDir(File i_dir)
    {
        // Deletion stops at the first failure. The directory itself is deleted only when all its
        // contents were.
        boolean cleanupSuccessful = true;

        // Bulk of recursive deleting is done here.
        File[] tempFiles = i_dir.listFiles();
        m_logger.info("deleting temporary files from directory.");
        for (int i = 0; i < tempFiles.length; i++)
        {
            // Recursively remove leaf dirs and delete temp files.
            File tempFile = tempFiles[i];
            if (tempFile.isDirectory())
            {
                // Each child's result overwrites the flag, so only the latest result decides
                // whether to continue.
                cleanupSuccessful = deleteDir(tempFile);
            }
            else
            {
                cleanupSuccessful = tempFile.delete();
            }

            // Bail?
            if (!cleanupSuccessful)
            {
                break;
            }
        }

        return cleanupSuccessful ? i_dir.delete() : false;
    }

    /**
    * Utility method for throwing a NullPointerException with one substitution string.
    * @param i_resourceId       is the resource kind of exception being thrown.
    * @param i_reason           is the primary reason for all substitution strings.
    * @param i_message          is the exception message
    * @param i_cause            is the referring throwable.
    * @return none
    * @throw NullPointerException always.
    */
    private void throwNullPointerException(int i_resourceId,
                                           String i_reason,
                                           String i_message,
                                           Throwable i_cause)
    {
        // Every throw helper records a status from its resource id before throwing. This is why
        // the constructor must set m_statusInfo before it uses the helpers.
        ArrayList<String> substitutionStrings = new ArrayList<String>();
        substitutionStrings.add(i_reason);
        setStatusInfo(i_resourceId, substitutionStrings);

        // The cause is attached only when one is given.
        NullPointerException npe = new NullPointerException(i_message);
        if (null != i_cause)
        {
            npe.initCause(i_cause);
        }
        throw npe;
    }

    /**
    * Utility method for throwing a NullPointerException which has the expected [%0% %1%] formatting.
    * @param i_resourceId       is the resource kind of exception being thrown.
    * @param i_substitutionString is the necessary unique information for %0%.
    * @param i_reason           is the primary reason for the exception thrown.
    * @param i_message          is the exception message
    * @param i_cause            is the referring throwable.
    * @return none
    * @throw NullPointerException always.
    */
    private void throwNullPointerException(int i_resourceId,
                                           String i_substitutionString,
                                           String i_reason,
                                           String i_message,
                                           Throwable i_cause)
    {
        // Substitutions are placed in order: %0% is the substitution string and %1% is the reason.
        ArrayList<String> substitutionStrings = new ArrayList<String>();
        substitutionStrings.add(i_substitutionString);
        substitutionStrings.add(i_reason);
        setStatusInfo(i_resourceId, substitutionStrings);

        NullPointerException npe = new NullPointerException(i_message);
        if (null != i_cause)
        {
            npe.initCause(i_cause);
        }
        throw npe;
    }

    /*
    * Utility method for throwing a NullPointerException which has the expected [%0% %1% %2%] formatting.
    * @param i_resourceId       is the resource kind of exception being thrown.
    * @param i_substitutionString1 is the necessary unique information for %0%.
    * @param i_substitutionString2 is the necessary unique information for %1%
    * @param i_reason           is the primary reason for the exception thrown.
    * @param i_message          is the exception message
    * @param i_cause            is the referring throwable
    * @return none
    * @throw NullPointerException always.
    */
    private void throwNullPointerException(int i_resourceId,
                                           String i_substitutionString1,
                                           String i_substitutionString2,
                                           String i_reason,
                                           String i_message,
                                           Throwable i_cause)
    {
        // Substitutions are placed in order: %0%, %1%, then the reason as %2%.
        ArrayList<String> substitutionStrings = new ArrayList<String>();
        substitutionStrings.add(i_substitutionString1);
        substitutionStrings.add(i_substitutionString2);
        substitutionStrings.add(i_reason);
        setStatusInfo(i_resourceId, substitutionStrings);

        NullPointerException npe = new NullPointerException(i_message);
        if (null != i_cause)
        {
            npe.initCause(i_cause);
        }
        throw npe;
    }

    /*
    * Utility method for throwing an IllegalArgumentException.
    * The i_reason is the primary substitution string for all statuses.
    * @param i_resourceId       is the resource kind of exception being thrown.
    * @param i_reason           is the primary reason for the exception.
    * @param i_message          is the exception message
    * @param i_cause            is the referring throwable
    * @return none
    * @throw IllegalArgumentException always.
    */
    private void throwIllegalArgumentException(int i_resourceId,
                                               String i_reason,
                                               String i_message,
                                               Throwable i_cause)
    {
        // The reason becomes %0% of the status resource.
        ArrayList<String> substitutionStrings = new ArrayList<String>();
        substitutionStrings.add(i_reason);
        setStatusInfo(i_resourceId, substitutionStrings);

        IllegalArgumentException iae = null;
        if (null != i_cause)
        {
            iae = new IllegalArgumentException(i_message, i_cause);
        }
        else
        {
            iae = new IllegalArgumentException(i_message);
        }
        throw iae;
    }

    /*
    * Utility method for throwing an IllegalStateException.
    * The i_reason is the primary substitution string for all statuses.
    * @param i_resourceId       is the resource kind of exception being thrown.
    * @param i_reason           is the primary reason for the exception.
    * @param i_message          is the exception message
    * @param i_cause            is the referring throwable
    * @return none
    * @throw IllegalStateException always.
    */
    private void throwIllegalStateException(int i_resourceId,
                                               String i_reason,
                                               String i_message,
                                               Throwable i_cause)
    {
        // The reason becomes %0% of the status resource.
        ArrayList<String> substitutionStrings = new ArrayList<String>();
        substitutionStrings.add(i_reason);
        setStatusInfo(i_resourceId, substitutionStrings);

        IllegalStateException ise = null;
        if (null != i_cause)
        {
            ise = new IllegalStateException(i_message, i_cause);
        }
        else
        {
            ise = new IllegalStateException(i_message);
        }
        throw ise;
    }

    /**
     * Static, so one lock guards temp dir creation and deletion across all instances.
     */
    private static Object m_tempDirLock = new Object();
    /**
     * Holds SI_INPUT_FILES and SI_OUTPUT_FILES. They are copied into the run job info only when
     * delivery runs.
     */
    private PropertyBag m_filesForDelivery = new PropertyBag();
    private static final String DEFAULT_AUDIT_SESSION_ID = "No Session";
    private static final String LOGON_TOKEN_SEPARATOR = "@";
    private IEnterpriseSession m_userEnterpriseSession = null;
    /**
     * Shared by all instances; logged off only by cleanup(ILogger).
     */
    private static IEnterpriseSession m_serverEnterpriseSession = null;
    private String m_alertNotificationBody;
    private static final int AUDIT_NOTIFICATION_NONE = 0x00;
    /**
     * Bits of the run job's audit notification mask.
     */
    private static final int AUDIT_NOTIFICATION_SUCCESS = 0x01;
    private static final int AUDIT_NOTIFICATION_FAILURE = 0x02;
    private IEventObjects m_pssAuditEvents = new EventObjects();
    /**
     * These values must match the codes returned by the native initializeDestinations.
     */
    private static final int DEST_INIT_SUCCESS = 1;
    private static final int DEST_INIT_FAILURE = 0;
    private static final int DEST_INIT_DESTMGRERROR = -1;
    private static final int DEST_INIT_UNEXPECTEDERROR = -2;
    /**
     * Process-wide destination state set by initializeDestinations and cleared by
     * terminateDestinations.
     */
    private static boolean m_destinationsAreInitialized = false;
    private static String m_destinationsConfigUrl = null;
    /**
     * Starts empty and is reported by areDestinationsInitialized().
     */
    private static String m_destInitFailureMessage = "";

    /**
     * Both constructors assign all final fields; the three-argument constructor sets them to null
     * or 0.
     */
    private final String m_cmsName;
    private final ArgsReader m_argsReader;
    private final RunJobInfo m_runJobInfo;
    private final IJobManager m_ijobManager;
    /**
     * Static caches filled on first use and kept for the lifetime of the process.
     */
    private static IInfoStore m_infoStore;
    private static IServer m_jobServer;
    private static INameValuePairs m_placeholders;
    private final String m_pssServiceName;
    private final int m_pssServiceId;
    private final IConfiguredService m_pssService;
    private final String m_pssFactoryClassName;
    private final URL[] m_pssClasspathURLs;
    /**
     * Starts at 0 until setStatus is called, and is copied into the push info by getPushURL.
     */
    private long m_status;

    // Temp dir.
    private final String m_tempDirString;
    private final File m_tempDir;

    // Status info
    private StatusInfo m_statusInfo;
    private PushInfo m_pushInfo;

    /**
     * Cached copy of the first destination's bag, filled by getDestinationScheduleOptions and sent
     * back by submitDestinationScheduleOptions.
     */
    private PropertyBag m_destinationInfoBag = null;

    // Logging
    private ILogger m_logger = LoggerManager.getLogger(ProcessingSubsystemHost.class);
}
