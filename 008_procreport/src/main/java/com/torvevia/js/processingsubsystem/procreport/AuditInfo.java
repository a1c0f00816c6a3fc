package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.audit.IEventObjects;
import com.crystaldecisions.sdk.occa.report.application.audit.IAuditResult;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds the auditing information gathered for a job: the EROM IAuditResult, job properties,
 * and the audit events created so far.
 */
public class AuditInfo
{
    private static final ILogger logger = LoggerManager.getLogger(AuditInfo.class.getName());

    public static enum JobType
    {
        Schedule,
        GlobalDeliveryRule,
        PubGenerateBatchScope,
        PubGenerateArtifact,
        PubDuplicateScope
    }

    /**
     * Tracks what info is missing from a pending audit event; an element of the PendingAuditEventWrapper class.
     * The PublicationInstance ID and DocumentScope fields are the ones that may be missing at the time the initial
     * audit event is created.
     */
    public static enum MissingInfoItem
    {
        PublicationInstanceId,
        DocumentScope
    }

    private final IProcessingSubsystemHost host;
    private IAuditResult eromAuditResult;
    private JobType jobType;
    private final String reportName;
    private final String objectName;
    private boolean isInstance;
    private int publicationInstanceId; // 0 for no publication
    private String documentScope; // only for publications
    private final Locale preferredViewingLocale;
    private String errorMsg;

    /**
     * events is the list of audit events that are ready to be serialized and passed over to
     * the Audit subsystem via IEventObjects.add(). pendingEvents is a list of events that
     * are not ready to be serialized but will be when additional info is supplied.
     * events is allocated on construction; pendingEvents remains null until the first time
     * it is needed.
     */
    private final List<AuditEventWrapper> events = new ArrayList<AuditEventWrapper>();

    /**
     * See description of AuditInfo::pendingEvents comment for details. This class is just a pair
     * of AuditEventWrapper and an EnumSet of missing info.
     */
    private final class PendingAuditEventWrapper
    {
        /**
         * missingInfo is the caller's set, kept by reference and emptied by checkPendingEvents as
         * data arrives.
         */
        public AuditEventWrapper event;
        public EnumSet<MissingInfoItem> missingInfo;
        public PendingAuditEventWrapper(AuditEventWrapper event, EnumSet<MissingInfoItem> missingInfo)
        {
            this.event = event;
            this.missingInfo = missingInfo;
        }

        @Override
        public String toString()
        {
            StringBuilder str = new StringBuilder();
            str.append("event=[");
            str.append(event.toString());
            str.append("] missingInfo=[");
            str.append(missingInfo.toString());
            str.append("]");
            return str.toString();
        }
    }
    /**
     * Null whenever no events are pending. It is created on the first addPendingEvent and reset to
     * null once emptied.
     */
    private List<PendingAuditEventWrapper> pendingEvents = null;

    /**
     * Constructor.
     *
     * @param host the processing subsystem host
     * @param jobType the kind of job being audited
     * @param reportName the name of the report
     * @param preferredViewingLocale the preferred viewing locale
     */
    public AuditInfo(IProcessingSubsystemHost host, JobType jobType, String reportName, Locale preferredViewingLocale)
    {
        // documentScope starts null, and nothing in this class changes objectName or isInstance
        // from "" and false.
        this.host = host;
        this.eromAuditResult = null;
        this.jobType = jobType;
        this.reportName = reportName;
        this.objectName = "";
        this.isInstance = false;
        this.publicationInstanceId = 0;
        this.preferredViewingLocale = preferredViewingLocale;
        this.errorMsg = null;
    }

    public IProcessingSubsystemHost getHost()
    {
        return host;
    }

    public void setEromAuditResult(IAuditResult eromAuditResult)
    {
        this.eromAuditResult = eromAuditResult;
    }

    public IAuditResult getEromAuditResult()
    {
        return eromAuditResult;
    }

    public void setJobType(JobType jobtype)
    {
        this.jobType = jobtype;
    }

    public JobType getJobType()
    {
        return this.jobType;
    }

