package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.publisher.document.DistributionUserInfo;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.report.application.audit.IAuditResult;
import com.crystaldecisions.sdk.occa.report.application.audit.IRefreshAuditInfo;
import com.crystaldecisions.sdk.occa.report.application.audit.IViewAuditInfo;
import com.crystaldecisions.sdk.occa.report.application.audit.IViewUniverseInfo;
import com.crystaldecisions.sdk.occa.report.data.IParameterField;
import com.crystaldecisions.sdk.occa.report.data.IValue;
import com.crystaldecisions.sdk.occa.report.data.ParameterField;
import com.crystaldecisions.sdk.occa.report.data.Values;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportPrinterOptions;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This class creates AuditEventWrapper objects for each of the kinds of audit events that are handled by the
 * Processing Subsystem (save, refresh, prompt and print), and adds them to the AuditInfo of the job.
 */
public final class AuditEventWrapperFactory
{
    private static final ILogger logger = LoggerManager.getLogger(AuditEventWrapperFactory.class.getName());
    private static final String DELIVERY_PUBLISHING = "2";  // This is the "DeliveryPublishing" format ID,
                                                            // setting this subtype on the audit event (Delivery Publishing)
    private static final String PRINTING_DESTINATION = "CrystalEnterprise.Printer";

    // No instances of this class are allowed.
    private AuditEventWrapperFactory() { }

    /**
     * Creates a Report Save audit event and adds it to the audit info of the job.
     * @param i_sizeDetail the size in bytes, in string form, of the resulting report file.
     * @param i_fileName the name of the file
     * @param i_exportFormat the export file format id.
     * @param i_startTime begin time for when this audit event starts
     * @param i_endTime end time for this audit event
     * @param i_description optional file description
     * @param i_succeeded whether the save operation was successful
     * @param i_errorMsg error message, if it was not successful
     * @param io_auditInfo the auditing information being gathered for this job.
     * @throws SDKException
     */
    public static void createSaveAuditEvent(String i_sizeDetail, String i_fileName, int i_exportFormat, long i_startTime,
                                            long i_endTime, String i_description, boolean i_succeeded, String i_errorMsg, AuditInfo io_auditInfo)
    throws SDKException
    {
        // The event is built only when the host has this event id enabled; otherwise nothing is
        // recorded and no universe info is read.
        if (io_auditInfo.getHost().isAuditEventEnabled(1008))
        {
            // Only export format id 0 sets the flag passed to create; the refresh, prompt and
            // print events always pass false.
            boolean isExportToCR = i_exportFormat == 0;

            AuditEventWrapper eventWrapper = AuditEventWrapper.create(
                io_auditInfo.getHost(),
                io_auditInfo.getPreferredViewingLocale(),
                1008,
                isExportToCR,
                io_auditInfo.getHost().getUserEnterpriseSession().getSessionCUID(),
                i_startTime,
                i_endTime,
                i_succeeded,
                i_errorMsg);

            // The size is passed through as given; only the file name and description below are
            // replaced by "" when null.
            eventWrapper.addDetail(17, i_sizeDetail);
            eventWrapper.addDetail(22, exportFormatToString(i_exportFormat));
            eventWrapper.addDetail(18, i_fileName == null ? "" : i_fileName);
            // These two details are always fixed at "0" for a save.
            eventWrapper.addDetail(21, "0");
            eventWrapper.addDetail(23, "0");
            eventWrapper.addDetail(24, i_description == null ? "" : i_description);

            // Universe details come from the view part of the EROM result and are numbered from
            // bunch 1; a null result or null view info adds none.
            addBasicUniverseInfo(io_auditInfo.getEromAuditResult(), eventWrapper);

            io_auditInfo.addEvent(eventWrapper);
        }
    } // end createSaveAuditEvent

    /**
     * Converts an export file format ID to the format name used in the audit event.
     * This is the file extension of the format, with the leading "." removed.
     */
    private static String exportFormatToString(int i_exportFormat)
    {
        String exportFileExtension = ConvUtilities.getCEReportFormatExtension(i_exportFormat);
        // Only a dot in first position is stripped: ".pdf" gives "pdf", while "pdf" or "a.b" come
        // back unchanged.
        return exportFileExtension.indexOf(".") == 0 ? exportFileExtension.substring(1) : exportFileExtension;
    } // end exportFormatToString

