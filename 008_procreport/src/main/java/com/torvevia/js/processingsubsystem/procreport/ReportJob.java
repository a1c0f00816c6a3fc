package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.report.application.AlertController;
import com.crystaldecisions.sdk.occa.report.application.BurstingIndexController;
import com.crystaldecisions.sdk.occa.report.application.DataDefController;
import com.crystaldecisions.sdk.occa.report.application.DatabaseController;
import com.crystaldecisions.sdk.occa.report.application.IReportClientDocument;
import com.crystaldecisions.sdk.occa.report.application.ISubreportClientDocument;
import com.crystaldecisions.sdk.occa.report.application.ParameterFieldController;
import com.crystaldecisions.sdk.occa.report.application.PrintOutputController;
import com.crystaldecisions.sdk.occa.report.application.ReportClientDocument;
import com.crystaldecisions.sdk.occa.report.application.RowsetController;
import com.crystaldecisions.sdk.occa.report.application.SubreportController;
import com.crystaldecisions.sdk.occa.report.application.audit.IAuditResult;
import com.crystaldecisions.sdk.occa.report.data.Alerts;
import com.crystaldecisions.sdk.occa.report.data.ConnectionInfo;
import com.crystaldecisions.sdk.occa.report.data.ConnectionInfos;
import com.crystaldecisions.sdk.occa.report.data.IAlert;
import com.crystaldecisions.sdk.occa.report.data.IConnectionInfo;
import com.crystaldecisions.sdk.occa.report.data.IDatabase;
import com.crystaldecisions.sdk.occa.report.data.IField;
import com.crystaldecisions.sdk.occa.report.data.INavigationHierarchyNode;
import com.crystaldecisions.sdk.occa.report.data.IParameterField;
import com.crystaldecisions.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.crystaldecisions.sdk.occa.report.data.IParameterFieldRangeValue;
import com.crystaldecisions.sdk.occa.report.data.IParameterFieldValue;
import com.crystaldecisions.sdk.occa.report.data.ITable;
import com.crystaldecisions.sdk.occa.report.data.ITotallerNode;
import com.crystaldecisions.sdk.occa.report.data.IValue;
import com.crystaldecisions.sdk.occa.report.data.NavigationHierarchyNodes;
import com.crystaldecisions.sdk.occa.report.data.ParameterField;
import com.crystaldecisions.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.crystaldecisions.sdk.occa.report.data.ParameterFieldRangeValue;
import com.crystaldecisions.sdk.occa.report.data.ParameterValueRangeKind;
import com.crystaldecisions.sdk.occa.report.data.Table;
import com.crystaldecisions.sdk.occa.report.data.Values;
import com.crystaldecisions.sdk.occa.report.document.IPrintOptions;
import com.crystaldecisions.sdk.occa.report.document.IReportOptions;
import com.crystaldecisions.sdk.occa.report.document.ISummaryInfo;
import com.crystaldecisions.sdk.occa.report.document.PrintReportOptions;
import com.crystaldecisions.sdk.occa.report.document.ReportOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.IExportOptions;
import com.crystaldecisions.sdk.occa.report.lib.IStrings;
import com.crystaldecisions.sdk.occa.report.lib.PropertyBag;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportLogon;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportPrinterOptions;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportTablePrefix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This class represents a single report being processed.
 *
 * This is basically just a wrapper around the ReportClientDocument object
 *
 */
class ReportJob
{
	private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.js.child.processingsubsystem.procreport.reportjob");

	/**
	 * Null before open() and after close(). Most methods dereference it without a check, so they
	 * need an open document.
	 */
	private ReportClientDocument reportDocument = null;
	protected Locale productLocale = null;
	/**
	 * Set by open(). updateLastAuditResult and the refresh audit events read it.
	 */
	private AuditInfo auditInfo = null;

	/**
	 * Property key : Database user
	 */
	private static final String PROP_DBUSER = "DBUSER";

	/**
	 * Property key : database password
	 */
	private static final String PROP_DBPASS = "DBPASS";

	/**
	 * Dummy password value for logging.
	 */
	private static final String DUMMY_PASSWORD = "*******";