    public String getReportName()
    {
        return reportName;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public Locale getPreferredViewingLocale()
    {
        return preferredViewingLocale;
    }

    public boolean getIsInstance()
    {
        return isInstance;
    }

    /**
     * Sets the publication instance ID and adds it to the pending audit events waiting for it.
     *
     * @param publicationInstanceId
     */
    public void setPublicationInstanceId(int publicationInstanceId)
    {
        this.publicationInstanceId = publicationInstanceId;
        // Every call, including one with 0, fills pending events waiting for the id. Events
        // already in the ready list are not updated.
        checkPendingEvents(MissingInfoItem.PublicationInstanceId, String.valueOf(publicationInstanceId));
    }

    public int getPublicationInstanceId()
    {
        return publicationInstanceId;
    }

    public void setDocumentScope(String documentScope)
    {
        this.documentScope = documentScope;
        // A null scope still counts as supplied and clears the item from pending events.
        checkPendingEvents(MissingInfoItem.DocumentScope, documentScope);
    }

    public String getDocumentScope()
    {
        return documentScope;
    }

    boolean isRefreshEventEnabled()
    {
        return host.isAuditEventEnabled(1003);
    }

    /**
     * Returns the error message set for the job, if any.
     *
     * @return the error message, or null
     */
    public String getErrorMsg()
    {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    /**
     * Sets the error message for all audit events in the events collection AND the pending events.
     */
    public void setAllEventsErrorMsg(String errorMsg)
    {
        // A failure on one event is logged and the loop goes on with the rest.
        for (AuditEventWrapper event : events)
        {
            setEventErrorMsg(event, errorMsg);
        }

        if (pendingEvents != null)
        {
            for (PendingAuditEventWrapper event : pendingEvents)
            {
                setEventErrorMsg(event.event, errorMsg);
            }
        }
    }

    private void setEventErrorMsg(AuditEventWrapper event, String errorMsg)
    {
        try
        {
            event.setErrorMessage(errorMsg);
        }
        catch (SDKException sdkEx)
        {
            // This error message does not have params, so we log the exception directly
            if (logger.isWarnEnabled())
                logger.warn("Caught exception while setting error message into audit event", sdkEx);
        }
    }

    /**
     * Adds an audit event wrapper to the event collection.
     *
     * DO NOT add events to the collection until they are complete.
     */
    public void addEvent(AuditEventWrapper event)
    {
        // The assert runs only with assertions enabled; otherwise a null is added to the list.
        assert event != null;
        if (logger.isDebugEnabled()) logger.debug("Adding audit event to list: " + event.toString());
        events.add(event);
    }

    /**
     * Returns the current collection of previously-added audit events, for specialized users.
     *
     * Hint: use collectEvents to copy to an IEventObjects collection.
     */
    public List<AuditEventWrapper> getEvents()
    {
        // This is the live list, not a copy, so changes made through it affect what collectEvents
        // passes on.
        return events;
    }

    /**
     * Collects the list of AuditEventWrappers from the local list into the IEventObjects collection.
     */
    public void collectEvents(IEventObjects auditEvents)
    {
        // The list is not cleared, so a second call adds the same events again. Pending events are
        // never passed on, only logged.
        for (AuditEventWrapper event : events)
        {
            auditEvents.add(event.getRealAuditEvent());
        }

        // Warn about pending events stuck waiting for additional info.
        if (logger.isWarnEnabled() && pendingEvents != null && pendingEvents.size() > 0)
        {
            logger.warn("There are " + String.valueOf(pendingEvents.size()) +
                            " audit events that are waiting for more info.");
            for (PendingAuditEventWrapper pendingEvent : pendingEvents)
            {
                logger.warn(pendingEvent.toString());
            }
        }
    } // end collectEvents

    /**
     * Adds an audit event wrapper to the pending event collection, which is processed as more
     * info is received. When all the info is received, the event is moved on to the normal
     * event collection.
     *
     * @param event the audit event for future serialization
     * @param missingInfo a set of indicators for the currently unavailable info in the event
     */
    public void addPendingEvent(AuditEventWrapper event, EnumSet<MissingInfoItem> missingInfo)
    {
        assert event != null;

        // Lazily instantiate pendingEvents so it is not allocated for the regular audit events which are added most of the time
        if (null == pendingEvents) pendingEvents = new ArrayList<PendingAuditEventWrapper>(2);

        PendingAuditEventWrapper pendingEvent = new PendingAuditEventWrapper(event, missingInfo);
        if (logger.isDebugEnabled()) logger.debug("Adding audit event to pending list: " + pendingEvent.toString());
        pendingEvents.add(pendingEvent);
    }

    /**
     * Called when a recently supplied datum may complete audit events previously collected via
     * addPendingEvent. The datum is added to every pending event missing it; events that no longer
     * miss any info are moved to the regular events.
     *
     * @param missingInfoItem indicates what datum is now available that was formerly missing
     * @param missingInfoValue the value of the datum
     */
    private void checkPendingEvents(MissingInfoItem missingInfoItem, String missingInfoValue)
    {
        if (null != pendingEvents)
        {
            Iterator<PendingAuditEventWrapper> iter = pendingEvents.iterator();
            while (iter.hasNext())
            {
                PendingAuditEventWrapper pendingEvent = iter.next();
                // Only the supplied item is filled in; other missing items stay pending.
                if (pendingEvent.missingInfo.contains(missingInfoItem))
                {
                    addMissingInfo(pendingEvent.event, missingInfoItem, missingInfoValue);
                    // The item is removed even if addMissingInfo failed and only logged, so the
                    // event can move on without that detail.
                    pendingEvent.missingInfo.remove(missingInfoItem);
                }

                // This runs for every event, so one added with an empty set moves to the ready
                // list on the next setter call of either kind.
                if (pendingEvent.missingInfo.isEmpty())
                {
                    // We've filled in the missing info for this one, move it to the "ready to log" collection
                    if (logger.isDebugEnabled()) logger.debug("Removing audit event from pending list: " + pendingEvent.toString());
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // looping over the same list.
                    iter.remove();
                    // Moved events go straight into the list, skipping addEvent and its debug
                    // logging.
                    events.add(pendingEvent.event);
                }
            }

            // Resetting to null keeps the rule that null means nothing is pending, which
            // collectEvents and this method rely on.
            if (pendingEvents.size() == 0) pendingEvents = null;
        }
    }

    /**
     * Helper method for checkPendingEvents, which adds the missing info to the audit event
     *
     * @param event
     * @param missingInfoItem
     * @param missingInfoValue
     */
    private void addMissingInfo(AuditEventWrapper event, MissingInfoItem missingInfoItem, String missingInfoValue)
    {
        try
        {
            switch (missingInfoItem)
            {
                case PublicationInstanceId:
                    event.addDetail(37, missingInfoValue);
                    break;
                case DocumentScope:
                    event.addDetail(36, missingInfoValue);
                    break;
                default:
                    // This is unreachable while both enum values are handled; the assert fires
                    // only with assertions enabled.
                    assert false;
            }
        }
        catch (SDKException sdkEx)
        {
            // The error message for this log does not have params, so we log the exception directly
            if (logger.isWarnEnabled())
                logger.warn("addDetail threw an exception in AuditInfo.addMissingInfo: ", sdkEx);
        }
    }
}