    /**
     * Create an audit event for each of the refresh operations performed by this report.
     * @param i_sizeDetail size of the report, measured on disk in bytes, in string form
     * @param i_startTime timestamp for the beginning of this audit event
     * @param i_endTime timestamp for the end of this audit event
     * @param i_succeeded whether or not the refresh was successful
     * @param i_errorMsg error message to record (should be null when success is true)
     * @param io_auditInfo audit information collected thus far for the job
     * @throws SDKException
     */
    public static void createRefreshAuditEvents(String i_sizeDetail, long i_startTime, long i_endTime,
                                                boolean i_succeeded, String i_errorMsg, AuditInfo io_auditInfo)
    throws SDKException
    {
        // The enabled check runs once for all refreshes, and a result with no refresh infos makes
        // no event. Every event shares the same size, times, outcome and error message.
        if (io_auditInfo.getHost().isAuditEventEnabled(1003))
        {
            Collection<IRefreshAuditInfo> refreshInfos = io_auditInfo.getEromAuditResult().getRefreshAuditInfos();
            for (IRefreshAuditInfo refreshInfo : refreshInfos)
            {
                createRefreshAuditEvent(refreshInfo, i_sizeDetail, i_startTime, i_endTime, i_succeeded, i_errorMsg, io_auditInfo);
            }
        }
    }

    /*
     * Helper -- Create an audit event for a single refresh operation performed by this report.
     */
    private static void createRefreshAuditEvent(IRefreshAuditInfo i_refreshAuditInfo,
                                                String i_sizeDetail, long i_startTime, long i_endTime,
                                                boolean i_succeeded, String i_errorMsg, AuditInfo io_auditInfo)
    throws SDKException
    {
            AuditEventWrapper eventWrapper = AuditEventWrapper.create(
                io_auditInfo.getHost(),
                io_auditInfo.getPreferredViewingLocale(),
                1003,
                false,
                io_auditInfo.getHost().getUserEnterpriseSession().getSessionCUID(),
                i_startTime,
                i_endTime,
                i_succeeded,
                i_errorMsg);

            eventWrapper.addDetail(17, i_sizeDetail);
            eventWrapper.addDetail(25, i_refreshAuditInfo.getQueryText());
            eventWrapper.addDetail(63, Integer.toString(i_refreshAuditInfo.getTotalRecordsRead()));
            // Locale.getDisplayName() renders the name in the JVM's default display locale, not in
            // the preferred locale itself.
            eventWrapper.addDetail(99, io_auditInfo.getPreferredViewingLocale().getDisplayName());

            // Unlike the save and prompt events, this records the single universe of this refresh
            // without a bunch id.
            addUniverseInfoFromRefresh(i_refreshAuditInfo, eventWrapper);

            // Publication details are added only if the publication instance ID is already above 0
            // at this point.
            addPublicationInfo(io_auditInfo, eventWrapper);

            io_auditInfo.addEvent(eventWrapper);
    } // end createRefreshAuditEvent

    /**
     * Adds Publication-related information to audit event wrapper, if the publication instance ID in the
     * auditInfo structure is positive. The publication instance ID is logged, as well as the document scope.
     * NO-OP otherwise.
     */
    private static void addPublicationInfo(AuditInfo i_auditInfo, AuditEventWrapper io_eventWrapper)
    throws SDKException
    {
        if (i_auditInfo != null)
        {
            int pubInstanceId = i_auditInfo.getPublicationInstanceId();
            // 0 means no publication; negative ids are skipped the same way.
            if (pubInstanceId > 0)
            {
                io_eventWrapper.addDetail(37, Integer.toString(pubInstanceId));
                String docScope = i_auditInfo.getDocumentScope();
                io_eventWrapper.addDetail(36, (docScope == null) ? "" : docScope);
            }
        }
    }

    /**
     * Adds Universe-related info to the audit event wrapper, from IViewUniverseInfo extracted from the EROM audit result.
     */
    private static void addBasicUniverseInfo(IAuditResult i_eromAuditResult, AuditEventWrapper io_eventWrapper)
    throws SDKException
    {
        if (i_eromAuditResult != null)
        {
            IViewAuditInfo viewAuditInfo = i_eromAuditResult.getViewAuditInfo();
            if (viewAuditInfo != null)
            {
                Set<IViewUniverseInfo> infos = viewAuditInfo.getUniverseInfos();
                // Bunch ids start at 1 and tie each universe's cuid and name together. Their order
                // follows the set's iteration order.
                int bunchId = 1; // yes, start at 1, not 0!

                for (IViewUniverseInfo info : infos)
                {
                    String cuid = info.getCuid();
                    String name = info.getName();

                    io_eventWrapper.addDetail(13, cuid == null ? "" : cuid, bunchId);
                    io_eventWrapper.addDetail(14, name == null ? "" : name, bunchId);

                    bunchId++;
                }
            }
        }
    }

