/*
 * Holds the resource keys used by ProcReportException, a single factory for the message bundle,
 * and the set of keys treated as non-retryable. ProcReportException passes getFactory and one of
 * these keys to its superclass. Its constructors then call isNonRetryableError with their resource
 * key and clear their retry flag when it matches. loadString resolves a key, with substitution
 * values, to a message in a given locale.
 */
package com.torvevia.js.processingsubsystem.procreport;

import com.crystaldecisions.reports.common.CrystalResources;
import com.crystaldecisions.reports.common.CrystalResourcesFactory;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Implementation of resource lookup for exception classes thrown by Proc.Report. 
 */
final class ProcReportResources
{
    /**
     * Shared by getFactory, getInstance and loadString, so every message lookup here uses this one
     * bundle base name.
     */
    private static final CrystalResourcesFactory factory = new CrystalResourcesFactory("com.torvevia.js.processingsubsystem.procreport.procreport");

    // Resources.

    static final String NotImplementedYet = "NotImplementedYet";

    static final String InternalError = "InternalError";

    static final String CodeGeneratedError = "CodeGeneratedError";

    static final String IOException = "IOException";

    static final String ReportSDKException = "ReportSDKException";

    static final String SDKException = "SDKException";

    static final String UnableToDeliver = "UnableToDeliver";

    static final String FieldNotFound = "FieldNotFound";

    static final String MLSchedulingFailure = "MLSchedulingFailure";
    
    /**
     * These four parameter keys are all added to nonRetryableErrors in the static block below.
     */
    static final String ParameterNotOptional = "ParameterNotOptional";
    static final String ParameterTooManyValues = "ParameterTooManyValues";
    static final String ParameterNeedsValue = "ParameterNeedsValue";
    static final String ParameterNotAllowNull = "ParameterNotAllowNull";

    static final String CR_FOR_ENTERPRISE = "CRForEnterprise";
    static final String DEFAULT_PRINTER = "DefaultPrinter";

    static final String ScopeBatchProcessingFailed = "ScopeBatchProcessingFailed";
    static final String BOEProfileToNonStringField = "BOEProfileToNonStringField";
    static final String ProfileExpressionToParameter = "ProfileExpressionToParameter";
    static final String TypeConversionFailure = "TypeConversionFailure";
    static final String PersonalizingBooleanGroupParameter = "PersonalizingBooleanGroupParameter";
    static final String UntitledReport = "UntitledReport";
    static final String GlobalDeliveryRuleProcessingFailed = "GlobalDeliveryRuleProcessingFailed";
    static final String DataSourceUserSpecific = "DataSourceUserSpecific";
    static final String PersonalizingDataParameter = "PersonalizingDataParameter";
    static final String SavedDataRequired = "SavedDataRequired";
    static final String ScopeBatchDocNotExecutedDueToLackOfParamValues = "ScopeBatchDocNotExecutedDueToLackOfParamValues";
    static final String NoPrintRight = "NoPrintRight";
    static final String NoDownloadRight = "NoDownloadRight";
    static final String TriggerAlertFailiure = "TriggerAlertFailiure";

    static CrystalResourcesFactory getFactory()
    {
        return factory;
    }

    private ProcReportResources() 
    {
        // No code neded.
    }

    static CrystalResources getInstance(Locale locale)
    {
        return factory.getInstance(locale); 
    }

    /**
     * The values array is handed to loadMessage as substitutions for the string found under key in
     * the given locale.
     */
    static String loadString(Locale locale, String key, Object...values)
    {
        return getInstance(locale).loadMessage(key, values);
    }

    /**
     * Returns false for any key not in the set, including null, since HashSet.contains accepts
     * null without throwing.
     */
    static boolean isNonRetryableError(String key)
    {
        if (nonRetryableErrors.contains(key))
        {
            return true;
        }
        return false;
    }

    /**
     * Must be declared before the static block; static initializers run in textual order, so
     * placing it after would leave it null when the add calls run.
     */
    static final Set<String> nonRetryableErrors = new HashSet<String>();

    /**
     * Keys left out of this set, such as IOException, SDKException or ReportSDKException, keep
     * ProcReportException retryable, because its flag starts as true.
     */
    static
    {
        nonRetryableErrors.add(NotImplementedYet);
        nonRetryableErrors.add(InternalError);
        nonRetryableErrors.add(FieldNotFound);
        nonRetryableErrors.add(ParameterNotOptional);
        nonRetryableErrors.add(ParameterTooManyValues);
        nonRetryableErrors.add(ParameterNeedsValue);
        nonRetryableErrors.add(ParameterNotAllowNull);
        nonRetryableErrors.add(BOEProfileToNonStringField);
        nonRetryableErrors.add(ProfileExpressionToParameter);
        nonRetryableErrors.add(TypeConversionFailure);
        nonRetryableErrors.add(NoPrintRight);
        nonRetryableErrors.add(NoDownloadRight);
    }
}
