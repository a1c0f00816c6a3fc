package com.torvevia.js.processingsubsystem.procreport;

import com.crystaldecisions.sdk.occa.report.data.IParameterField;

import java.util.List;

/**
 * This class wraps and passes various report job level configuration options
 * to configureReportJob() method.
 *
 */
class ReportJobConfigOptions
{
    /**
     * Immutable once constructed: there are no setters, and lists are stored exactly as passed.
     */
    private boolean keepSavedData;
    private boolean warnOnReplaceConnection;
    private boolean applySelectionFormulas;
    private boolean applyParameterValues;
    /**
     * Both lists may be null. CRGlobalDeliveryRuleProcessor passes null for each.
     */
    private List<IParameterField> ignorableDataParameters;
    private List<IParameterField> defaultableInteractiveParameters;

    /**
     * Constructor.
     *
     * @param keepSavedData      Whether or not to keep saved data in the report.
     * @param ignorableDataParameters   Data parameters (server parameters 
     * and report definition parameters) whose value should be ignored. See OpenReportOptions class.
     * @param defaultableInteractiveParameters Interactive parameters (server parameters 
     * and report definition parameters) for which to use their default parameter values. 
     * See OpenReportOptions class.
     * @param warnOnReplaceConnection   Whether or not to warn when calling ReplaceConnection() API.
     * @param applySelectionFormulas     Whether or not to apply selection formulas on the report.
     * @param applyParameterValues       Whether or not to apply parameter values on the report.
     */
    ReportJobConfigOptions(boolean keepSavedData,
                           List<IParameterField> ignorableDataParameters,
                           List<IParameterField> defaultableInteractiveParameters,
                           boolean warnOnReplaceConnection,
                           boolean applySelectionFormulas,
                           boolean applyParameterValues)
    {
        this.keepSavedData = keepSavedData;
        this.ignorableDataParameters = ignorableDataParameters;
        this.defaultableInteractiveParameters = defaultableInteractiveParameters;
        this.warnOnReplaceConnection = warnOnReplaceConnection;
        this.applySelectionFormulas = applySelectionFormulas;
        this.applyParameterValues = applyParameterValues;
    }


    /**
     * This method gets the state of the Keep saved Data flag.
     *
     * @return      Keep saved Data State
     */
    boolean getKeepSavedData()
    {
        return keepSavedData;
    }


    /**
     * This method gets the list of ignorable data parameters.
     *
     * @return      List of ignorable data parameters
     */
    List<IParameterField> getIgnorableDataParameters()
    {
        return ignorableDataParameters;
    }

    /**
     * This method gets the list of interactive parameters that can be defaulted.
     *
     * @return      List of interactive parameters that can be defaulted
     */
    List<IParameterField> getDefaultableInteractiveParameters()
    {
        return defaultableInteractiveParameters;
    }
    
    /**
     * This method gets the state of the Warn on replace connection flag.
     *
     * @return      Warn on replace connection State
     */
    boolean getWarnOnReplaceConnection()
    {
        return warnOnReplaceConnection;
    }

    /**
     * This method gets the state of the apply selection formula flag.
     *
     * @return      apply selection formula State
     */
    boolean getApplySelectionFormulas()
    {
        return applySelectionFormulas;
    }

    /**
     * This method gets the state of the apply parameter values flag.
     *
     * @return      apply parameter values State
     */
    boolean getApplyParameterValues()
    {
        return applyParameterValues;
    }
}