    /**
     * Add universe-info to the refresh audit event..if any.
     * @param i_refreshAuditInfo
     * @param io_eventWrapper
     * @throws SDKException
     */
    private static void addUniverseInfoFromRefresh(IRefreshAuditInfo i_refreshAuditInfo, AuditEventWrapper io_eventWrapper)
    throws SDKException
    {
        if (i_refreshAuditInfo != null)
        {
            // Cuid and name are added without bunch ids and without null substitution. Each query
            // object becomes its own detail, with null recorded as "".
            io_eventWrapper.addDetail(13, i_refreshAuditInfo.getUniverseCuid());
            io_eventWrapper.addDetail(14, i_refreshAuditInfo.getUniverseName());

            Collection<String> objects = i_refreshAuditInfo.getQueryObjects();
            for (String object : objects)
            {
                io_eventWrapper.addDetail(31, (object == null ? "" : object));
            }
        }
    }

    /**
     * Creates a Report Prompt audit event (PROMPT) and adds it to the auditInfo structure.
     *
     * The values of the audited parameters are added to the event.
     *
     * @param i_parameterFields parameter values for the report
     * @param i_startTime begin time for when this audit event starts
     * @param i_endTime end time for this audit event
     * @param i_succeeded whether the prompt operation was successful
     * @param i_errorMsg error message, if it was not successful
     * @param io_auditInfo the auditing information being gathered for this job.
     * @throws SDKException
     */
    public static void createPromptAuditEvent(List<IParameterField> i_parameterFields, long i_startTime,
                                              long i_endTime, boolean i_succeeded, String i_errorMsg, AuditInfo io_auditInfo)
    throws SDKException
    {
        // A null or empty parameter list records no prompt event, even when the event is enabled.
        if (i_parameterFields != null && i_parameterFields.size() != 0)
        {
            AuditEventWrapper eventWrapper = createPromptAuditEventHelper(i_parameterFields,
                                              i_startTime, i_endTime, i_succeeded, i_errorMsg, io_auditInfo);
            // The helper returns null when the event is disabled.
            if (null != eventWrapper) io_auditInfo.addEvent(eventWrapper);
        }
    }

    /**
     * Creates a Report Prompt audit event (PROMPT) and adds it to the pendingEvents collection.
     * See description of createPromptAuditEvent above for details.
     */
    public static void createPendingPromptAuditEvent(List<IParameterField> i_parameterFields, long i_startTime,
                                                     long i_endTime, boolean i_succeeded, String i_errorMsg, AuditInfo io_auditInfo)
    throws SDKException
    {
        if (i_parameterFields != null && i_parameterFields.size() != 0)
        {
            if (logger.isDebugEnabled()) logger.debug("Creating pending PROMPT audit event.");

            AuditEventWrapper eventWrapper = createPromptAuditEventHelper(i_parameterFields,
                                              i_startTime, i_endTime, i_succeeded, i_errorMsg, io_auditInfo);
            if (null != eventWrapper)
            {
                // The event stays pending until both setPublicationInstanceId and setDocumentScope
                // are called after this point; values set earlier are not copied into it. The set
                // is stored and emptied in place, so each event needs its own set.
                EnumSet<AuditInfo.MissingInfoItem> missingInfo =
                    EnumSet.of(AuditInfo.MissingInfoItem.PublicationInstanceId, AuditInfo.MissingInfoItem.DocumentScope);
                io_auditInfo.addPendingEvent(eventWrapper, missingInfo);
            }
        }
    }

    /*
     * Helper -- Create the prompt audit event, but do not add it to any collection of audit events.
     */
    private static AuditEventWrapper createPromptAuditEventHelper(List<IParameterField> i_parameterFields, long i_startTime,
                                            long i_endTime, boolean i_succeeded, String i_errorMsg, AuditInfo io_auditInfo)
    throws SDKException
    {
        AuditEventWrapper eventWrapper;
        // Returning null instead of an event lets both callers skip adding it when the event is
        // disabled.
        if (io_auditInfo.getHost().isAuditEventEnabled(1004))
        {
            eventWrapper = AuditEventWrapper.create(
                    io_auditInfo.getHost(),
                    io_auditInfo.getPreferredViewingLocale(),
                    1004,
                    false,
                    io_auditInfo.getHost().getUserEnterpriseSession().getSessionCUID(),
                    i_startTime,
                    i_endTime,
                    i_succeeded,
                    i_errorMsg);

            addBasicUniverseInfo(io_auditInfo.getEromAuditResult(), eventWrapper);
            addParameterValues(i_parameterFields, eventWrapper);
        }
        else
        {
            eventWrapper = null;
        }
        return eventWrapper;
    } // end createPromptAuditEventHelper

