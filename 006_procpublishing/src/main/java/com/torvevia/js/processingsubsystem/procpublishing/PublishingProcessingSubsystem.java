/*
 * Runs one publication job for the job-server host. It loads the publication through the user's
 * session, obtains a remote publishing service for the publication's recorded server, and starts
 * or rejoins the job there. It then polls until the job ends, writes the publication back and maps
 * the outcome to a job status. Two InfoStores are kept, one from the user session and one from the
 * server session. Whether the job was rerun decides which one saves the publication, and the same
 * choice is reused after completion. The nested queryer turns service statuses into the status
 * monitor's form for the polling loop.
 */
package com.torvevia.js.processingsubsystem.procpublishing;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.provided.IConfigHelper;
import com.torvevia.js.processingsubsystem.shared.provided.IJobStatus;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.torvevia.publisher.exception.PublishingException;
import com.torvevia.publisher.logging.PublicationLogger;
import com.torvevia.publisher.processing.ProcessingMain;
import com.torvevia.publisher.statusmonitor.JobStatus;
import com.torvevia.publisher.statusmonitor.StatusMonitor;
import com.torvevia.sdk.oca2.publishing.IPublishingService;
import com.torvevia.sdk.plugin.desktop.publication.IPublication;
import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStoreFactory;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.occa.security.internal.SecurityFactory;
import com.crystaldecisions.sdk.occamgr.internal.OCCAMgrFactory;
import com.crystaldecisions.sdk.pojomgr.internal.IPOJOMgr;
import com.crystaldecisions.sdk.pojomgr.internal.IPOJOServiceFactory;
import com.crystaldecisions.sdk.pojomgr.internal.POJOMgrFactory;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The Publishing processing subsystem which is used to assign publications to
 * Publisher servers for processing.
 */
public class PublishingProcessingSubsystem extends Object implements IProcessingSubsystem
{
    private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.js.child.processingsubsystem.procpublishing");

    public PublishingProcessingSubsystem()
    {
        return;
    }