	/**
	 * Determines if there is a open report document
	 *
	 * @return true if there is an open report document
	 */
	boolean isOpen()
	{
		// A job that was never opened or was already closed reports false without calling into the
		// SDK.
		if(reportDocument==null)
		{
			return false;
		}
		try
		{
			return reportDocument.isOpen();
		}
		catch(ReportSDKException rse)
		{
        	LOG.error("Error checking if report document is open: " +rse.getMessage());
        	throw ProcReportException.fromReportSDKException("PROCREPORTJ0014", "", rse);
		}
	}
	/**
	 * Load the report at the given path.
	 * If you only have the data of the report then you can use
	 * <code>ReportUtil.writeDataToTempFile()</code> to write out the data as
	 * a temp file and pass in that name.
	 *
	 * @param fileName the report path
	 */
	void open(String fileName, Locale productLocale, Locale preferredViewingLocale, AuditInfo auditInfo, String serializedSession,  String serverToken)
	{
		// Any document still held is dropped without being closed; call close() before opening
		// again.
		reportDocument = new ReportClientDocument();
		this.productLocale = productLocale;
		// The audit info has to be in place before initializeReportDocument, which ends by storing
		// the first audit result into it.
		setAuditInfo(auditInfo);
		try
		{
			reportDocument.setProductLocale(productLocale);
			reportDocument.setPreferredViewingLocale(preferredViewingLocale);
			reportDocument.setReportAppServer("inproc:jrc");

			reportDocument.open(fileName, 0);
			reportDocument.logOnRepository(serializedSession, serverToken);
			initializeReportDocument();
		}
		catch(ReportSDKException rse)
		{
			LOG.error("Error opening report document: " + rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0015", "", rse);
		}
	}

	/**
	 * <p>
	 * This method will facilitate the SDK programmer with last step procedures
	 * </p>
	 * <p>
	 * This includes:
	 * <ul>
	 * <li>Making sure the report enables data to be saved with the report
	 * <li>Enabling the alerts of the main report and its non on-demand subreports
	 * </ul>
	 * @throws ReportSDKException
	 */
	void initializeReportDocument()
		throws ReportSDKException
	{
		IReportOptions originalReportOptions = reportDocument.getReportOptions();
		if(!originalReportOptions.getEnableSaveDataWithReport())
		{
			// The options are changed on a copy and applied through modifyReportOptions. The copy
			// is made only when saving data is off, so a document that already saves data gets no
			// modify call.
			IReportOptions newReportOptions = new ReportOptions(reportDocument.getReportOptions());
			newReportOptions.setEnableSaveDataWithReport(true);
			reportDocument.modifyReportOptions(newReportOptions);
		}
		//need to enable alert for main report
		enableAlertsInReport(reportDocument);
		//SubReport
		SubreportController subreportController = reportDocument.getSubreportController();
		// Alerts are enabled in the main report and every non on-demand subreport so that
		// getTriggeredAlerts can later report them. On-demand subreports keep their alerts as they
		// are.
		Iterator subreportIterator = subreportController.getSubreportNames().iterator();
		while (subreportIterator.hasNext()){
			String subreportName = (String) subreportIterator.next();
			ISubreportClientDocument subDoc = subreportController.getSubreport(subreportName);
			if (!subDoc.getEnableOnDemand()){
				this.enableAlertsInReport(subDoc);
			}
		}

		// get the initial audit result
		updateLastAuditResult();
	}

	/**
	 * <p>
	 * Helper routine for enable alerting in a report document object
	 * </p>
	 *
	 * @param reportDocument
	 * @throws ReportSDKException
	 */
	private void enableAlertsInReport(IReportClientDocument reportDocument) throws ReportSDKException {
		AlertController alertController = reportDocument.getDataDefController().getAlertController();
		Alerts alerts  = reportDocument.getDataDefController().getDataDefinition().getAlerts();
        // A report with no alerts collection is skipped.
        if (alerts != null)
        {
			for(int alertIdx = 0; alertIdx < alerts.size(); alertIdx++)
			{
				IAlert testAlert = alerts.get(alertIdx);
				if(! testAlert.isEnable())
				{
					// A disabled alert is changed through its controller with a modified clone,
					// never in place. The index given is the alert's position in the data
					// definition's collection, so the controller must use the same positions.
					IAlert testAlertClone = (IAlert)testAlert.clone(false);
					testAlertClone.setEnable(true);
					alertController.modify(alertIdx, testAlertClone);
				}
			}
		}
	}

	/**
	 * Close the report document
	 */
	void close()
	{
		try
		{
			// Closing twice, or before open, does nothing. If the SDK close fails, the field still
			// holds the document.
			if(reportDocument!=null)
			{
				reportDocument.close();
				reportDocument = null;
			}
		}
		catch(ReportSDKException rse)
		{
			LOG.error("Error closing report document: " + rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0016", "", rse);
		}
	}
	IReportClientDocument getReportClientDocument() {
		return reportDocument;
	}

	/**
	 * Discard the saved data in the report to force HD to refresh it off the
	 * server.
	 */
	void discardSavedData()
	{
		try
		{
			reportDocument.getRowsetController().refresh();
		}
		catch(ReportSDKException rse)
        {
        	LOG.error("Error discarding saved data: " + rse.getMessage());
        	throw ProcReportException.fromReportSDKException("PROCREPORTJ0017", "", rse);
        }
	}

	/**
	 * <p>
	 * Primary method to determine whether a report has records or not
	 * </p>
	 * @param checkSubreports - boolean flag indicates whether to check subreport in this report
	 * @return true if report has top level records or at least one subreport has just one record
	 */
	boolean hasRecords(boolean checkSubreports)
	{
		try
		{
			RowsetController mainRowsetController = reportDocument.getRowsetController();
			//to guarantee we grab the latest bits off the disk
			mainRowsetController.clearClientCaches();
			ITotallerNode rootTotallerNode = mainRowsetController.getTotallerNode(null);
			// A missing root totaller counts as no records here, while getRecordCount treats it as
			// an error. The main report is checked first, and the first report with records ends
			// the search.
			if(rootTotallerNode != null && rootTotallerNode.getRecordCount() > 0)
			{
				return true;
			}

			if(checkSubreports)
			{
				SubreportController subreportController = reportDocument.getSubreportController();
		        Iterator subreportIterator = subreportController.getSubreportNames().iterator();
		        while (subreportIterator.hasNext()){
		            String subreportName = (String) subreportIterator.next();
		            ISubreportClientDocument subDoc = subreportController.getSubreport(subreportName);
		            // On-demand subreports are not counted.
		            if (!subDoc.getEnableOnDemand())
		            {
		            	RowsetController subRowsetController = subDoc.getRowsetController();
		            	subRowsetController.clearClientCaches();
		    			rootTotallerNode = subRowsetController.getTotallerNode(null);
		    			if(rootTotallerNode != null && rootTotallerNode.getRecordCount() > 0)
		    			{
		    				return true;
		    			}
		            }
		        }
			}

		}
		catch(ReportSDKException rse)
		{
			LOG.error("Error checking report's records: " + rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0087", "", rse);
		}
		return false;
	}

	/**
	 * Does this report have saved data?
	 * saved data is data saved with report when saving the report.
	 * @param checkSubreports determines whether subreports should also be checked
	 * @return true if the report has data otherwise false
	 */
	boolean hasSavedData(boolean checkSubreports)
	{
		try
		{
			// Without the main report's cache the answer is false, whatever the subreports hold.
			if(!reportDocument.getRowsetController().isServerCacheFilled())
				return false;

			if(!checkSubreports)
				return true;

			SubreportController subreportController = reportDocument.getSubreportController();
	        Iterator subreportIterator = subreportController.getSubreportNames().iterator();
	        while (subreportIterator.hasNext()){
	            String subreportName = (String) subreportIterator.next();
	            ISubreportClientDocument subDoc = subreportController.getSubreport(subreportName);
	            // Every non on-demand subreport must have a filled cache; the first one without
	            // makes the answer false.
	            if (!subDoc.getEnableOnDemand() && !subDoc.getRowsetController().isServerCacheFilled())
	            	return false;
	        }
	        return true;
		}
		catch(ReportSDKException rse)
        {
        	LOG.error("Error checking if report has saved data: " +rse.getMessage());
        	throw ProcReportException.fromReportSDKException("PROCREPORTJ0033", "", rse);
        }
	}

	/**
	 * Append/modify to the RDC RecordSelectionFormula the passed in addtional
	 * formula.
	 *
	 * We do this by reading the existing additionalSelection, adding our formula to
	 * the end with and and then writing it back.
	 *
	 * Setting the formula causes it to be parsed, so an invalid resulting
	 * formula will be rejected.
	 *
	 * The current value (may be empty string) is read and the additional
	 * selection is concatenated on.
	 */
	void appendToRecordSelectionFormula(String additionalSelection)
	{
		if(additionalSelection==null || additionalSelection.length()==0)
		{
			//nothing to do
			return ;
		}
		String recordSelection = getRecordSelectionFormula();
		if(recordSelection==null || recordSelection.length()==0)
		{
			recordSelection = additionalSelection;
		}
		else
		{
			//if the existing formula has only comments or whitespace, just use the additional selection;
			//otherwise put parens around each of the selections
			//and put newlines between each
			String testRecordSelection = ConvUtilities.removeComments(recordSelection, "//");
			testRecordSelection = testRecordSelection.trim();
			// A formula made only of comments and whitespace would leave an empty operand before
			// "and", which the parser would reject. That case is treated like an empty formula.
			if(testRecordSelection.length()==0)
			{
				recordSelection = additionalSelection;
			}
			else
			{
				// The 18 extra characters are exactly the wrapper text: "(\r\n" is 3, "\r\n)\r\n"
				// is 5, "and (\r\n" is 7 and "\r\n)" is 3. For an existing "{a} = 1" and an added
				// "{b} = 2" the result is "(\r\n{a} = 1\r\n)\r\nand (\r\n{b} = 2\r\n)". Change the
				// literals and this number together.
				int capacity = recordSelection.length() + additionalSelection.length() + 18;
				StringBuilder builder = new StringBuilder(capacity);
				// Each part sits on its own lines inside its own parentheses. A trailing "//"
				// comment in either part therefore cannot swallow the closing parenthesis or the
				// "and", and an "or" in the existing formula stays grouped instead of binding with
				// the new condition.
				builder.append("(\r\n");
				builder.append(recordSelection);
				builder.append("\r\n)\r\n");
				builder.append("and (\r\n");
				builder.append(additionalSelection);
				builder.append("\r\n)");
				recordSelection = builder.toString();
			}
		}
		setRecordSelectionFormula(recordSelection);
	}

	/**
	 * Fetch the alerts (only the triggered ones) for this report.
	 *
	 * @param getAllAlerts whether the triggered alerts of the subreports are included
	 * @return an Alerts collection
	 */
	Alerts getTriggeredAlerts(boolean getAllAlerts)
	{
		try {
			/* Check SubReport alert info if required. */
			Alerts alerts = new Alerts();
			// Subreport alerts are added before the main report's, so they come first in the
			// result.
			if (getAllAlerts) alerts.addAll(getTriggeredAlertsFromSubReport());

			AlertController alertController = reportDocument.getDataDefController().getAlertController();
			/* Get Main Report Alert info. */
			alerts.addAll(alertController.getTriggeredAlerts()); 

			return alerts;
		}
		catch(ReportSDKException rse)
        {
        	LOG.error("Error getting alerting information: " +rse.getMessage());
        	throw ProcReportException.fromReportSDKException("PROCREPORTJ0086", "", rse);
        }
	}

	/**
	 * Get the triggered alerts of all subreports.
	 * @return an Alerts collection
	 */
	Alerts getTriggeredAlertsFromSubReport()
	{
		try {
			Alerts alerts = new Alerts();
			IStrings subreportNames = reportDocument.getSubreportController().getSubreportNames();
			// Unlike initializeReportDocument, on-demand subreports are included here.
			for (String subreportName:subreportNames)
			{
				ISubreportClientDocument subreportDoc = reportDocument.getSubreportController().getSubreport(subreportName);
				AlertController alertController = subreportDoc.getDataDefController().getAlertController();
				alerts.addAll(alertController.getTriggeredAlerts());
			}
			return alerts;
		}
		catch(ReportSDKException rse)
		{
			LOG.error("Error getting alerting information: " +rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0086", "", rse);
		}
	}

	/**
	 * Return the current record selection formula for this report.
	 *
	 * @return the current record selection formula for this report. may be empty or null.
	 * @see #setRecordSelectionFormula(String)
	 */
	String getRecordSelectionFormula()
	{
		try
		{
			//may return null
			return reportDocument.getDataDefController().getRecordFilterController().getFormulaText();
		}
		catch(ReportSDKException rse)
		{
			LOG.error("Error setting record selection formula: " +rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0018", "", rse);
		}
	}

	/**
	 * Set the record selection formula for this report.
	 *
	 * <p>
	 * This can be a valid formula or an empty string to clear out the current
	 * selection formula.
	 * </p>
	 *
	 * @param recordFormula the new record selection formula
	 * @see #getRecordSelectionFormula()
	 */
	void setRecordSelectionFormula(String recordFormula)
	{
		try
		{
			DataDefController dataDefController = reportDocument.getDataDefController();
			dataDefController.getRecordFilterController().setFormulaText(recordFormula);
			// checkFormula validates the text just set, so an invalid formula fails this call with
			// PROCREPORTJ0019.
			reportDocument.checkFormula(dataDefController.getDataDefinition().getRecordFilter());
		}
		catch(ReportSDKException rse)
		{
			if(LOG.isInfoEnabled())
				LOG.info("Error setting record selection formula: " +rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0019", "", rse);
		}
	}

	/**
	 * Set the group selection formula for this report.
	 *
	 * <p>
	 * This can be a valid formula or an empty string to clear out the current
	 * selection formula.
	 * </p>
	 *
	 * @param groupFormula the new group selection formula
	 */
	void setGroupSelectionFormula(String groupFormula)
	{
		try
		{
			DataDefController dataDefController = reportDocument.getDataDefController();
			dataDefController.getGroupFilterController().setFormulaText(groupFormula);
			// As with the record formula, an invalid group formula fails this call, here with
			// PROCREPORTJ0020.
			reportDocument.checkFormula(dataDefController.getDataDefinition().getGroupFilter());
		}
		catch(ReportSDKException rse)
		{
			if(LOG.isInfoEnabled())
				LOG.info("Error setting group selection formula: " +rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0020", "", rse);
		}
	}

	/**
	 * <p>
	 * Set view time selection formula that is defined locally in the job request
	 * </p>
	 *
	 * @param viewTimeFormula
	 */
	void setViewTimeSelectionFormula(String viewTimeFormula)
	{
		try
		{
			DataDefController dataDefController = reportDocument.getDataDefController();
			dataDefController.getViewTimeFilterController().setFormulaText(viewTimeFormula);
			// An invalid view time formula fails this call with PROCREPORTJ0021.
			reportDocument.checkFormula(dataDefController.getDataDefinition().getViewTimeFilter());
		}
		catch(ReportSDKException rse)
		{
			if(LOG.isInfoEnabled())
				LOG.info("Error setting view time selection formula: " +rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0021", "", rse);
		}
	}

	/**
	 * Simple call to verifyDatabase.
	 *
	 * A ReportSDKException is logged and rethrown as a ProcReportException.
	 */
	void verifyDatabase()
	{
		try
		{
			reportDocument.verifyDatabase();
		}
		catch(ReportSDKException rse)
		{
			LOG.error("Error verifying database: " +rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0022", "", rse);
		}
	}

	void checkDatabaseAndUpdate()
	{
		try
		{
			reportDocument.checkDatabaseAndUpdate(null);
		}
		catch (ReportSDKException rse)
		{
			LOG.error("Error checking and updating database: " +rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0126", "", rse);
		}
	}

    /**
     * Sets a list of IParameterFields from the report in the current RDC's
     * list of Parameter Fields.
     * @param parameters list of parameters to set
     * @param defaultableInteractiveParameters parameters that get a default value when they have none
     */
    void setParameterValues(List<IParameterField> parameters, List<IParameterField> defaultableInteractiveParameters)
    {
    	ParameterFieldController pfController;
    	Iterator parameterIterator = parameters.iterator();

    	try
    	{
    		pfController = reportDocument.getDataDefController().getParameterFieldController();
    	}
    	catch(ReportSDKException rse)
    	{
    		LOG.error("Error retrieving ParameterFieldController: " +rse.getMessage());
			throw new ProcReportException("PROCREPORTJ0023", "",
            		ProcReportResources.getFactory(), "InternalError", rse);
    	}
    	//subreports must match parent and will be automatically set for us
    	while (parameterIterator.hasNext())
    	{
    		IParameterField parameterField = (IParameterField)parameterIterator.next();
    		//do this before trying to set any values
    		try
    		{
    			// A default is added only when the parameter is in the defaultable list, does not
    			// allow null, is not marked "no value" and has zero current values. It is added to
    			// the caller's parameter object, so the caller sees the change.
    			if(findMatchingParameter(defaultableInteractiveParameters, parameterField) != null &&
    				!parameterField.getAllowNullValue() && !parameterField.getCurrentValues().getIsNoValue() &&
    				parameterField.getCurrentValues().size() == 0)
    			{
    				parameterField.getCurrentValues().add(this.getDefaultParameterValue(parameterField));
    			}

 				// The whole Values collection goes in as the single element of the array, not one
 				// element per value.
 				Object[] valuesArr = new Object[1];
 				valuesArr[0] = parameterField.getCurrentValues();
    			// Parameters are set one at a time. If one fails, those before it have already
    			// been applied to the document.
    			pfController.setCurrentValues(parameterField.getReportName(), parameterField.getName(), valuesArr);
    		}
    		catch(ReportSDKException rse)
    		{
    			if(LOG.isInfoEnabled())
    				LOG.info("Error setting parameter " + this.getParameterDisplayName(parameterField) + " with values: " + parameterField.getCurrentValues());
    			throw ProcReportException.fromReportSDKException("PROCREPORTJ0024", "", rse);
    		}
    	}
    }

    /**
     * This method is called before trying to setParameterValues so that we can
     * detect bad params and error out with a dead letter queue error.
     *
     * What defines "bad" varies depending on usage (Crystal Reports prompt or
     * data fetching parameter).  Crystal Reports prompt parameters must be
     * within their prompt constraints (can have no value (null), range form,
     * multiple values if possible etc.).  Data fetching
     * parameter requirements are much simpler (must have at least one value).
     * When this method finds bad parameters, this is logged, and an error is "saved up"
     * for them, but this method won't throw an error yet, until it has iterated
     * through all the parameters and finds all that are "bad".  All the "bad"
     * ones will be reported in the error message.
     *
     * Note that, currently, we just error out if ANY in-use params are bad.
     * Also note that we don't complain about bad parameters that are not even
     * in-use by the report, simply because the report itself won't be accessing
     * the invalid data, so the report won't go wrong.
     *
     * We iterate through the parameters (those currently in the report,
     * getDataDefController().getDataDefinition().getParameterFields() ) with
     * the following logic :
     *
     * 		<li> If there is a matching parameter in the new params, copy the newParamFields'
     * currentValues to the report parameters currentValues (this is done to be
     * able to use the same types of checks on the report param fields than on
     * the new param fields.</li>
	 *		<li> Cast to ParameterField so the usage is in scope.</li>
	 *		<li> If In-Use parameter:
	 *			verify the values (any errors stored in the ParameterValidationInfo)
	 *		</li>
	 *		<li> else if not-in-use:
	 *			Dont verify the values
	 *		</li>
	 *		<li> else :
	 *			If this happens, it means we have an internal error.  = throw a ProcReportException
	 *		</li>
	 *
     */
	ParameterValidationInfo checkInvalidParameterValues(List<IParameterField> newParamFields, List<IParameterField> ignorableDataParameters, List<IParameterField> defaultableInteractiveParameters)
	{
		List<IParameterField> currParamFields = null;
		try
		{
			//may need clone(false) here as I am changing the parameters values below
			currParamFields = reportDocument.getDataDefController().getDataDefinition().getParameterFields();
		}
		catch(ReportSDKException rse)
		{
			LOG.error("Error fetching data definition from report document");
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0048", "", rse);
		}

		ParameterValidationInfo validationInfo = new ParameterValidationInfo();
		for(IParameterField currParamField : currParamFields)
		{
			//Copy the newParamField's values to this report field so we can use the same
			// functions to check them.  The fact that new values replace the old is fine.
			IParameterField matchingParameter = findMatchingParameter(newParamFields, currParamField);
			// This overwrites the current values of the report's own parameter fields, so after
			// this call the document's parameters already hold the new values. The identity check
			// skips copying a field onto itself when the caller passed the report's own list.
			if( matchingParameter!=null && matchingParameter!=currParamField )
			{
				currParamField.setCurrentValues(matchingParameter.getCurrentValues());
			}

			ParameterField paramField = (ParameterField)currParamField;
			int paramFieldUsage = paramField.getUsage();
			//Let's also copy the usage over while we are at it (for internal use)
			if(matchingParameter!=null)
			{
				ParameterField internalMatchingParameter = (ParameterField)matchingParameter;
				// The usage is written onto the caller's parameter object as well, so code that
				// later reads usage from the new parameters sees the report's value.
				internalMatchingParameter.setUsage(paramFieldUsage);
			}

			//Verify the In-use parameters (Parameters in the report being used for any purpose)
			if((paramFieldUsage & 1)!=0)
			{
				verifyInUseParameter(paramField, ignorableDataParameters, defaultableInteractiveParameters, validationInfo);
			}
			//verify the Not-In-Use parameters (For example, parameters created in the report but not used)
			else if((paramFieldUsage & 2) != 0)
			{
				//Don't need to verify not in use parameters (basically, we just ignore)
			}
			//Unknown usage?
			else
			{
				if(LOG.isInfoEnabled())
					LOG.info("Unable to determine usage of parameter: " + paramField.getName());

				throw new ProcReportException("PROCREPORTJ0047", "",
					ProcReportResources.getFactory(), "InternalError");
			}
		}
		// All collected problems from every parameter are reported together in one exception. The
		// first bad parameter does not stop the scan.
		String paramErrorMessage = validationInfo.getParameterErrorString();
		if( paramErrorMessage!=null && paramErrorMessage.length()>0)
		{
			String[] substrs = {paramErrorMessage};
			if(LOG.isInfoEnabled())
				LOG.info("Parameter error messages: " + substrs[0]);
			ProcReportException pre = new ProcReportException("PROCREPORTJ0050", "",
				ProcReportResources.getFactory(), "CodeGeneratedError", substrs);
			//not retryable as the error is caused by purely the parameters passed in.
			pre.setIsRetryable(false);
			throw pre;
		}
		return validationInfo;
	}

	/**
	 * This function returns a list of parameters that the report uses (being used for any purpose).
	 */
	List<IParameterField> getInUseParameters()
	{
		List<IParameterField> currParamFields = null;
		try
		{
			currParamFields = reportDocument.getDataDefController().getDataDefinition().getParameterFields();
		}
		catch(ReportSDKException rse)
		{
			LOG.error("Error fetching data definition from report document");
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0048", "", rse);
		}

		List<IParameterField> returnParamFields = new ArrayList<IParameterField>();
		for(IParameterField currParamField : currParamFields)
		{
			ParameterField paramField = (ParameterField)currParamField;
			int paramFieldUsage = paramField.getUsage();
			// Same in-use test as checkInvalidParameterValues, so a parameter with bits 1 and 2
			// both set is included.
			if((paramFieldUsage & 1)!=0)
			{
				returnParamFields.add(currParamField);
			}
		}
		return returnParamFields;
	}

    /**
     * This function verifies the parameter value(s).
     * The logic can be found in checkInvalidParameterValues.
     *
     */
    private void verifyInUseParameter(ParameterField paramField, List<IParameterField> ignorableDataParameters, List<IParameterField> defaultableInteractiveParameters, ParameterValidationInfo validationInfo)
    {
		Values paramValues = paramField.getCurrentValues();
		int numParamValues = paramValues.size();
		// The three value-count checks exclude each other: "no value", zero values, or more than
		// one value when multiple values are not allowed. The null check below runs regardless, so
		// one parameter can land in two error lists.
		if(paramValues.getIsNoValue())
		{
			if(!paramField.getIsOptionalPrompt())
			{
				if(LOG.isInfoEnabled())
					LOG.info("Cannot set no value to non-optional parameter: " + this.getParameterDisplayName(paramField));
				validationInfo.addNotOptionalParameterError(paramField);
			}
		}
		else if (numParamValues == 0)
		{
			//also Data Fetching (sheriff)
			if(isDataFetchingParameter(paramField))
			{
				//Data Fetching parameters should all have values passed to them,
				//unless they are in the list of ignorable data parameters.
				IParameterField matchingParameter = findMatchingParameter(ignorableDataParameters, paramField);
				if(matchingParameter!=null)
				{
					//the parameter is in the list of ignorable parameters.  We won't fail the job.
					validationInfo.setHasIgnorableDataParameterNeedingValues();
					if(LOG.isDebugEnabled())
						LOG.debug("Ignoring missing values for ignorable data parameter: " + this.getParameterDisplayName(paramField));
				}
				else
				{
					if(LOG.isInfoEnabled())
						LOG.info("Cannot set 0 values to in-use data parameter: " + this.getParameterDisplayName(paramField) );
					validationInfo.addNeedingValueDataParameterError(paramField);
				}

			}
			else
			{
				//Interactive parameter that has no values
				IParameterField matchingParameter = findMatchingParameter(defaultableInteractiveParameters, paramField);
				// A defaultable interactive parameter passes with zero values. setParameterValues
				// then adds a default to it when it does not allow null, so both calls need the
				// same defaultable list.
				if(matchingParameter!=null)
				{
					//the parameter is in the list of defaultable interactive parameters.
					//We won't fail the job.
					if(LOG.isDebugEnabled())
						LOG.debug("Ignoring missing values for defaultable interactive parameter: " + this.getParameterDisplayName(paramField));
				}
				else
				{
					if(LOG.isInfoEnabled())
						LOG.info("Cannot set 0 values to in-use parameter: " + this.getParameterDisplayName(paramField) );
					validationInfo.addNeedingValueInteractiveParameterError(paramField);
				}
			}

		}
		else if ((numParamValues > 1)&&(!paramField.getAllowMultiValue()))
		{
			if(LOG.isInfoEnabled())
				LOG.info("Parameter: " + paramField.getName() + " does not allow multiple values");
			validationInfo.addMultipleValuesParameterError(paramField);
		}

		if(!paramField.getAllowNullValue())
		{
			Iterator valueIterator = paramValues.iterator();
			while(valueIterator.hasNext())
			{
				IValue value = (IValue)valueIterator.next();

				//if null is inserted as null instead of a parameterFieldDiscreteValue with no value
				if(value == null)
				{
					if(LOG.isInfoEnabled())
						LOG.info("Parameter: " + paramField.getName() + " does not allow null values");
					validationInfo.addNotAllowingNullError(paramField);
					// One error per parameter is enough, so the scan stops at the first null
					// value.
					break;
				}
				//this is null as in pf.addCurrentValue(null);
				else if(value instanceof IParameterFieldDiscreteValue)
				{
					IParameterFieldDiscreteValue discreteParameterValue = (IParameterFieldDiscreteValue)value;
					if(discreteParameterValue.getValue() == null)
					{
						if(LOG.isInfoEnabled())
							LOG.info("Parameter: " + paramField.getName() + " does not allow null values");
						validationInfo.addNotAllowingNullError(paramField);
						break;
					}
				}
			}
		}
    }

    /**
     * Find the matching parameter in the list of params.
     * A matching parameter is located if it has the same name as the given one
     * (case insensitive) and the same report name (null and "" should match).
     * @param newParamFields
     * @param paramToMatch
     * @return the matching parameter field or null
     */
    private IParameterField findMatchingParameter(List<IParameterField> newParamFields, IParameterField paramToMatch)
    {
    	if(newParamFields==null)
    	{
    		return null;
    	}
    	for(IParameterField testParameter : newParamFields)
    	{
    		//compare with no case sensitivity AND ALSO compare for null/"" equivalence.
    		if(compareStringsIgnoreCaseAndNull(testParameter.getReportName(), paramToMatch.getReportName()) &&
    				compareStringsIgnoreCaseAndNull(testParameter.getName(), paramToMatch.getName())
    		)
    		{
    			return testParameter;
    		}
    	}
    	return null;
    }

	/**
	 * Export to the given file using the export options.
	 *
	 * <p>Note: you should delete the temp file when finished with it!</p>
	 *
	 * <p>
	 * The file is created first and then set to be deleted on exit, so if the
	 * export fails, the file is still removed when the vm goes down.
	 * </p>
	 *
	 * @param exportOptions export options for the export
	 * @param tempDir Temporary directory where the file for export will be created
	 * @param fileExtension the export file extension (multiple parts not allowed)
	 * @return returns the file that reports were exported to
	 */
	File exportToFile(IExportOptions exportOptions, String tempDir, String fileExtension)
	{
		// The start time is taken before the temp file exists, so the audited duration covers file
		// creation, the export and the audit result update.
		long startTime = System.currentTimeMillis();
		File exportedFile= null;

		try
		{
			File tempDirectory = new File(tempDir);
			// The prefix "tmp" is exactly the three characters File.createTempFile requires. The
			// extension is appended as given, so it should include its dot, e.g. ".pdf"; a null
			// extension gives ".tmp".
			exportedFile = File.createTempFile("tmp", fileExtension, tempDirectory);
			exportedFile.deleteOnExit();
		}
		catch (IOException ioe)
		{
			LOG.error("IO Exception caught processing report: " +ioe.getMessage());

			throw new ProcReportException("PROCREPORTJ0025", "",
				ProcReportResources.getFactory(), "IOException", ioe);
		}

		exportToFileInternal(exportedFile, exportOptions);

		// get the final audit result and add it to the audit event
		// this occurs after the file has fully written.
		updateLastAuditResult();


	    // Record the fact that we have done a refresh on the server.
	    long fileSize = (exportedFile != null) ? exportedFile.length() : 0;
	    // Audit failures are only logged, so a finished export is still returned when the refresh
	    // events could not be created.
	    createRefreshAuditEvents( fileSize, startTime, System.currentTimeMillis(), auditInfo );

		return exportedFile;

	}

	/**
	 * Update the AuditInfo to hold the latest audit result from the report document
	 */
	private void updateLastAuditResult()
	{
		try {
			IAuditResult auditResult = reportDocument.getLastAuditResult();
			if(LOG.isDebugEnabled())
				LOG.debug("ReportJob.updateLastAuditResult: auditResult=[" + auditResult + "]");
			// auditInfo must be set. Only ReportSDKException is caught here, so a null audit info,
			// from clearAuditInfo or from open, ends in a NullPointerException.
			getAuditInfo().setEromAuditResult(auditResult);
		} catch ( ReportSDKException rse ) {
			// Audit data is best effort: an SDK error here is logged and the job goes on.
			if(LOG.isInfoEnabled())
				LOG.info("Error getting last audit result: "+rse.getMessage());
		}

	}
	
    /**
     * Creates RefreshStart and RefreshFinish audit events with the necessary information.
     */
	private static void createRefreshAuditEvents( long fileSize, long startTime, long endTime, AuditInfo auditInfo ) {
		try 
		{
			AuditEventWrapperFactory.createRefreshAuditEvents(Long.toString(fileSize), startTime, endTime, true, "", auditInfo);
			
		} catch ( SDKException sdkEx ) {
			if (LOG.isWarnEnabled() )
				LOG.warn( "Caught exception while creating refresh audit events", sdkEx );
		}
	}

	/**
	 * Helper method for actually exporting to the file - may throw exception to be caught by caller
	 */
	private void exportToFileInternal(File outputFile, IExportOptions exportOptions)
	{
		//output file will be generated via report client document
		if(LOG.isInfoEnabled())
			LOG.info("Start exportToFile to file: " + outputFile.getAbsolutePath());
		try (FileOutputStream outputStream = new FileOutputStream(outputFile))
		{
			reportDocument.getPrintOutputController().export(exportOptions, outputStream);
		}

		catch (IOException ioe)
		{
			LOG.error("Error writing export to disk: " +ioe.getMessage());
			throw new ProcReportException("PROCREPORTJ0026", "",
				ProcReportResources.getFactory(), "IOException", ioe);
		}
		catch(ReportSDKException rse)
		{
			if(LOG.isInfoEnabled())
				LOG.info("Error exporting: " +rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0027", "", rse);
		}

		if(LOG.isInfoEnabled())
			LOG.info("End exportToFile");
	}

	/**
	 * Applies the given report logons to the connections of the main report and
	 * of its non on-demand subreports.  Only the connections matching a logon's
	 * server name are updated; a connection is replaced when the server,
	 * database, DB DLL name or table prefixes differ.
	 *
	 * @return true if at least one connection was replaced
	 */
	boolean setLogonInfo(IProcessingSubsystemHost host, List<IReportLogon> reportLogons, boolean warnOnReplaceConnection)
	{
		try
		{
        	boolean replacedAConnection = setLogonInfoHelper(host, reportDocument, reportLogons, warnOnReplaceConnection, auditInfo);

			//add SubReport -  we get the subreportController from the reportDocument
	        IStrings subreportNames = reportDocument.getSubreportController().getSubreportNames();
	        // On-demand subreports are skipped here, as in initializeReportDocument, hasRecords
	        // and hasSavedData.
	        if (subreportNames != null && subreportNames.size() > 0){
	        	SubreportController subreportController = reportDocument.getSubreportController();
				for(String name : subreportNames)
				{
					ISubreportClientDocument scd = subreportController.getSubreport(name);
					if (!scd.getEnableOnDemand())
					{
                        replacedAConnection = setLogonInfoHelper(host, scd, reportLogons, warnOnReplaceConnection, auditInfo)
                                || replacedAConnection;

					}
		        }
	        }
	        return replacedAConnection;

	   } catch(SDKException se) {
	       	LOG.error("Error setting logon infos: " + se.getMessage());
	   		throw ProcReportException.fromSDKException("PROCREPORTJ0028", "", se);
	   } catch(ReportSDKException rse) {
           	if(LOG.isInfoEnabled())
           		LOG.info("Error setting logon infos: " +rse.getMessage());
    		throw ProcReportException.fromReportSDKException("PROCREPORTJ0029", "", rse);
		}
	}

	/**
	 * Helper function to actually logon and replace a connection if neccessary
	 * Assumes caller has set the correct RCD to be used.
	 *
	 * For SAP Enterprise logons and managed relational connections, the database
	 * credentials are taken from the user's secondary credentials: DBUSER holds
	 * the username and DBPASS holds the password.
	 *
	 * @param rcd which RCD this is for (may be the main document or a subreport)
	 * @param reportLogons list of report logons we see
	 * @param warnOnReplaceConnection whether replacing a connection is unexpected
	 *
	 * @return true if indeed we had to replace some connection for this generation
	 *  run of our code
	 */
	private static boolean setLogonInfoHelper(
			IProcessingSubsystemHost host,
            IReportClientDocument rcd,
            List<IReportLogon> reportLogons,
            boolean warnOnReplaceConnection,
            AuditInfo auditInfo)
        throws
            SDKException,
            ReportSDKException
    {
		boolean replacedAConnection = false;
		DatabaseController dbController = rcd.getDatabaseController();
		IDatabase database = dbController.getDatabase();
		ConnectionInfos connectionInfos = dbController.getConnectionInfos(null);
		for( IConnectionInfo connection : connectionInfos )
		{
			List<ITable> tablesWithConnectionInfo = findTablesWithConnectionInfo(database, connection);
			// Connections that no table uses are left alone and produce no "unable to find
			// matching connection" log.
			if( tablesWithConnectionInfo.size()==0 )
			{
				continue;
			}

			PropertyBag connectionAttributes = connection.getAttributes();
			String serverName = connectionAttributes.getStringValue("Server Name");
			if(LOG.isDebugEnabled())
				LOG.debug("Searching for matching connection for: " + connection.getAttributes().toString());
			boolean foundMatch = false;
			for( IReportLogon reportLogon : reportLogons )
			{
	            // For these logons the user's stored database credentials are written into the
	            // logon object itself, before the server-name check below. So every logon looked
	            // at in this loop is changed, not only the one that ends up matching.
	            if (reportLogon.getReportLogonMode() == 3 ||
	            		connection.isManagedRelationalConnection()) {


                    // Retrieve login information from User Object's secret key.
                    IUserInfo userInfo = host.getUserEnterpriseSession().getUserInfo();
                    if (userInfo == null)
                    {
                        LOG.error("Failed to obtain user info.");
                        throw new ProcReportException("PROCREPORTJ0111",
                            "",
                            ProcReportResources.getFactory(),
                            "InternalError");
                    }
                    if (LOG.isInfoEnabled())
                    {
                        LOG.info("Using DB credentials for userID: " + userInfo.getUserID());
                    }

                    // Retrieve db credentials from the user object's secret key.
                    String secondaryUser = userInfo.getSecondaryCredentialEx(PROP_DBUSER);
                    String secondaryPass = userInfo.getSecondaryCredentialEx(PROP_DBPASS);
                    // Missing either credential fails the job here instead of attempting a logon
                    // without it.
                    if (secondaryUser == null || secondaryPass == null)
                    {
                        LOG.error("Failed to obtain at least one DB credential.");
                        throw new ProcReportException("PROCREPORTJ0112",
                            "",
                            ProcReportResources.getFactory(),
                            "InternalError");

                    }
                    if (LOG.isInfoEnabled())
                    {
                        LOG.info(PROP_DBUSER + "=" + secondaryUser + " " +
                            PROP_DBPASS + "=" + DUMMY_PASSWORD);
                    }

                    reportLogon.setUserName( secondaryUser );
                    reportLogon.setCustomUserName(secondaryUser);
                    reportLogon.setPassword( secondaryPass );
                    reportLogon.setCustomPassword(secondaryPass);
                }


				//Only logons for the same server apply to this connection
				if(!reportLogon.getServerName().equalsIgnoreCase(serverName))
				{
					continue;
				}
				if(LOG.isDebugEnabled())
					LOG.debug("Found matching connection info");
				foundMatch = true;

				// With the original data source the connection keeps its attributes and only
				// receives the logon's user name and password. This path never counts as a
				// replacement.
				if(reportLogon.isOriginalDataSource())
				{
					if(LOG.isDebugEnabled())
						LOG.debug("Setting logon using original source...");

					//Just go ahead and pass the username and password back in
					IConnectionInfo connInfo = reportLogon.getConnectionInfo();
					dbController.logon(connection, connInfo.getUserName(), connInfo.getPassword());
				}
				else
				{
					//Check if we need to try and replace this connection or just do a simple logon
					boolean needReplaceConnection = false;

					//variables to represent what is important to check:
					Set<IReportTablePrefix> newPrefixMap = SDKHelper.getReportTablePrefixes(reportLogon);
					List<ITable> oldTables = tablesWithConnectionInfo;
					String oldServerName = connectionAttributes.getStringValue("Server Name");
					String oldDatabaseName = connectionAttributes.getStringValue("Database Name");
					String oldDBDllName = connectionAttributes.getStringValue("Database DLL");

					//Filter out the list of mapped table prefixes (new)
					// that apply to this connection by comparing against the
					// list of old tables

					PropertyBag tablePrefixMap = filterMappedTablePrefix(oldTables,
						newPrefixMap);

					//We replace the connection with our own if anything is different.
					//1. The source ID (db dll name) is different than the current source.
					//2. The server or database name in the connection info doesn't match the logon.
					//3. Any of the table prefixes of this connection is mapped to a new prefix.

					if(!compareStringsIgnoreCaseAndNull(oldDBDllName, getModifiedDbDllName(reportLogon.getCustomDatabaseDLLName())))
					{
						if(LOG.isDebugEnabled())
							LOG.debug("DB dll was: " + oldDBDllName + " and now is: " + getModifiedDbDllName(reportLogon.getCustomDatabaseDLLName()) + ". Need to replace connection");
						needReplaceConnection = true;
					}
					else if(!compareStringsIgnoreCaseAndNull(oldServerName, reportLogon.getCustomServerName()))
					{
						if(LOG.isDebugEnabled())
							LOG.debug("DB server name was: " + oldServerName + " and now is: " + reportLogon.getCustomServerName() + ". Need to replace connection");
						needReplaceConnection = true;
					}
					else if(!compareStringsIgnoreCaseAndNull(oldDatabaseName, reportLogon.getCustomDatabaseName()))
					{
						if(LOG.isDebugEnabled())
							LOG.debug("DB name was: " + oldDatabaseName + " and now is: " + reportLogon.getCustomDatabaseName() + ". Need to replace connection");
						needReplaceConnection = true;
					}
					else if(tablePrefixMap!=null && tablePrefixMap.size()>0)
					{
						if(LOG.isDebugEnabled())
							LOG.debug("One or more table prefixes needs to be replaced.");
						needReplaceConnection = true;
					}

					//Now we need to do the logons or replacements

					//Grab the connection info from the reportLogon object
					IConnectionInfo logonInfo = reportLogon.getConnectionInfo();
					//Connection info only contains the Username and password properties
					//we will only fill out the other things if we replace the connection
					if(!needReplaceConnection)
					{
						if(LOG.isDebugEnabled())
							LOG.debug("Setting logon using custom source.  Not replacing connection");

						dbController.logon(connection, logonInfo.getUserName(), logonInfo.getPassword());
					}
					else
					{
						if(LOG.isInfoEnabled())
							LOG.info("Setting logons using custom source and replacing connection");

						// Logs through assertTrue when a replacement happens although the caller
						// passed warnOnReplaceConnection as true.
						LOG.assertTrue(!warnOnReplaceConnection, "Replacing connection and verifying db, but shouldn't be");
						// The new connection carries only server, database, DLL name, user and
						// password. No other attribute of the old connection is copied over.
						IConnectionInfo newConnection = new ConnectionInfo();
						PropertyBag newConnectionAttributes = newConnection.getAttributes();

					    newConnectionAttributes.putStringValue("Server Name", reportLogon.getCustomServerName() );
						newConnectionAttributes.putStringValue("Database Name", reportLogon.getCustomDatabaseName());
						newConnectionAttributes.putStringValue("Database DLL", getModifiedDbDllName(reportLogon.getCustomDatabaseDLLName()));
						newConnection.setUserName(logonInfo.getUserName());
						newConnection.setPassword(logonInfo.getPassword());

						//Do the replacements of tables.
						int replaceOptions = 0;
						dbController.replaceConnection(connection,
							newConnection, null, tablePrefixMap, replaceOptions);
						if(LOG.isDebugEnabled())
							LOG.debug("Replaced connection attributes: " + newConnectionAttributes.toString());

						replacedAConnection = true;
					}
				}

                break;
            }
			if(!foundMatch){
				if(LOG.isInfoEnabled())
					LOG.info("Unable to find matching connection info for server: " + serverName + ".  Did not update connection info");
			}
		}
		return replacedAConnection;
	}

    /**
     * The recursive method which pulls out all field (leaf) object names
     * under this node tree.   the objects contained in the list passed
     * in, will be appended to.
     * @param prefix - If we are being called recursively, here is the currently
     *             build prefix e.g. (Customer\Address)
     * @param level - level of call for recursion
     * @param nodes - the list of nodes (currently being processed, one list
     *                per depth)
     * @param objects - The list of objects (which contains the names of
     *                all objects seen so far).
     */
    static void GetObjectNamesFromConnectionNodes(String prefix,
                                                  int level,
                                                  NavigationHierarchyNodes nodes,
                                                  List<String> objects) {
        if (LOG.isDebugEnabled()) LOG.debug("GetObjectNamesFromConnectionNodes: prefix = " + prefix);
        if (nodes == null || nodes.isEmpty())
            return;

        Iterator nodeIter = nodes.iterator();
        while (nodeIter.hasNext()) {

            INavigationHierarchyNode node = (INavigationHierarchyNode)nodeIter.next();
            String nodeName = node.getNodeDisplayName();
            // Each node starts from the prefix as passed, so siblings never see each other's
            // names; a null prefix counts as "".
            StringBuilder objectNameBuilder = new StringBuilder((prefix == null ? "" : prefix));

            /* Level 0 is just the datasource name */
            if (level > 0 && nodeName != null && nodeName.length() > 0) {
                if ((level > 1) && (prefix.length() == 0) && LOG.isWarnEnabled())
                    LOG.warn("GetObjectNamesFromConnectionNodes: prefix is empty at level=" + level);
                if (objectNameBuilder.length() > 0) objectNameBuilder.append("\\");
                objectNameBuilder.append(nodeName);
                /* This is a field object, so add the name into the list */
                if (node.isFieldNode()) {
                    if (LOG.isDebugEnabled()) LOG.debug("GetObjectNamesFromConnectionNodes: Universe Object = " +
                                   objectNameBuilder.toString());
                    objects.add(objectNameBuilder.toString());
                }
            }

            /* Recurse to look at this (sub) tree */
			NavigationHierarchyNodes childNodes = node.getChildren();
			if (childNodes != null && !childNodes.isEmpty())
				GetObjectNamesFromConnectionNodes(objectNameBuilder.toString(), level + 1, childNodes, objects);
        }
    }

	/**
	 * Look up the given field formula. We use
	 * DataDefController.findFieldByFormulaForm() .
	 * <p>
	 * If the field is in a subreport, then use the subReportName better the
	 * field name should be passed in using the format we have chosen
	 * <subReportName>:fieldName to match up with the names of various
	 * sub-generators (e.g. RecordSelectionGenerator.
	 * </p>
	 *
	 * @param fieldName
	 *            the formula form name of the field. If this does not include
	 *            matching [] then it will not match. You can pass the field
	 *            name without the subreport name in front. See param list.
	 *            Empty or null means root report.
	 * @param subReportName
	 *            the name of the subreport containing this field. Empty or null
	 *            means root report.
	 * @return the looked up field
	 * @throws ProcReportException
	 *             if the field cannot be found
	 */
	IField lookupField(String fieldName, String subReportName)
	{
		IField field = null;
		try
		{
			DataDefController dataDefController = null;
			// A null or empty subreport name means the main report.
			if(subReportName==null || subReportName.length()==0)
			{
				dataDefController = reportDocument.getDataDefController();
			}
			else
			{
				ISubreportClientDocument subReportDocument = reportDocument.getSubreportController().getSubreport(subReportName);
				dataDefController = subReportDocument.getDataDefController();
			}
			field = dataDefController.findFieldByFormulaForm(fieldName);
		}
		catch(ReportSDKException rse)
		{
			if(LOG.isInfoEnabled())
				LOG.info("Error looking up field: " +rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0030", "", rse);
		}
		// A lookup that finds nothing becomes a FieldNotFound error naming the field as
		// "subreport:field", or just the field for the main report.
		if(field==null)
		{
			if(LOG.isInfoEnabled())
				LOG.info("Encountered null field in lookup field");
			String[] substrs = {getFieldDisplayName(fieldName, subReportName) };
			throw new ProcReportException("PROCREPORTJ0037", "",
				ProcReportResources.getFactory(), "FieldNotFound", substrs);
		}
		return field;
	}

	/**
	 * Setup the report layout with whatever the current IReportLayoutOptions
	 * structure is.
	 */
	void setupReportLayout(IReportPrinterOptions reportPrinterOptions)
	{
		PrintOutputController poController = null;
		IPrintOptions printOptions = null;
		try
		{
			poController = reportDocument.getPrintOutputController();
			printOptions = poController.getPrintOptions();
		}
		catch(ReportSDKException rse)
		{
			LOG.error("Error getting print options from report document");
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0038", "", rse);
		}
		//this may throw a runtime exception if the options are out of range, e.g.
		//if hMarginToLeftEdge is -2073.
		ConvUtilities.applyPrintOptions(printOptions, reportPrinterOptions, poController);
	}

	void printToPrinter(IReportPrinterOptions reportPrinterOptions, String jobTitle)
	{
		if(LOG.isInfoEnabled())
			LOG.info("Start printToPrinter");

		PrintOutputController poController = null;
		try
		{

			poController = reportDocument.getPrintOutputController();

			//get the current (default) print options and apply the new options to them
			IPrintOptions currentPrintOptions = poController.getPrintOptions();
			PrintReportOptions printReportOptions = ConvUtilities.getPrintReportOptions(reportPrinterOptions, currentPrintOptions, jobTitle);

			if(LOG.isDebugEnabled())
				LOG.debug("Calling into printOutputController to print");
			poController.printReport(printReportOptions);
		}
		catch(ReportSDKException rspe)
		{
			if(LOG.isInfoEnabled())
				LOG.info("Error printing report", rspe);
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0045", "", rspe);
		}
		if(LOG.isInfoEnabled())
			LOG.info("End printToPrinter");
	}


	/**
	 * <p>
	 * Method to set new document title
	 * </p>
	 * @param newReportTitle
	 */
	void setReportTitle(String newReportTitle)
	{
		ISummaryInfo summaryInfo = null;

        try
		{
			summaryInfo = reportDocument.getReportDocument().getSummaryInfo();
		}
		catch(ReportSDKException rse)
		{
			LOG.error("Error getting summary info from report document");
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0068", "", rse);
		}

		// The title is set on a clone, and the document changes only through modifySummaryInfo.
		summaryInfo = (ISummaryInfo)summaryInfo.clone(true);
		summaryInfo.setTitle(newReportTitle);

		try
		{
			reportDocument.modifySummaryInfo(summaryInfo);
		}
		catch(ReportSDKException rse)
		{
			LOG.error("Error modifying summary info while setting new report title title");
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0069", "", rse);
		}
	}

	/**
	 * Convenience function to wrap a general parameter field name with
	 * its subreport name if one exists.
	 */
	String getParameterDisplayName(IParameterField paramField)
	{
		return getFieldDisplayName(paramField.getFormulaForm(), paramField.getReportName());
	}

	/**
	 * The a field name is prefaced with the report name if there is one.
	 * <p>
	 * Example: MySubreport:MyField would be returned if passed in with
	 * fieldName==MyField and subreportName==MySubreport.
	 * </p>
	 *
	 * @param fieldName name of field
	 * @param reportName name of subreport or empty or null
	 * @return the display name of the field
	 * @see #getParameterDisplayName(IParameterField)
	 */
	String getFieldDisplayName(String fieldName, String reportName)
	{
		if(reportName==null || reportName.length()==0)
		{
			return fieldName;
		}
		return reportName + ":" + fieldName;
	}

	/**
	 * Get the preferred viewing locale for this report. If none is set, this
	 * will return null.
	 *
	 * @return preferred viewing locale for this report
	 */
	Locale getPreferredViewingLocale()
	{
		return reportDocument.getPreferredViewingLocale();
	}

	/**
	 * Set the preferred viewing locale for this report.  Use null to clear the
	 * previously set locale and just get the default
	 *
	 *
	 * @param pvl new reporting viewing locale
	 */
	void setPreferredViewingLocale(Locale pvl)
	{
		try
		{
			reportDocument.setPreferredViewingLocale(pvl);
		}
		catch (ReportSDKException rse)
		{
			LOG.error("Error setting Preferred Viewing Locale");
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0092", "", rse);
		}
	}

	/**
	 * Return the indexed fields from this report document.
	 *
	 * @return current indexed fields from this report document
	 */
	List<IField> getIndexedFields()
	{
		try
		{
			return reportDocument.getDataDefController().getDataDefinition().getBurstingIndexes();
		}
		catch(ReportSDKException rse)
		{
			LOG.error("Unable to fetch bursting indices");
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0109", "", rse);
		}
	}

	/**
	 * Add a new bursting index on the given field
	 *
	 * @param field the field to add a bursting index on
	 */
		void addBurstingIndex(IField field)
	{
		try
		{
			BurstingIndexController biController = reportDocument.getDataDefController().getBurstingIndexController();
			biController.add(field);
		}
		catch(ReportSDKException rse)
		{
			LOG.error("Error fetching bursting index controller");
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0108", "", rse);
		}
	}
	/**
	 * Joins the formula forms with ", ", e.g. "{?A}, {?B}". An empty list gives "".
	 */
	static String getParameterNames(List<IParameterField> paramFields)
	{
		StringBuilder parameterNames = new StringBuilder();
		for(int paramIdx=0; paramIdx<paramFields.size(); paramIdx++)
		{
			if(paramIdx!=0)
			{
				parameterNames.append(", ");
			}
			IParameterField paramField = paramFields.get(paramIdx);
			parameterNames.append(paramField.getFormulaForm());
		}
		return parameterNames.toString();
	}

    /**
     * Inner class to hold the a parameter validation errors and to call back
     * to its enclosing ReportJob to create the error strings.
     *
     * See comment bock for checkInvalidParameterValues for more information
     * about checking parameters and error logic.
     *
     */
    class ParameterValidationInfo {
		/**
		 * Each list stays null until its first error, so null means "no error of this kind". The
		 * has and get methods check for null before size.
		 */
		private List<IParameterField> paramsNotOptional = null;
		//data fetching parameter fields with no values
		private List<IParameterField> dataParamsNeedingValues = null;
		//Interactive prompt parameter fields with no values but no defaults either
		private List<IParameterField> interactiveParamsNeedingValues = null;
		private List<IParameterField> paramsWithMultipleValues = null;
		private List<IParameterField> paramsNotAllowingNull = null;
		private boolean hasIgnorableDataParamNeedingValues = false;

		boolean hasIgnorableDataParamNeedingValues()
		{
			return hasIgnorableDataParamNeedingValues;
		}
		boolean hasDataParamNeedingValues()
		{
			return dataParamsNeedingValues != null && dataParamsNeedingValues.size()>0;
		}
		boolean hasInteractiveParamNeedingValues()
		{
			return interactiveParamsNeedingValues != null && interactiveParamsNeedingValues.size()>0;
		}
		/**
		 * Get the list of interactive params needing values.
		 * @return the interactive params needing values, or null if there are none
		 */
		List<IParameterField> getInteractiveParamsNeedingValues()
		{
			return interactiveParamsNeedingValues;
		}


	    /**
	     * @param field param that has no value that needs a value because the
	     * user did not mark it as optional.
	     */
	    void addNotOptionalParameterError(IParameterField field)
	    {
	    	if(paramsNotOptional==null)
	    	{
	    		paramsNotOptional = new ArrayList<IParameterField>();
	    	}
	    	paramsNotOptional.add(field);
	    }
	    /**
	     * @param field data fetching parameter that has no values, which
	     * must always have values.
	     */
	    void addNeedingValueDataParameterError(IParameterField field)
	    {
	    	if(dataParamsNeedingValues==null)
	    	{
	    		dataParamsNeedingValues = new ArrayList<IParameterField>();
	    	}
	    	dataParamsNeedingValues.add(field);
	    }
	    /**
	     * @param field Interactive parameter that has no values and no default.
	     */
	    void addNeedingValueInteractiveParameterError(IParameterField field)
	    {
	    	if(interactiveParamsNeedingValues==null)
	    	{
	    		interactiveParamsNeedingValues = new ArrayList<IParameterField>();
	    	}
	    	interactiveParamsNeedingValues.add(field);
	    }
	    /**
	     * @param field Interactive or data parameter that has more values
	     * than it allows.
	     */
	    void addMultipleValuesParameterError(IParameterField field)
	    {
	    	if(paramsWithMultipleValues==null)
	    	{
	    		paramsWithMultipleValues = new ArrayList<IParameterField>();
	    	}
	    	paramsWithMultipleValues.add(field);
	    }
	    /**
	     * @param field has a null value and the user has specified that
	     * null values are not allowed.
	     */
	    void addNotAllowingNullError(IParameterField field)
	    {
	    	if(paramsNotAllowingNull==null)
	    	{
	    		paramsNotAllowingNull = new ArrayList<IParameterField>();
	    	}
	    	paramsNotAllowingNull.add(field);
	    }
		void setHasIgnorableDataParameterNeedingValues()
		{
			hasIgnorableDataParamNeedingValues = true;
		}
		/**
		 * This function returns the string that should be output if any errors
		 * were found with the report parameters passed in.
		 *
		 * This function calls back into the reportJob to create strings of the parameter
		 * names.
		 *
		 * @return null if everything is fine, otherwise one line per kind of error encountered.
		 */
		String getParameterErrorString()
		{
			// One line per kind of error, in fixed order: not optional, needing values, too many
			// values, not allowing null. Lines are separated by '\n' with none trailing. The
			// result is null when no list was filled.
			StringBuilder errorString = null;
			String paramNames;
			if(paramsNotOptional!=null)
			{
				if(errorString == null)
				{
					errorString = new StringBuilder();
				}
				else
				{
					errorString.append('\n');
				}
				paramNames = ReportJob.getParameterNames(paramsNotOptional);
				errorString.append(ProcReportResources.loadString(
					productLocale,
					"ParameterNotOptional",
					paramNames));
			}

	        if ((interactiveParamsNeedingValues!=null)||(dataParamsNeedingValues!=null))
	        {
				if(errorString == null)
				{
					errorString = new StringBuilder();
				}
				else
				{
					errorString.append('\n');
				}
				//combine the two param sets.
	            List<IParameterField> paramsNeedingValues = null ;
	            if (interactiveParamsNeedingValues == null)
	            {
	                paramsNeedingValues = dataParamsNeedingValues;
	            }
	            else if (dataParamsNeedingValues == null)
	            {
	                paramsNeedingValues = interactiveParamsNeedingValues;
	            }
	            else
	            {
	                // When both lists are filled a new list is built, data-fetching parameters
	                // first, so neither stored list is changed.
	                paramsNeedingValues = new ArrayList<IParameterField>();
	                paramsNeedingValues.addAll(dataParamsNeedingValues);
	                paramsNeedingValues.addAll(interactiveParamsNeedingValues);
	            }

	            paramNames = ReportJob.getParameterNames(paramsNeedingValues);
				errorString.append(ProcReportResources.loadString(
					productLocale,
					"ParameterNeedsValue",
					paramNames));

			}
	        if (paramsWithMultipleValues!=null)
	        {
				if (errorString == null)
				{
					errorString = new StringBuilder();
				}
				else
				{
					errorString.append('\n');
				}
				paramNames = ReportJob.getParameterNames(paramsWithMultipleValues);
				errorString.append(ProcReportResources.loadString(
					productLocale,
					"ParameterTooManyValues",
					paramNames));
	        }
	        if (paramsNotAllowingNull!=null)
	        {
				if (errorString == null)
				{
					errorString = new StringBuilder();
				}
				else
				{
					errorString.append('\n');
				}
				paramNames = ReportJob.getParameterNames(paramsNotAllowingNull);
				errorString.append(ProcReportResources.loadString(
					productLocale,
					"ParameterNotAllowNull",
					paramNames));
	        }
			if( errorString==null )
			{
				return null;
			}
			return errorString.toString();
		}

	}

	/**
	 * This function helps do a consistent check between strings that may
	 * be null or "" for equivalence.  Sometime, RDC sets the fields to
	 * empty strings and sometimes it sets them to null.
	 * @param first -  may be null or empty
	 * @param second - may be null or empty
	 * @return treats null and "" as equivalent and does a case insensitive
	 * comparison for all other cases.
	 */
	static boolean compareStringsIgnoreCaseAndNull(String first, String second)
	{
		// Examples: null and "" are equal, "Abc" and "ABC" are equal, "" and "x" are not.
		if(first == null || first.length() == 0)
		{
			if(second == null || second.length() == 0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return first.equalsIgnoreCase(second);
		}
	}

	/**
	 * Any dot counts as an extension. "dbdriver" becomes "dbdriver.dll", while "dbdriver.dll" and
	 * "my.driver" come back unchanged. The same form is both compared and stored, so a connection
	 * replaced once compares equal on the next run.
	 */
	private static String getModifiedDbDllName(String dllName)
	{
		int indexOfDot = dllName.indexOf('.');
		boolean hasExtension = (indexOfDot >= 0);
		return hasExtension ? dllName : dllName + ".dll";
	}

    /**
     * For the given database, this method will return a list of all the tables
     * that use the given connection info.
     */
    private static List<ITable> findTablesWithConnectionInfo(
                                    IDatabase database,
                                    IConnectionInfo connectionInfo)
        throws
            ReportSDKException
    {
        List<ITable> tables = new LinkedList<ITable>();

        for( ITable table : database.getTables() )
        {
            // Note the true: sub-set matching of connection info.
            if (connectionInfo.isMatch(table.getConnection().getConnectionInfo(), true))
            {
                tables.add( (Table) table );
            }
        }

        return tables;
    }

    /**
     * This method will remove all newPrefixMaps from the list that are not
     * used by the tables passed in.  The PropertyBag returned consists of
     * key values of getTablePrefix (on the IReportTablePrefix interface), and
     * attribute values of getMappedTablePrefix on the interface.  (The old
     * and new prefix name respectively.)
     */
        private static PropertyBag filterMappedTablePrefix(
                                       List<ITable> tables,
                                       Set<IReportTablePrefix> newPrefixMap)
        throws ReportSDKException, SDKException
    {
        PropertyBag filteredTablePrefix = new PropertyBag();

        for( ITable table : tables )
        {
            // the prefix is the part of the qualified name before the table name
            String oldQualifiedName = table.getQualifiedName();
            // Example: qualified name "db.dbo.Orders" with table name "Orders" gives the prefix
            // "db.dbo.". lastIndexOf splits at the last occurrence of the table name. If the name
            // is not found, the prefix stays empty.
            int endIndex = oldQualifiedName.lastIndexOf(table.getName());
            String oldPrefix = "";

            if( endIndex >= 0 ) {
                oldPrefix = oldQualifiedName.substring(0, endIndex);
            }

            // If there are any mapped table prefixes
            if ((newPrefixMap != null) && !newPrefixMap.isEmpty()) {
                // Look at each mapped table prefix on the job
                for( IReportTablePrefix newTablePrefix : newPrefixMap ) {
                    // Mappings with isUseMappedTablePrefix false are ignored even when their
                    // prefix matches.
                    if( newTablePrefix.isUseMappedTablePrefix() ) {

                        // A mapping matches either the prefix as stored, "db.dbo.", or the same
                        // prefix without its trailing dot, "db.dbo". The key put into the bag is
                        // whichever form matched, and a later matching mapping for the same key
                        // overwrites an earlier one.
                        if( newTablePrefix.getTablePrefix().equals(oldPrefix) ) {
                            filteredTablePrefix.put(oldPrefix, newTablePrefix.getMappedTablePrefix());
                        } else if ((oldPrefix != null) && (oldPrefix.endsWith(".")) && (oldPrefix.length() > 0)) {
                            String trimmedPrefix = oldPrefix.substring(0, oldPrefix.length() - 1);

                            if (newTablePrefix.getTablePrefix().equals(trimmedPrefix))
                                filteredTablePrefix.put(trimmedPrefix, newTablePrefix.getMappedTablePrefix());
                        }
                        else if ((oldPrefix != null) && (oldPrefix.length() == 0)){
                           if (newTablePrefix.getTablePrefix().equals(null)){
                               filteredTablePrefix.put(null,newTablePrefix.getMappedTablePrefix());
                           }
                        }

                    }// endif useMappedTablePrefix
                } // end for each newPrefixMap...
            } // endif mapped table prefix is not empty.
        } // end for each table...

        // An empty bag means no prefix on these tables is remapped, and setLogonInfoHelper then
        // has no prefix reason to replace the connection.
        return filteredTablePrefix;
    }


	/**
	 * Return the number of records in this report, as retrieved
	 * from the top level totaller.
	 * @return the number of records in the report.
	 * @throws ProcReportException if the totaller node is not available or
	 * 	if an SDK error occurs
	 */
	int getRecordCount()
	{
		int count = 0;
		try
		{
			RowsetController rowsetCtr = reportDocument.getRowsetController();
			ITotallerNode rootNode = rowsetCtr.getTotallerNode(null);
			// Unlike hasRecords, the client caches are not cleared here and a missing root
			// totaller is an error.
			if(rootNode == null)
			{
				LOG.error("Error getting recording count in report: root totaller node is null");
				throw new ProcReportException("PROCREPORTJ0503", "",
					ProcReportResources.getFactory(), "InternalError");
			}
			count = rootNode.getRecordCount();
		}
		catch(ReportSDKException rse)
		{
			LOG.error("Error getting recording count in report: " + rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0505", "", rse);
		}
		return count;
	}

    /**
     * Sets auditInfo for usage with audit events
     * @param auditInfo info for use in creating audit events
     * 
     */
    protected void setAuditInfo(AuditInfo auditInfo) {
    	LOG.debug("Setting audit info: auditInfo=[" + auditInfo + "]");
    	this.auditInfo = auditInfo;
    	
    }

    /**
     * Returns the info used in creating audit events.
     */
    AuditInfo getAuditInfo() {
    	return auditInfo;
    }
    
    /**
     * If the audit event fields need to be cleared.  Use this method
     * Use carefully - cannot accurately log audit events without this information
     */
    protected void clearAuditInfo() {
    	// After this, updateLastAuditResult throws NullPointerException, so no open or export
    	// should follow until new audit info is set.
    	setAuditInfo(null);
    }
    
    static boolean isDataFetchingParameter( ParameterField paramField )
	{
		// Tests one usage bit that is separate from the in-use bits 1 and 2. A data-fetching
		// parameter is therefore still sorted as in use or not in use like any other.
		return ((paramField.getUsage() & 0x20)!=0);
	}

	/**
	 * If the parameter does not allow null values but its values are empty,
	 * we have to supply a value to it. In the absense of knowing what the
	 * user wanted, simply supply type specific values, e.g. for string supply
	 * an empty string.
	 */
	private IParameterFieldValue getDefaultParameterValue(IParameterField paramField)
	{
		IParameterFieldDiscreteValue paramValue = new ParameterFieldDiscreteValue();
		// Each type code gets a fixed default: FALSE, integer 0, empty string, or the current time
		// taken at this call. Two calls for the same date parameter thus give different values.
		// Other codes are reported through assertTrue and leave the discrete value without a value
		// set.
		switch (paramField.getType().value())
		{
		case 8:
			paramValue.setValue(Boolean.FALSE);
			break;
		case 6:
		case 7:
			paramValue.setValue(new Integer(0));
			break;
		case 11:
			paramValue.setValue("");
			break;
		case 9:
		case 10:
		case 15:
			paramValue.setValue(Calendar.getInstance().getTime());
			break;
		default:
			LOG.assertTrue(false, "Unknown parameter type encountered: " + paramField.getType().value());
		}

		if (paramField.getValueRangeKind() != ParameterValueRangeKind.range)
		{
			return paramValue;
		}

		// For range parameters the same discrete value is both begin and end, e.g. 0 to 0, so the
		// range holds a single value.
		IParameterFieldRangeValue rangeValue = new ParameterFieldRangeValue();
		rangeValue.setBeginValue(paramValue);
		rangeValue.setEndValue(paramValue);
		return rangeValue;
	}
}
