package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.torvevia.publisher.document.AbstractGlobalDeliveryRuleProcessor;
import com.torvevia.publisher.document.IProcessorContext;
import com.torvevia.publisher.document.PublicationDocumentProcessingException;
import com.crystaldecisions.sdk.occa.report.data.Alerts;
import com.crystaldecisions.sdk.occa.report.data.IAlert;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportProcessingInfo;

import java.util.Locale;

/**
 * Delivery Rule evaluator for a single Crystal Report document.
 * 
 *
 */
class CRGlobalDeliveryRuleProcessor extends AbstractGlobalDeliveryRuleProcessor
{
    
    private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.js.child." +
            "processingsubsystem.procreport.crglobaldeliveryruleprocessor");

    private CrystalReportsProcessingSubsystem procSubsystem = null;
    private Locale productLocale;
    private Locale preferredViewingLocale;
    private IProcessingSubsystemHost host;
    private String serverToken;
    /** Reference to the report during initialization and runtime. */
    private ReportJob reportJob;
    private Alerts triggeredAlerts;

    /**
     * Constructor.
     * 
     * @param host The subsystem host object
     * @param productLocale the locale of the product
     * @param preferredViewingLocale the preferred viewing locale
     * @param procSubsystem reference to the CrystalReportsProcessingSubsystem
     * @param serverToken the server token for the enterprise pool
     */
    public CRGlobalDeliveryRuleProcessor(IProcessingSubsystemHost host, Locale productLocale,
            Locale preferredViewingLocale, CrystalReportsProcessingSubsystem procSubsystem, String serverToken)
    {
        this.host = host;
        this.procSubsystem = procSubsystem;
        this.productLocale = productLocale;
        this.preferredViewingLocale = preferredViewingLocale;
        this.serverToken = serverToken;
        this.reportJob = null;
    }

    /**
     * An overridden method from AbstractGlobalDeliveryRuleProcessor class. This method opens a CR report job
     * for the report file in the context, and configures the report job with appropriate
     * configuration options. The report job object will be used to evaluate triggered report alerts.
     * 
     * @param context the subsystem context object
     * @throws PublicationDocumentProcessingException if any unexpected condition occurs
     */
    public void initialize(IProcessorContext context) throws PublicationDocumentProcessingException
    {
        if (LOG.isInfoEnabled()) {
            LOG.info("Begin CRGlobalDeliveryRuleProcessor.initialize");
        }

        // The plugin info object is cast to IReportProcessingInfo, so the context must carry a
        // report object; any other type throws ClassCastException.
        IReportProcessingInfo report = (IReportProcessingInfo) context.getPluginInfoObject();
        // The first plugin file is taken as the report file. An empty file list throws
        // IndexOutOfBoundsException before any job is opened.
        String reportFileName = context.getPluginFiles().get(0);
        AuditInfo auditInfo = new AuditInfo(host, AuditInfo.JobType.GlobalDeliveryRule, reportFileName,
                preferredViewingLocale);
        String serializedSession = SDKHelper.getSerializedSession(host);
        // The report job is kept in a field so that retrieveData can use it and shutdown can
        // release it. If this call throws, the field stays null and shutdown skips the close.
        reportJob = procSubsystem.openReportJob(reportFileName, productLocale, preferredViewingLocale, auditInfo,
                serializedSession, serverToken);
        // Arguments in order: do not keep saved data, no ignorable data parameters, no defaultable
        // interactive parameters, no warning on connection replacement, apply selection formulas,
        // apply parameter values.
        ReportJobConfigOptions configOptions = new ReportJobConfigOptions(false, null, null, false, true, true);
        procSubsystem.configureReportJob(host, productLocale, reportJob, report, configOptions);

        if (LOG.isInfoEnabled()) {
            LOG.info("End CRGlobalDeliveryRuleProcessor.initialize");
        }
    }

    /**
     * An overridden method from AbstractGlobalDeliveryRuleProcessor class. This method releases the resources
     *  (such as the report job) it managed on the initialize phase.
     */
    public void shutdown()
    {
        if (LOG.isInfoEnabled()) {
            LOG.info("Begin CRGlobalDeliveryRuleProcessor.shutdown");
        }
        
        // Allows shutdown even when initialize never ran or failed before the job was opened.
        if (reportJob != null)
        {
            reportJob.close();
        }

        if (LOG.isInfoEnabled()) {
            LOG.info("End CRGlobalDeliveryRuleProcessor.shutdown");
        }
    }

    /**
     * An overridden method from AbstractGlobalDeliveryRuleProcessor class. This method evaluates whether a Delivery
     * rule (or triggered alert) has been triggered when the report was run.
     * 
     * @param expression the name of the triggered alerts as set in the repository
     * @return true if rule name is triggered after running the report; false if not.
     */
    public boolean evaluateRule(String expression) throws PublicationDocumentProcessingException
    {
        // A null or empty expression never matches, even if alerts were triggered.
        if ( (expression != null) && (expression.length() != 0) )
        {
            // Before retrieveData has run, no alert list exists, so every rule evaluates to false.
            if (null != triggeredAlerts)
            {
                for (IAlert alert : triggeredAlerts)
                {
                    // Exact, case-sensitive comparison against the alert name. The first match
                    // ends the scan.
                    if (expression.equals(alert.getName()))
                    {
                        return true;
                    }
                }
            }
            return false;
        }
        
        return false;
    }

    /**
     * An overridden method from AbstractGlobalDeliveryRuleProcessor class. This method runs a particular Crystal Report
     * in order to return triggered alerts in the Crystal Report.
     *  
     * @throws PublicationDocumentProcessingException            if any unexpected condition occurs
     */
    public void retrieveData() throws PublicationDocumentProcessingException
    {
        if (LOG.isInfoEnabled()) {
            LOG.info("Begin retrieving triggered alerts from report");
        }

        // Requires initialize to have opened the report job first. Otherwise reportJob is null
        // here.
        triggeredAlerts = reportJob.getTriggeredAlerts(true);

        if (LOG.isInfoEnabled()) {
            LOG.info("Successfuly retrieve triggered alerts from report");
        }
    }
}