    /**
     * Add parameter values to the audit event.
     */
    private static void addParameterValues(List<IParameterField> runtimeParameterFields, AuditEventWrapper io_eventWrapper)
    throws SDKException
    {
        // loop through parameter fields and add a detail field for each of them...
        if (runtimeParameterFields != null && runtimeParameterFields.size() > 0)
        {
            // Bunch ids start at 1 and advance once per audited parameter, so a name and all its
            // values share one id.
            int bunchId = 1;

            for (IParameterField iParameter : runtimeParameterFields)
            {
                // Null entries and other IParameterField implementations are skipped without using
                // up a bunch id.
                if (iParameter == null || !(iParameter instanceof ParameterField)) continue;
                ParameterField parameter = (ParameterField)(iParameter);

                // Parameters with usage flag 2 set are not audited
                if ((parameter.getUsage() & 2) > 0) continue;

                // add the name
                io_eventWrapper.addDetail(26, parameter.getName(), bunchId);

                Values values = parameter.getCurrentValues();

                // add the values...
                String promptValue;
                // Any non-empty edit mask marks the parameter as a password. Every value, and even
                // a null or empty value list, is then recorded as "*****".
                boolean bIsPassword = parameter.getEditMask() != null && parameter.getEditMask().length() > 0;
                String sPasswordValue = "*****";

                // handle the case where we have "no values at all" -- all applicable audit detail fields are null...
                if (values == null)
                {
                    // A null value list is recorded as the text "null", while an empty list below
                    // is recorded as "".
                    io_eventWrapper.addDetail(27, bIsPassword ? sPasswordValue : "null", bunchId);
                }
                else
                {
                    // if we have zero values (but not null), add a blank string...
                    if(values.size() == 0)
                    {
                        io_eventWrapper.addDetail(27, bIsPassword ? sPasswordValue : "", bunchId);
                    }
                    else
                    {
                        // loop through the values
                        for (IValue value : values)
                        {
                            if (bIsPassword)
                            {
                                // We have an edit mask -- treat as a password -- never log!
                                promptValue = sPasswordValue;
                            }
                            else if (value == null)
                            {
                                // single null value, not an empty-list.
                                promptValue = "null";
                            }
                            else
                            {
                                // render the value...audit as a string.
                                promptValue = value.computeText();
                            }
                            // Each value becomes a separate detail under the parameter's bunch id,
                            // so a parameter with three values adds three such details.
                            io_eventWrapper.addDetail(27, promptValue, bunchId);
                        }
                    }
                }
                // Reached only for audited parameters: if A is filtered out by its usage flag, the
                // next parameter B still gets bunch id 1.
                bunchId++;
            } // end for-each-parameter loop.
        }
    } // end addParameterValues

    /**
     * If audit events are enabled, create a printing audit event for each of the recipients of the printing request.
     * @param i_printOptions
     * @param i_recipients list of recipients
     * @param i_startTime
     * @param i_endTime
     * @param i_succeeded whether the printing was successful
     * @param i_errorMsg error-message text, if any
     * @param io_auditInfo audit info being gathered by the procreport process.
     * @throws SDKException
     */
    public static void createPrintAuditEvents(String i_sizeDetail, IReportPrinterOptions i_printOptions, IProperties i_rptInfoPropBag, int i_pubInstanceID, List<DistributionUserInfo> i_recipients,
                                       long i_startTime, long i_endTime, boolean i_succeeded, String i_errorMsg, AuditInfo io_auditInfo, Locale productLocale)
    throws SDKException
    {
        // No event is made for an empty recipient list. The check also keeps the per-recipient
        // division from dividing by zero.
        if (i_recipients.size() > 0 && io_auditInfo.getHost().isAuditEventEnabled(1012))
        {
            // Integer division drops the remainder: 5 copies for 2 recipients records "2" on each
            // event.
            for (DistributionUserInfo recipient : i_recipients)
            {
                // The copies are split evenly among the recipients.
                createPrintAuditEvent(i_sizeDetail, i_printOptions, i_rptInfoPropBag, i_pubInstanceID, recipient, i_startTime, i_endTime,
                                        i_succeeded, i_errorMsg, Integer.toString(i_printOptions.getCopies() / i_recipients.size()), io_auditInfo, productLocale);
            }
        }
    } // end createPrintAuditEvents