    /**
     * Override the processing subsystem run method to run a publication.
     * 1) Look up publication object
     * 2) Get the PublisherService
     * 3) Determine the current status of the publication on the Publisher server
     * 4) If it is neither running nor unknown, then tell service to prepareRerun, otherwise commit the publication via the server InfoStore
     * 5) If the job is not currently running, then tell the service to run the publication
     * 6) Poll the status of the job using the same mechanism as the Scheduling Service
     * 7) When the job has completed, then if successful mark the job as successful.  If unsuccessful,
     * then check the error messages associated with the publication and assign with the appropriate retry behavior.
     * -1) This catch block catches all SDKExceptions thrown during the body of the try block of this run method.
     */
    public IJobStatus run(IProcessingSubsystemHost host)
    {
        IEnterpriseSession eSession = host.getUserEnterpriseSession();
        String objectID = host.getObjectID();
        // The object id must be a decimal integer; a NumberFormatException from parseInt is not an
        // SDKException, so it escapes run instead of becoming a retry status.
        int pubID = Integer.parseInt(objectID);

        IInfoStore infoStore = null;
        IInfoStore serverInfoStore = null;
        if (LOG.isInfoEnabled())
        {
            LOG.info("Running publication ["+pubID+"]");
        }
        IPublication publication = null;
        try
        {
            // The user session rebuilt here backs the user InfoStore, the service lookup and the
            // fallback PublicationLogger below.
            ISecuritySession session = SecurityFactory.getFactory().makeSecurityMgr().getSession(eSession.getSerializedSession());
            infoStore = (IInfoStore) InfoStoreFactory.getFactory().makeOCCA("", session);

            // The server session's InfoStore is used to commit the publication only when the job
            // is found RUNNING or UNKNOWN.
            ISecuritySession serverSession =
                SecurityFactory.getFactory().makeSecurityMgr().getSession(host.getServerEnterpriseSession().getSerializedSession());
            serverInfoStore = (IInfoStore) InfoStoreFactory.getFactory().makeOCCA("", serverSession);

            IInfoObjects objs =
                infoStore.query(
                    "SELECT SI_PUBLICATION_SERVER_NAME, SI_PUBLICATION_LOG_FILE_ID FROM CI_INFOOBJECTS WHERE SI_ID=" + pubID);
            // Zero matches and more than one match are both treated as a missing publication, and
            // the job is retried.
            if (objs == null || objs.size() != 1)
            {
                if (LOG.isErrorEnabled())
                {
                    LOG.error("Cannot find publication ["+pubID+"]");
                }
                return IJobStatus.FailureButRetry;
            }

            publication = (IPublication) objs.get(0);
            String pubServer = publication.getPublicationServerName();

            // The server name stored on the publication is passed as the target of the remote
            // service; a null service means no factory was registered or the lookup failed.
            IPublishingService service = getService(session, pubServer);
            if (service == null)
            {
               if (LOG.isErrorEnabled())
               {
                   LOG.error("Cannot find PublishingService, it is null");
               }
               return IJobStatus.FailureButRetry;
            }

            int serverGroupMode = publication.getSchedulingInfo().getServerGroupChoice();
            int serverGroup = publication.getSchedulingInfo().getServerGroup();
            if (LOG.isInfoEnabled()) {
            	LOG.info("Initializing service with serverGroupMode ["+serverGroupMode+"] and serverGroup ["+serverGroup+"]");
            }
            // The service is initialised with the publication's server-group settings before any
            // status, run or server-name call is made on it.
            service.init(serverGroupMode, serverGroup);

            if (LOG.isInfoEnabled()) {
            	LOG.info("Retrieving status of publication [" + pubID + "] on server [" + service.getServerName() + "]");
            }
            ProcessingMain.JobStatusEnum curStatus = service.getStatus(pubID);
            if (LOG.isInfoEnabled()) {
            	LOG.info("Status of publication [" + pubID + "] on server [" + service.getServerName() + "] is [" + curStatus+"]");
            }
            // The server the service reports is written onto the publication so that the save or
            // commit below persists it.
            String curServer = service.getServerName();
            publication.setPublicationServerName(curServer);

            // Example: a status of SUCCESS or FAILURE gives doRerun true, so the user InfoStore
            // saves and prepareRerun is called. RUNNING or UNKNOWN gives false, so the server
            // InfoStore commits and no rerun is prepared.
            boolean doRerun =
                (curStatus != ProcessingMain.JobStatusEnum.RUNNING && curStatus != ProcessingMain.JobStatusEnum.UNKNOWN);
            if (doRerun)
            {
                publication.save();
            	if (LOG.isInfoEnabled()){
            		LOG.info("Prepare publication [" + pubID + "] for rerun on server [" + service.getServerName() + "]");
            	}
                service.prepareRerun(pubID);
            }
            else
            {
                IInfoObjects objsToSave = serverInfoStore.newInfoObjectCollection();
                objsToSave.add(publication);
                serverInfoStore.commit(objsToSave);
            }

            // UNKNOWN still leads to a run call, while RUNNING skips it and only waits, which
            // rejoins a job already in progress.
            if (curStatus != ProcessingMain.JobStatusEnum.RUNNING) {
            	if (LOG.isInfoEnabled()){
            		   LOG.info("Run publication [" + pubID + "] on server [" + service.getServerName() + "]");
            	 }
                service.run(pubID);
            }

            if (LOG.isInfoEnabled()){
            	LOG.info("Waiting for publication [" + pubID + "] to complete on server [" + service.getServerName() + "]" );
            }
            boolean jobSuccessful = false;
            try
            {
                // The queryer is bound to the same service instance, so polling asks the same
                // server that ran the job.
                jobSuccessful = StatusMonitor.waitForJobToComplete(pubID, new PublicationJobStatusQueryer(service), null);
            }
            catch (PublishingException.JobStatusNotFound pe)
            {
                // For just this specific exception, the JS job fails without retry.
                return IJobStatus.Failure;
            }
            if (LOG.isInfoEnabled()){
            	LOG.info("Publication [" + pubID + "] completed on server [" + service.getServerName() + "]. Success? [" + jobSuccessful +"]");
            }

            if (!jobSuccessful)
            {
                // After a failed wait the status is read again. If it is UNKNOWN, the run returns
                // before the publication is re-queried or saved, and its server name is not
                // cleared.
                curStatus = service.getStatus(pubID);
                if (curStatus == ProcessingMain.JobStatusEnum.UNKNOWN)
                {
                    // Last ditch effort to retrieve error message which we will set on the job status info
                    PublicationLogger dummyLogger = new PublicationLogger(pubID, session, publication);
                    // The message for this key is looked up with no substitution arguments and
                    // becomes the host's status info.
                    host.setStatusInfo(dummyLogger.getMessage("FBE60211", new Object[0]));
                    return IJobStatus.FailureButRetry;
                }
            }

            // Re-query the publication instead of trying to save the one we have
            // since it may have been updated by the publisher already (i.e. SI_STATUSINFO)
            objs =
                infoStore.query(
                    "SELECT SI_PUBLICATION_SERVER_NAME, SI_PUBLICATION_LAST_STATE, SI_STATUSINFO, SI_STATUS FROM CI_INFOOBJECTS WHERE SI_ID="
                        + pubID);
            // The same single-match rule applies after completion; a mismatch returns a retry
            // without saving the cleared server name.
            if (objs == null || objs.size() != 1)
            {
            	if (LOG.isErrorEnabled()){
            		LOG.error("Cannot find publication ["+pubID+"] after job has completed");
            	}
                return IJobStatus.FailureButRetry;
            }
            publication = (IPublication) objs.get(0);

            // In either success or failure case, the server name is always cleared out
            publication.setPublicationServerName("");

            // Simply follow the same logic to determine whether to use infoStore or serverInfoStore to commit the properties.
            if (doRerun)
            {
                publication.save();
            }
            else
            {
                IInfoObjects objsToSave = serverInfoStore.newInfoObjectCollection();
                objsToSave.add(publication);
                serverInfoStore.commit(objsToSave);
            }

            // Success needs both the monitor's result and a schedule status of 1 on the re-queried
            // publication; any other combination is a failure that is retried.
            if (jobSuccessful && publication.getPublicationState().getScheduleStatus() == 1)
            {
            	if (LOG.isInfoEnabled()) {
            		LOG.info("Publication [" + pubID + "] processing completed successfully.");
            	}
                return IJobStatus.Success;
            }
            else
            {

            	if (LOG.isErrorEnabled()) {
            		LOG.error("Publication [" + pubID + "] proccessing did not complete successfully."  );
            	}

                // Status info comes from the publication's substitution strings, one per line, and
                // may be empty.
                host.setStatusInfo(buildStatusInfoString(publication).toString());
                return IJobStatus.FailureButRetry;
            }
        }
        catch (SDKException e)
        {
            if (LOG.isErrorEnabled())
            {
            	LOG.error("Exception caught while processing publication ["+pubID+"]",e);
            }
            // Status info is set only when the publication was already loaded; exceptions thrown
            // earlier return a retry with no status info.
            if (publication != null)
            {
                Locale locale = null;
                try
                {
                    // A failure to read the user's locale is ignored, and a null locale falls back
                    // to the JVM default.
                    locale = eSession.getUserInfo().getLocale();
                }
                catch (SDKException sdke)
                {
                   // Do nothing
                }
                if (locale == null)
                {
                    locale = Locale.getDefault();
                }
                host.setStatusInfo(e.getMessage(locale));
            }
            return IJobStatus.FailureButRetry;
        }
    }

