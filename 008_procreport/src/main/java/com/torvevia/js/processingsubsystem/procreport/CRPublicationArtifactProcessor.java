package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.torvevia.publisher.document.AbstractPublicationArtifactProcessor;
import com.torvevia.publisher.document.IProcessorEngineContext;
import com.torvevia.publisher.document.PublicationDocumentProcessingException;
import com.torvevia.publisher.document.PublicationScope;
import com.torvevia.sdk.plugin.desktop.crconfig.ICRConfigBase;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.report.data.IField;
import com.crystaldecisions.sdk.occa.report.data.IParameterField;
import com.crystaldecisions.sdk.occa.report.data.ParameterField;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IPersonalizationVariableMapping;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportFormatOptions;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportPrinterOptions;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportProcessingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Makes the artifacts of a report publication for the publication engine. The report of the job
 * is opened and configured once; for each scope it is personalised with the scope's profile values
 * (a parameter target takes them as its values, a field target restricts the record selection to
 * them), printed when the job prints, and exported in each format of the publication.
 */
class CRPublicationArtifactProcessor extends AbstractPublicationArtifactProcessor
{
    private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.js.child." +
            "processingsubsystem.procreport.crpublicationartifactprocessor");

    private final Locale productLocale;
    private final Locale preferredViewingLocale;
    private final CrystalReportsProcessingSubsystem procSubsystem;
    private final IProcessingSubsystemHost host;
    private final String serverToken;
    private final ICRConfigBase crConfig;
    private final int pubInstanceId;

    private IInfoStore infoStore;
    private IReportProcessingInfo report;
    private String tempDir;
    private ReportJob reportJob;
    private AuditInfo auditInfo;
    private IReportPrinterOptions printerOptions;
    /** The profile mappings of the report, and the report's parameter for each parameter target. */
    private final List<IPersonalizationVariableMapping> mappings = new ArrayList<IPersonalizationVariableMapping>();
    private final Map<String, IParameterField> parameterTargets = new LinkedHashMap<String, IParameterField>();
    /** Deleted on shutdown, when the engine has stored the artifacts. */
    private final List<File> exportedFiles = new ArrayList<File>();

    CRPublicationArtifactProcessor(Locale productLocale, Locale preferredViewingLocale,
            CrystalReportsProcessingSubsystem procSubsystem, IProcessingSubsystemHost host, String serverToken,
            ICRConfigBase crConfig, int pubInstanceId)
    {
        this.productLocale = productLocale;
        this.preferredViewingLocale = preferredViewingLocale;
        this.procSubsystem = procSubsystem;
        this.host = host;
        this.serverToken = serverToken;
        this.crConfig = crConfig;
        this.pubInstanceId = pubInstanceId;
    }

    /**
     * Opens the report file of the context and configures the job. A parameter target must name a
     * parameter the report uses and a field target a field of the report; the personalised
     * parameters need no value yet, since each scope gives them theirs.
     */
    public void initialize(IProcessorEngineContext context) throws PublicationDocumentProcessingException
    {
        if (LOG.isInfoEnabled()) {
            LOG.info("Begin CRPublicationArtifactProcessor.initialize");
        }
        infoStore = context.getInfoStore();
        tempDir = context.getTempDirectory();
        report = (IReportProcessingInfo) context.getPluginInfoObject();
        String reportFileName = context.getPluginFiles().get(0);
        auditInfo = new AuditInfo(host, AuditInfo.JobType.PubGenerateBatchScope, reportFileName, preferredViewingLocale);
        reportJob = procSubsystem.openReportJob(reportFileName, productLocale, preferredViewingLocale, auditInfo,
                SDKHelper.getSerializedSession(host), serverToken);

        List<IParameterField> inUseParameters = reportJob.getInUseParameters();
        Iterator<IPersonalizationVariableMapping> iter =
            SDKHelper.getRecipientVariableMappingsIterator(report.getPersonalizationVariableMappings());
        while (iter.hasNext())
        {
            IPersonalizationVariableMapping mapping = iter.next();
            mappings.add(mapping);
            String target = mapping.getTarget();
            if (target.startsWith("{?"))
            {
                parameterTargets.put(target, findParameter(inUseParameters, target));
            }
            else
            {
                // The record selection of every scope names the field, so it is indexed.
                IField field = reportJob.lookupField(target, null);
                boolean indexed = false;
                for (IField indexedField : reportJob.getIndexedFields())
                {
                    indexed |= indexedField.getFormulaForm().equalsIgnoreCase(field.getFormulaForm());
                }
                if (!indexed)
                {
                    reportJob.addBurstingIndex(field);
                }
            }
        }
        List<IParameterField> personalized = new ArrayList<IParameterField>(parameterTargets.values());
        procSubsystem.configureReportJob(host, productLocale, reportJob, report,
                new ReportJobConfigOptions(false, personalized, personalized, false, true, true));

        printerOptions = report.getReportPrinterOptions();
        if (SDKHelper.isPrintingEnabled(printerOptions))
        {
            // use crConfig.getPrinterList () to get the printer's full name
            try
            {
                String printerLookupName = printerOptions.getPrinterName();
                if (printerLookupName != null && printerLookupName.length() > 0)
                {
                    printerOptions.setPrinterName(crConfig.getPrinterList().get(printerLookupName));
                }
            }
            catch (SDKException se)
            {
                throw ProcReportException.fromSDKException("PROCREPORTJ0501", "", se);
            }
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("End CRPublicationArtifactProcessor.initialize");
        }
    }

    /**
     * Personalises the report for the scope. A target without values in the scope is left as the
     * job has it. A scope whose parameter values are not valid, e.g. a parameter that neither the
     * job nor the scope gives a value, is not made.
     */
    public void generateScope(PublicationScope scope) throws PublicationDocumentProcessingException
    {
        if (LOG.isInfoEnabled()) {
            LOG.info("Generating scope " + scope.getName());
        }
        auditInfo.setPublicationInstanceId(pubInstanceId);
        auditInfo.setDocumentScope(scope.getName());

        List<IParameterField> parameters = SDKHelper.getReportParameters(report);
        reportJob.setRecordSelectionFormula(SDKHelper.getRecordSelectionFormula(report));
        for (IPersonalizationVariableMapping mapping : mappings)
        {
            List<String> values = scope.getProfileValues(mapping.getProfileID());
            if (parameterTargets.containsKey(mapping.getTarget()))
            {
                personalizeParameter(parameters, parameterTargets.get(mapping.getTarget()), values);
            }
            else if (values.size() > 0)
            {
                reportJob.appendToRecordSelectionFormula(getSelection(mapping.getTarget(), values));
            }
        }
        try
        {
            reportJob.checkInvalidParameterValues(parameters, null, null);
        }
        catch (ProcReportException pre)
        {
            String message = ProcReportResources.loadString(productLocale,
                    ProcReportResources.ScopeBatchDocNotExecutedDueToLackOfParamValues, scope.getName(), pre.getLocalizedMessage());
            if (LOG.isInfoEnabled()) {
                LOG.info(message);
            }
            throw new PublicationDocumentProcessingException(message, pre);
        }
        reportJob.setParameterValues(parameters, null);

        if (SDKHelper.isPrintingEnabled(printerOptions))
        {
            printScope(scope);
        }
    }

    /**
     * Exports the report of the current scope in the format (a report export keeps only the
     * scope's records) and returns it as a new object of the format's kind, which the engine saves.
     */
    public IInfoObject generateArtifact(IFormatInfo format) throws PublicationDocumentProcessingException
    {
        IReportFormatOptions formatOpts = SDKHelper.getReportFormatOptions(format);
        String fileExtension = ConvUtilities.getCEReportFormatExtension(formatOpts.getFormat());
        IInfoObject reportObj = (IInfoObject) report;

        long startTime = System.currentTimeMillis();
        File exportedFile = procSubsystem.exportReport(formatOpts, reportJob, fileExtension, tempDir, productLocale, true);
        exportedFiles.add(exportedFile);
        try
        {
            AuditEventWrapperFactory.createSaveAuditEvent(String.valueOf(exportedFile.length()), exportedFile.getName(),
                    formatOpts.getFormat(), startTime, System.currentTimeMillis(), reportObj.getDescription(), true, "",
                    auditInfo);
        }
        catch (SDKException sdkEx)
        {
            if (LOG.isInfoEnabled())
                LOG.info("Caught exception while creating save audit event", sdkEx);
        }

        IInfoObject artifact = SDKHelper.createNewTypedInfoObject(infoStore, getArtifactKind(formatOpts.getFormat()));
        String title = SDKHelper.getTitle(reportObj, preferredViewingLocale);
        artifact.setTitle(title == null || title.length() == 0
                ? ProcReportResources.loadString(productLocale, ProcReportResources.UntitledReport) : title);
        SDKHelper.addFileToInfoObject(artifact, exportedFile);
        return artifact;
    }

    public void shutdown()
    {
        if (reportJob != null && reportJob.isOpen())
        {
            reportJob.close();
        }
        for (File exportedFile : exportedFiles)
        {
            if (!exportedFile.delete())
            {
                LOG.error("Failed to delete exported file " + exportedFile.getAbsolutePath());
            }
        }
    }

    private static IParameterField findParameter(List<IParameterField> parameters, String formulaForm)
    {
        for (IParameterField parameter : parameters)
        {
            if (parameter.getFormulaForm().equalsIgnoreCase(formulaForm))
            {
                return parameter;
            }
        }
        String[] substrs = {formulaForm};
        throw new ProcReportException("PROCREPORTJ0500", "", ProcReportResources.getFactory(), "FieldNotFound", substrs);
    }

    /**
     * Gives the parameter the scope's values, converted to its type. Without values the job's own
     * values stay; when the job has none either, the parameter is left without a value.
     */
    private static void personalizeParameter(List<IParameterField> parameters, IParameterField reportParameter,
            List<String> values)
    {
        IParameterField jobParameter = null;
        for (IParameterField parameter : parameters)
        {
            if (parameter.getFormulaForm().equalsIgnoreCase(reportParameter.getFormulaForm()))
            {
                jobParameter = parameter;
            }
        }
        if (values.size() == 0 && jobParameter != null)
        {
            return;
        }
        parameters.remove(jobParameter);
        ParameterField parameter = new ParameterField();
        parameter.setName(reportParameter.getName());
        parameter.setReportName(reportParameter.getReportName());
        for (String value : values)
        {
            parameter.getCurrentValues().add(ConvUtilities.convertParameterValue(value, reportParameter.getType()));
        }
        parameters.add(parameter);
    }

    /** The record selection of the values: {Field} = "a", or {Field} in ["a", "b"]. */
    private static String getSelection(String field, List<String> values)
    {
        List<String> texts = new ArrayList<String>();
        for (String value : values)
        {
            texts.add("\"" + value.replace("\"", "\"\"") + "\"");
        }
        if (texts.size() == 1)
        {
            return field + " = " + texts.get(0);
        }
        return field + " in [" + String.join(", ", texts) + "]";
    }

    /** Prints the scope's report and audits the print for each recipient of the scope. */
    private void printScope(PublicationScope scope)
    {
        long startTime = System.currentTimeMillis();
        String errorMsg = "";
        try
        {
            reportJob.printToPrinter(printerOptions, SDKHelper.getTitle((IInfoObject) report, preferredViewingLocale));
        }
        catch (ProcReportException pre)
        {
            errorMsg = pre.getLocalizedMessage();
            throw pre;
        }
        finally
        {
            try
            {
                AuditEventWrapperFactory.createPrintAuditEvents("", printerOptions, ((IInfoObject) report).properties(),
                        pubInstanceId, scope.getRecipients(), startTime, System.currentTimeMillis(), errorMsg.length() == 0,
                        errorMsg, auditInfo, productLocale);
            }
            catch (SDKException sdkEx)
            {
                if (LOG.isInfoEnabled())
                    LOG.info("Caught exception while creating print audit events", sdkEx);
            }
        }
    }

    /** The kind of the artifact of the format code. */
    private static String getArtifactKind(int format)
    {
        switch (format)
        {
            case 0:
                return "CrystalReport";
            case 1:
            case 9:
            case 16:
                return "Excel";
            case 2:
                return "Word";
            case 3:
                return "Pdf";
            case 4:
            case 11:
                return "Rtf";
            default:
                return "Txt";
        }
    }
}