    /*
     * Helper -- create an audit event for a single recipient.
     */
    private static void createPrintAuditEvent(String i_sizeDetail, IReportPrinterOptions i_printOptions, IProperties i_rptInfoPropBag, int i_pubInstanceID,
                                       DistributionUserInfo i_recipient, long i_startTime, long i_endTime, boolean i_succeeded,
                                       String i_errorMsg, String i_copiesPerRecipient, AuditInfo io_auditInfo, Locale productLocale)
    throws SDKException
    {
        AuditEventWrapper eventWrapper = AuditEventWrapper.create(
                        io_auditInfo.getHost(),
                        io_auditInfo.getPreferredViewingLocale(),
                        1012,
                        false,
                        io_auditInfo.getHost().getUserEnterpriseSession().getSessionCUID(),
                        i_startTime,
                        i_endTime,
                        i_succeeded,
                        i_errorMsg);

        eventWrapper.addDetail(17,            i_sizeDetail);
        // The recipient's name goes here, while a later detail takes the name of the session's
        // user.
        eventWrapper.addDetail(48,          i_recipient.getUserName());
        // The empty-string test comes first, so a null name also falls back to the default printer
        // text. That text is loaded in productLocale, not the viewing locale.
        if (!"".equals(i_printOptions.getPrinterName()) && i_printOptions.getPrinterName() != null)
            eventWrapper.addDetail(46,         i_printOptions.getPrinterName());
        else
            eventWrapper.addDetail(46,         ProcReportResources.loadString(productLocale, ProcReportResources.DEFAULT_PRINTER));
        eventWrapper.addDetail(47,          i_copiesPerRecipient);
        eventWrapper.addDetail(35,        PRINTING_DESTINATION); // = "CrystalEnterprise.Printer"
        eventWrapper.addDetail(36,         io_auditInfo.getDocumentScope());
        eventWrapper.addDetail(75,             DELIVERY_PUBLISHING); // = "2"
        eventWrapper.addDetail(45,          io_auditInfo.getHost().getUserEnterpriseSession().getUserInfo().getUserName());
        // The publication instance ID comes from the argument, not from the audit info.
        eventWrapper.addDetail(37,              Integer.toString(i_pubInstanceID));

        // add extra audit-info, for users with customized audit strategies
        addExtraAuditInfo(i_rptInfoPropBag, eventWrapper);

        // Add the audit event
        io_auditInfo.addEvent(eventWrapper);
    } // end individual print-recipient audit-event creator

    /**
     * Adds extra audit-info key-value pairs, for users that wish to track
     * custom audit-fields.  It's just a mapping.
     */
    private static void addExtraAuditInfo(IProperties i_rptInfoPropBag, AuditEventWrapper io_eventWrapper)
    throws SDKException
    {
        // Each child bag of the extra bag is looked up by its 1-based name, so a size of 3 reads
        // "1", "2" and "3".
        if (i_rptInfoPropBag.containsKey("SI_EXTRA_AUDIT_INFO"))
        {
            IProperties extraAuditBag = i_rptInfoPropBag.getProperties("SI_EXTRA_AUDIT_INFO");
            int bagSize = extraAuditBag == null ? 0 : extraAuditBag.size();
            for (int i = 0; i < bagSize; i++)
            {
                String childBagName = Integer.toString(i+1);
                IProperties childBag = extraAuditBag.getProperties(childBagName);
                // A child bag is used only if the extra bag holds it and it is non-empty.
                if (extraAuditBag.containsKey(childBagName) && childBag.size() > 0)
                {
                    // Both the detail id and the value come from the child bag, so custom details
                    // are not limited to the ids used above.
                    int detailId = childBag.getInt("SI_DETAIL_ID"); // key and id

                    IProperty detailValueProperty = childBag.getProperty("SI_VALUE");
                    // The value is recorded in its toString() form.
                    String detailValueString = detailValueProperty.getValue().toString();

                    // add the detail to the audit event.
                    io_eventWrapper.addDetail(detailId, detailValueString);
                }
            }
        }
    } // end addExtraAuditInfo
} // end class AuditEventWrapperFactory