    /**
     * Override the processing subsystem stop method.
     * Stopping publications is not supported; always returns false.
     */
    public boolean stop()
    {
        return false;
    }

    /**
     * Always returns false.
     */
    public boolean validate(IConfigHelper i_configHelper)
    {
        return false;
    }

    /**
     * Queries the publishing service for the job status.
     */
    public static class PublicationJobStatusQueryer extends Object implements StatusMonitor.StatusQueryer
    {
        /**
         * Keeps the service from run so every poll goes to the server that is running the job.
         */
        private IPublishingService m_service;

        public PublicationJobStatusQueryer(IPublishingService i_service)
        {
            m_service = i_service;
            return;
        }
        /**
         * Each element must be an Integer job id, otherwise the cast throws. SUCCESS, FAILURE and
         * RUNNING map directly, and any other status such as UNKNOWN is reported as FAILURE. An
         * empty collection yields an empty map.
         */
        public Map queryForStatus(Collection jobs)
        {
            Map jobStatus = new HashMap();
            Iterator iter = jobs.iterator();
            while (iter.hasNext())
            {
                Integer nextJob = (Integer) iter.next();
                ProcessingMain.JobStatusEnum status = m_service.getStatus(nextJob.intValue());
                if (status == ProcessingMain.JobStatusEnum.SUCCESS)
                {
                    jobStatus.put(nextJob, new JobStatus(nextJob.intValue(), JobStatus.SUCCESS));
                }
                else if (status == ProcessingMain.JobStatusEnum.FAILURE)
                {
                    jobStatus.put(nextJob, new JobStatus(nextJob.intValue(), JobStatus.FAILURE));
                }
                else if (status == ProcessingMain.JobStatusEnum.RUNNING)
                {
                    jobStatus.put(nextJob, new JobStatus(nextJob.intValue(), JobStatus.RUNNING));
                }
                else
                {
                    jobStatus.put(nextJob, new JobStatus(nextJob.intValue(), JobStatus.FAILURE));
                }
            }
            return jobStatus;
        }
    }

    /**
     * Builds a remote-invocation publishing service for the named server. It returns null, and
     * does not throw, when the factory is absent or an SDKException occurs, and run treats null as
     * a retry.
     */
    private static IPublishingService getService(ISecuritySession session, String server)
    {
        if (LOG.isInfoEnabled()){
        	LOG.info("Retrieving publishing service, server name specified is [" + server + "]");
        }
        try
        {
            IPOJOServiceFactory factory = (IPOJOServiceFactory) OCCAMgrFactory.getOCCAMgr().getOCCAFactory2("PublishingService");
            if (factory == null)
            {
                return null;
            }
            return (IPublishingService) POJOMgrFactory.getPOJOMgr().makePOJO("PublishingService", IPOJOMgr.InvocationPolicy.REMOTE_INVOCATION, server, session, factory);
        }
        catch (SDKException sdke)
        {
        	LOG.error("Could not retrieve publishing service", sdke);
            return null;
        }
    }

    /**
     * Walks SI_STATUSINFO, then its SI_SUBST_STRINGS bag, then the entries read through SI_TOTAL,
     * appending each entry followed by a newline. For example, two strings "a" and "b" give
     * "a\nb\n". A missing property or value at any level, or any Throwable, gives an empty buffer.
     */
    private static StringBuffer buildStatusInfoString(IPublication pub)
    {
        try
        {
            // This is a struct property
            IProperty statusProp = pub.properties().getProperty(PropertyIDs.SI_STATUSINFO);
            if (statusProp == null)
            {
                return new StringBuffer();
            }
            IProperties errorBag = (IProperties) statusProp.getValue();

            if (errorBag == null)
            {
                return new StringBuffer();
            }

            IProperty substStrings = errorBag.getProperty(PropertyIDs.SI_SUBST_STRINGS);
            if (substStrings == null)
            {
                return new StringBuffer();
            }

            PropertyBag substStringValues = (PropertyBag) substStrings.getValue();
            if (substStringValues == null)
            {
                return new StringBuffer();
            }

            PropertyArrayHelper messages = new PropertyArrayHelper(substStringValues, PropertyIDs.SI_TOTAL);
            StringBuffer statusInfo = new StringBuffer();
            for (int i = 0; i < messages.size(); i++)
            {
                statusInfo.append(messages.get(i).toString()).append("\n");
            }
            return statusInfo;
        }
        catch (Throwable t)
        {
            return new StringBuffer();
        }
    }
}
