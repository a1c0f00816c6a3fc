/*
 * Runs one report-processing job for a host. It loads the report from the server session's info
 * store, pushes the Crystal Reports configuration into the engine, and checks the submitter's
 * download and print rights. Publication and global delivery rule jobs download the report file
 * and pass it to the matching publisher engine. Every other report runs locale by locale through a
 * multilingual report job that exports, prints and raises alerts, after which the report object is
 * reloaded, updated, committed and delivered. Failures travel as ProcReportException, which run
 * maps to a job status after storing a message on the host, and audit events are processed on
 * every exit.
 */
package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.provided.IConfigHelper;
import com.torvevia.js.processingsubsystem.shared.provided.IJobStatus;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.torvevia.publisher.document.GlobalDeliveryRuleProcessorEngine;
import com.torvevia.publisher.document.PublicationArtifactProcessorEngine;
import com.torvevia.sdk.plugin.desktop.crconfig.ICRConfigBase;
import com.crystaldecisions.reports.common.engine.ConfigurationManager;
import com.crystaldecisions.reports.common.engine.Engine;
import com.crystaldecisions.reports.common.engine.config.CrystalConfigException;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.internal.IEnterpriseSessionSecurity;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.report.data.Alerts;
import com.crystaldecisions.sdk.occa.report.data.IAlert;
import com.crystaldecisions.sdk.occa.report.data.IParameterField;
import com.crystaldecisions.sdk.occa.report.exportoptions.IExportOptions;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportAlert;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportFormatOptions;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportLogon;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportPrinterOptions;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportProcessingInfo;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CrystalReportsProcessingSubsystem implements IProcessingSubsystem {
	private static final ILogger LOG = LoggerManager
			.getLogger("com.torvevia.js.child.processingsubsystem.procreport");
	/**
	 * Reassigned from the info store on every runInternal call, before any job path runs, so
	 * printer lookups and publication processing use the configuration read for the current job.
	 */
	private ICRConfigBase crConfig;

	/**
	 * Catches every Throwable from runInternal. A ProcReportException yields FailureButRetry or
	 * Failure depending on isRetryable. Any other Throwable always yields Failure. In both cases
	 * the host's status info gets the exception message, or the exception class name when the
	 * message is null.
	 */
	public IJobStatus run(IProcessingSubsystemHost host) {
		try {
			try {
				IJobStatus status = runInternal(host);
				if (LOG.isDebugEnabled())
					LOG.debug("Returning with job status: " + status.toString());
				return status;
			} catch (ProcReportException e) {
				if (LOG.isInfoEnabled())
					LOG.info("ProcReport Exception caught while processing report [" + host.getObjectID() + "]", e);
				String statusInfo = e.getLocalizedMessage();
				host.setStatusInfo(statusInfo != null ? statusInfo : e.getClass().getName());
				if (e.isRetryable())
					return IJobStatus.FailureButRetry;
				else
					return IJobStatus.Failure;
			} catch (Throwable e) {
				LOG.error("Non-procReport throwable caught while processing report [" + host.getObjectID() + "]", e);
				String statusInfo = e.getMessage();
				host.setStatusInfo(statusInfo != null ? statusInfo : e.getClass().getName());
				return IJobStatus.Failure;
			}
		} finally {
			// Runs after the return value above has been computed, on success and failure alike;
			// its result is only logged, so an audit failure never changes the returned status.
			boolean auditProcessed = host.processAuditEvents();
			if (LOG.isDebugEnabled()) {
				if (auditProcessed)
					LOG.debug("Audit events processed successfully");
				else
					LOG.debug("Audit events failed to process");
			}
		}
	}

	/**
	 * Order matters here. The info store comes from the server session, while the user session
	 * only supplies locales. The configuration is loaded before the report lookup. Rights are
	 * checked before any file is downloaded or rendered.
	 */
	private IJobStatus runInternal(IProcessingSubsystemHost host) {
		IEnterpriseSession userSession = host.getUserEnterpriseSession();
		IEnterpriseSession serverSession = host.getServerEnterpriseSession();

		String reportID = host.getObjectID();
		if (LOG.isInfoEnabled())
			LOG.info("Processing report: " + reportID);
		IInfoStore infoStore = null;
		IReportProcessingInfo report = null;

		infoStore = SDKHelper.getInfoStore(serverSession);

		// Must run before dispatch because it assigns the crConfig field that both job paths
		// receive.
		initializeCRConfiguration(infoStore);

		try {
			report = SDKHelper.getReport(infoStore, reportID);
		} catch (ProcReportException pre) {
			LOG.error("Cannot find report [" + reportID + "]");
			// Returns a retryable status directly instead of throwing, so run does not set status
			// info on the host for this case.
			return IJobStatus.FailureButRetry;
		}

		// do security check here.  Need to check if the user has the rights to
        // print or download the report.
        checkRights(report, host);
        
		// Product locale falls back to the JVM default when the user has none. The viewing locale
		// is the report's scheduled one if set, otherwise the user's preferred viewing locale,
		// otherwise the JVM default.
		Locale productLocale = getLocale(userSession, false); // CE locale
		Locale preferredViewingLocale = report.getScheduledPVL();
		if (preferredViewingLocale == null) // not using the feature so always use the default PVL
			preferredViewingLocale = getLocale(userSession, true);
		String serverToken = "SERVER";

		// Publication and global delivery rule jobs share one download path; only plain report
		// jobs use the multilingual per-locale path.
		if (SDKHelper.isPublishingJob(report) || SDKHelper.isGlobalDeliveryRuleJob(report)) {
			if (LOG.isDebugEnabled())
				LOG.debug("Non-multilingual job");
			// This is either a global delivery rule job or normal publication
			doNonMultiLingualJob(infoStore, host, report, productLocale, preferredViewingLocale, serverToken,
					crConfig);
		} else {
			if (LOG.isDebugEnabled())
				LOG.debug("Report job");
			doScheduleJob(infoStore, host, report, productLocale, preferredViewingLocale, serverToken, crConfig);
		}

		// Reached only when the chosen path returned without throwing; every failure leaves
		// through an exception to run.
		return IJobStatus.Success;
	}

	/**
	 * Returns false unconditionally; nothing in this class interrupts a job in progress.
	 */
	public boolean stop() {
		return false;
	}

	/**
	 * Returns false whatever configuration helper is passed.
	 */
	public boolean validate(IConfigHelper i_configHelper) {
		return false;
	}

	/**
	 * Does not use the ReportJob and MLReportJob
	 */
	private void doNonMultiLingualJob(IInfoStore infoStore, IProcessingSubsystemHost host, IReportProcessingInfo report,
			Locale productLocale, Locale preferredViewingLocale, String serverToken, ICRConfigBase crConfig) {
		File reportJobFile = null;
        String reportID = host.getObjectID();
        
		try {
			// The report file is downloaded in the preferred viewing locale into the host temp
			// directory before the output directory is initialized.
			reportJobFile = SDKHelper.downloadReportFile((IInfoObject) report, preferredViewingLocale, host.getTempDir());

			host.initOutputDir();

			// reload the report object
			try {
				// The report object is reloaded after the download so the engines receive a fresh
				// instance. A missing report here is rethrown, unlike the first lookup in
				// runInternal, which returns FailureButRetry.
				report = SDKHelper.getReport(infoStore, reportID);
			} catch (ProcReportException pre) {
				LOG.error("Cannot find report [" + reportID + "]");
				throw pre;
			}

			IInfoObject reportObj = (IInfoObject) report;
			// Publication is tested first, so an object satisfying both predicates goes down the
			// publication path only.
			if (SDKHelper.isPublishingJob(report)) {
				if (LOG.isDebugEnabled())
					LOG.debug("Publication job");
				doPublicationJob(infoStore, reportObj, host, reportJobFile, productLocale, preferredViewingLocale, serverToken, crConfig);
			} else if (SDKHelper.isGlobalDeliveryRuleJob(report)) {
				if (LOG.isDebugEnabled())
					LOG.debug("Global Delivery Rule job");
				doGlobalDeliveryRuleJob(infoStore, reportObj, host, reportJobFile, productLocale, preferredViewingLocale, serverToken);
			}
		} finally {
			// Deletes the downloaded file whether the job succeeded or threw; a failed delete is
			// only logged and does not change the outcome.
			if (reportJobFile != null) {
				if (reportJobFile.delete()) {
					if (LOG.isDebugEnabled())
						LOG.debug("Successfully deleted report job file");
				} else {
					LOG.error("Failed to delete report job file");
				}
			}
		}
	}

    /**
     * A job counts as downloading when its destination name is non-empty and not
     * CrystalEnterprise.Managed. For example, null, "" or the managed destination skip the
     * download check. Submitter rights are fetched only when downloading or printing. The download
     * check runs first, so a job lacking both rights fails with NoDownloadRight.
     */
    private void checkRights(IReportProcessingInfo report, IProcessingSubsystemHost host) 
	{
		String destinationName = host.getDestinationName();
		boolean isJobDownloading = false;	
		
		if( (destinationName != null && destinationName.length() != 0) && (!destinationName.equals("CrystalEnterprise.Managed")) )
		{
			isJobDownloading = true;	
		}

		boolean isJobPrinting = SDKHelper.isPrintingEnabled(report.getReportPrinterOptions());	
		if( isJobDownloading || isJobPrinting )
		{
			int submitterId = SDKHelper.getSubmitterId((IInfoObject)report);
			SDKHelper.UserRights userRights = SDKHelper.getUserRights(submitterId, (IInfoObject)report);

			if( isJobDownloading && !userRights.hasDownloadRight() )
			{
				if (LOG.isInfoEnabled())
					LOG.info("Checking Rights.  User does not have rights to download to destination: " + destinationName);
				throw new ProcReportException("PROCREPORTJ0074","", ProcReportResources.getFactory(), "NoDownloadRight");
			}

			if( isJobPrinting && !userRights.hasPrintRight() )
			{
				if (LOG.isInfoEnabled())
					LOG.info("Checking Rights.  Job is printing and user doesn't have print right");
				throw new ProcReportException("PROCREPORTJ0075","", ProcReportResources.getFactory(), "NoPrintRight");
			}
		}
		
		return;
    }
    
	/**
	 * Wraps the single downloaded file path in a job context and runs the publication engine with
	 * a CR artifact processor tied to this subsystem, the host and the publication instance id. A
	 * false result becomes ScopeBatchProcessingFailed.
	 */
	private void doPublicationJob(IInfoStore infoStore, IInfoObject pluginInfoObject, IProcessingSubsystemHost host,
								  File reportJobFile, Locale productLocale, Locale preferredViewingLocale, 
								  String serverToken, ICRConfigBase crConfig) {

		// Set up the CRPublicationJobContext
		List<String> pluginFiles = new ArrayList<String>();
		pluginFiles.add(reportJobFile.getAbsolutePath());
		CRPublicationJobContext context = new CRPublicationJobContext(infoStore, pluginFiles, pluginInfoObject,
																	  host.getTempDir(), productLocale);

		// Set up the CRPublicationArtifactProcessor
		int pubInstanceId = SDKHelper.getPublicationInstanceId((IReportProcessingInfo) pluginInfoObject);
		CRPublicationArtifactProcessor crPAP =
			new CRPublicationArtifactProcessor(productLocale, preferredViewingLocale, this, host, serverToken, crConfig, pubInstanceId);

		PublicationArtifactProcessorEngine engine = new PublicationArtifactProcessorEngine();

		try {
			boolean pubSucceeded = engine.run(context, crPAP);
			if (!pubSucceeded) {
				if (LOG.isInfoEnabled())
					LOG.info("PublicationArtifactProcessorEngine.run () returned failure");
				throw new ProcReportException("PROCREPORTJ0071","", ProcReportResources.getFactory(), "ScopeBatchProcessingFailed");
			}
		} catch (ProcReportException pre) {
			// Rethrown unchanged so the failure raised just above is not rewrapped as
			// InternalError by the generic catch below.
			throw pre;
		} catch (Exception e) {
			if (LOG.isInfoEnabled())
				LOG.info("Caught exception from publication artifact processor engine: " + e.getMessage());
			throw new ProcReportException("PROCREPORTJ0012", "", ProcReportResources.getFactory(), "InternalError", e);
		}

	}

	/**
	 * Same structure as doPublicationJob, but the delivery rule processor gets no configuration or
	 * instance id. Failures map to GlobalDeliveryRuleProcessingFailed or a wrapped InternalError.
	 */
	private void doGlobalDeliveryRuleJob(IInfoStore infoStore, IInfoObject pluginInfoObject, IProcessingSubsystemHost host,
										 File reportJobFile, Locale productLocale, Locale preferredViewingLocale, String serverToken) {

		// Set up the CRPublicationJobContext
		List<String> pluginFiles = new ArrayList<String>();
		pluginFiles.add(reportJobFile.getAbsolutePath());
		CRPublicationJobContext context = new CRPublicationJobContext(infoStore, pluginFiles, pluginInfoObject,
																	  host.getTempDir(), productLocale);

		CRGlobalDeliveryRuleProcessor crDRP =
			new CRGlobalDeliveryRuleProcessor(host, productLocale, preferredViewingLocale, this, serverToken);
		GlobalDeliveryRuleProcessorEngine engine = new GlobalDeliveryRuleProcessorEngine();

		try {
			boolean processSucceeded = engine.run(context, crDRP);
			if (!processSucceeded) {
				if (LOG.isInfoEnabled())
					LOG.info("GlobalDeliveryRuleProcessorEngine.run () returned failure");
				throw new ProcReportException("PROCREPORTJ0084","", ProcReportResources.getFactory(), "GlobalDeliveryRuleProcessingFailed");
			}
		} catch (ProcReportException pre) {
			// Keeps the failure thrown above from being rewrapped by the generic Exception
			// handler.
			throw pre;
		} catch (Exception e) {
			if (LOG.isInfoEnabled())
				LOG.info("Caught exception from global delivery rule processor engine: " + e.getMessage());
			throw new ProcReportException("PROCREPORTJ0085", "", ProcReportResources.getFactory(), "InternalError", e);
		}

	}

	/**
	 * The outer loop walks locale batches and configures the job once per batch. The inner loop
	 * exports, prints and collects alerts for each locale. Failures are tolerated while later
	 * locales or batches remain. Afterwards at least one exported file must exist. The report is
	 * then reloaded, updated with uploaded files, processed locales and alert events, committed
	 * and delivered.
	 */
	private void doScheduleJob(IInfoStore infoStore, IProcessingSubsystemHost host, IReportProcessingInfo report,
							   Locale productLocale, Locale preferredViewingLocale, String serverToken, ICRConfigBase crConfig) {

		if (LOG.isDebugEnabled())
			LOG.debug("Start doScheduleJob");

		String serializedSession = SDKHelper.getSerializedSession(host);

		// Keyed by preferred viewing locale in export order. The finally block also uses this map
		// to know which temp files to delete.
		LinkedHashMap<Locale, File> exportedFiles = new LinkedHashMap<Locale, File>();
		// Opened before the try, so if opening throws, the finally block's file cleanup and close
		// are skipped.
		MLReportJob mlReportJob = openMLReportJob(report, productLocale, preferredViewingLocale, host,
												  serializedSession, serverToken);

		IInfoObject rptInfoObject = (IInfoObject) report;
		String rptInfoObjDesc = rptInfoObject.getDescription();
		Alerts mainAlerts = null;
		Alerts subreportAlerts = null;
		// The first processed locale keeps its main-report and subreport alerts for the alert
		// events created after commit; later locales only forward their triggered alerts to the
		// host.
		boolean firstAlerts = true;

		try {
			ReportJobConfigOptions configOptions = new ReportJobConfigOptions(
				false, null, null, false, true, true);
			IReportFormatOptions formatOpts = report.getReportFormatOptions();
			String fileExtension = ConvUtilities.getCEReportFormatExtension(formatOpts.getFormat());
			// When true, a file is exported only for the first locale of each batch and later
			// locales reuse it. For example, a batch [en, fr] yields one entry for en. When false,
			// each locale exports its own file.
			boolean isReportExport = SDKHelper.isReportExport(report);
			boolean printSuccess = false;
			IReportPrinterOptions cePrinterOptions = report.getReportPrinterOptions();

			while (mlReportJob.hasNextLocaleBatch()) {
				try {
					mlReportJob.nextLocaleBatch();

					// MLReportJob is passed where a ReportJob is expected, so every locale in the
					// batch shares this one configuration.
					configureReportJob(host, productLocale, mlReportJob, report, configOptions);

					// Reset per batch, which is what makes report-export jobs export once per
					// batch rather than once overall.
					File exportedFile = null;
					while (mlReportJob.hasNextLocale()) {
						// -1 marks that no export was attempted for this locale; the catch and
						// finally blocks only record audit data when the start time was set.
						long exportStartTime = -1;
						long exportEndTime = -1;
						boolean exportSucceed = false;

						try {
							mlReportJob.nextLocale();

							if (!isReportExport || exportedFile == null) {
								exportStartTime = System.currentTimeMillis();
								exportedFile = exportReport(formatOpts, mlReportJob, fileExtension,
															host.getTempDir(), productLocale, false);
								exportedFiles.put(mlReportJob.getPreferredViewingLocale(), exportedFile);
								exportEndTime = System.currentTimeMillis();

								// If exportedFile is not null, export succeeds.
								if(exportedFile != null) {
									// Only a non-null file counts as a successful export for the
									// save audit event.
									exportSucceed = true;
								}
							}

							if (SDKHelper.isPrintingEnabled(cePrinterOptions)) {
								// use crConfig.getPrinterList () to get the printer's full name
								try {
									// The configured name is swapped for the full name from the
									// configuration's printer list. setPrinterName writes into the
									// shared options object, so later locales look up the value
									// stored by earlier ones.
									String printerLookupName = cePrinterOptions.getPrinterName();
									if (printerLookupName != null && printerLookupName.length() > 0) {
										Map<String, String> printerList = crConfig.getPrinterList();
										cePrinterOptions.setPrinterName(printerList.get(printerLookupName));
									}
								} catch (SDKException e) {
									if (LOG.isInfoEnabled())
										LOG.info("No valid printer name is set to the PRINTER_INFO");

									// An SDKException while reading the printer list becomes an
									// MLSchedulingFailure, handled by the locale catch below like
									// any other failure.
									throw new ProcReportException("PROCREPORTJ0120", "", ProcReportResources.getFactory(),
																  "MLSchedulingFailure");
								}

								mlReportJob.printToPrinter(cePrinterOptions, SDKHelper.getTitle(rptInfoObject,
																								mlReportJob.getPreferredViewingLocale()));

								// Set only after printToPrinter returns; the batch catch uses it
								// to decide whether a required print ever happened.
								printSuccess = true;
							}

							if (firstAlerts) {
								mainAlerts = mlReportJob.getTriggeredAlerts(false);
								subreportAlerts = mlReportJob.getTriggeredAlertsFromSubReport();
								triggerAlerts(host, mainAlerts);
								triggerAlerts(host, subreportAlerts);

								firstAlerts = false;
							} else {
								triggerAlerts(host, mlReportJob.getTriggeredAlerts(true));
							}
						} catch (ProcReportException pre) {
							// Stores the error message so the save audit event written in the
							// finally block reports it.
							if (exportStartTime >= 0) {
								AuditInfo auditInfo = mlReportJob.getAuditInfo();
								auditInfo.setErrorMsg(pre.getLocalizedMessage());
							}

							// && binds tighter than ||, so this rethrows when a report-export job
							// has no file yet, or when this was the batch's last locale. For
							// example, with [en, fr, de], a failure on fr is logged and de
							// proceeds, while a failure on de propagates to the batch catch.
							if (isReportExport && exportedFile == null || !mlReportJob.hasNextLocale()) {
								throw pre;
							} else {
								if (LOG.isInfoEnabled())
									LOG.info("Error trying to export locale " + mlReportJob.getPreferredViewingLocale() + " " +
													 pre.getLocalizedMessage());
							}
						} finally {
							// Writes a save audit event for each attempted export, success or not.
							// The end time is filled in if the export threw before setting it, and
							// file size and name are empty when no file exists.
							if (exportStartTime >= 0) {
								// Create export audit event
								if (exportEndTime < 0)
									exportEndTime = System.currentTimeMillis();

								String fileSize = (exportedFile == null ? "" : String.valueOf(exportedFile.length()));
								String fileName = (exportedFile == null ? "" : exportedFile.getName());

								try {
									AuditInfo auditInfo = mlReportJob.getAuditInfo();
									AuditEventWrapperFactory.createSaveAuditEvent(fileSize, fileName, formatOpts.getFormat(),
																				  exportStartTime, exportEndTime, rptInfoObjDesc,
																				  exportSucceed, auditInfo.getErrorMsg(), auditInfo);
								}
								catch (SDKException sdkEx) {
									// Audit creation failures are logged and never replace the
									// job's own outcome.
									if (LOG.isInfoEnabled())
										LOG.info("Caught exception while creating save audit event", sdkEx);
								}
							}
						} // end of finally
					} // end of while
				} catch (ProcReportException pre) {
					// Rethrows only on the last batch, and only when nothing was exported or
					// printing was enabled without any successful print. For example, if batch one
					// exported en and the final batch fails with printing disabled, the error is
					// logged and the job continues.
					if (!mlReportJob.hasNextLocaleBatch() &&
						(exportedFiles.size() == 0 ||
						 SDKHelper.isPrintingEnabled(cePrinterOptions) && !printSuccess)) {
						throw pre;
					} else {
						if (LOG.isInfoEnabled())
							LOG.info("Error trying to export locale batch " + mlReportJob.getPreferredViewingLocale() +
											 " " + pre.getLocalizedMessage());
					}
				}
			} // end of while

			// An empty map means no locale exported, even if every batch failure was swallowed
			// above.
			if (exportedFiles.size() == 0) {
				if (LOG.isInfoEnabled())
					LOG.info("Failed to schedule any locales");
				throw new ProcReportException("PROCREPORTJ0089","", ProcReportResources.getFactory(), "MLSchedulingFailure");
			}

			// The output directory is initialized only after at least one export has succeeded.
			host.initOutputDir();

			// Re-retrieve the report object to get a fresh instance to save back out from
			try {
				report = SDKHelper.getReport(infoStore, host.getObjectID());
			} catch (ProcReportException pre) {
				LOG.error("Unable to re-retrieve report object!");
				throw pre;
			}

			SDKHelper.updateReportProcessingInfo(report);

			// Only the locales returned here count as processed; the two calls below use them to
			// prune unprocessed file children and to record processed locales.
			Collection<Locale> succeeded = SDKHelper.uploadExportedFiles(host, report, exportedFiles,
																		 mlReportJob.getLocaleBatches());

			// Remove the SI_FILE children that were not processed
			SDKHelper.removeUnprocessedSIFiles(report, succeeded);

			// Update the SI_PROCESSED_LOCALES property
			SDKHelper.updateProcessedLocales(report, succeeded, mlReportJob.getLocaleBatches());
			// handle generated alerts
			triggerAlertEvents(host, report, mainAlerts, true);
			// Subreport alerts register events without carrying their condition formula into the
			// report alert or the viewer URL.
			triggerAlertEvents(host, report, subreportAlerts, false);

			SDKHelper.updateInfoObjectProcessingInfo(host, report);

			// Committed before delivery, so a delivery failure below still leaves the updated
			// report object saved.
			SDKHelper.commitInfoObject(report);

			if (!host.deliverResultsToDestination()) {
				if (LOG.isWarnEnabled())
					LOG.warn("Unable to deliver results to destination.");
				throw new ProcReportException("PROCREPORTJ0013","", ProcReportResources.getFactory(), "UnableToDeliver");
			}
		} finally {
			// Runs on success and failure, deleting every recorded export and then closing the
			// multilingual job; failed deletes are only logged.
			for (File exportedFile : exportedFiles.values()) {
				if (exportedFile.delete()) {
					if (LOG.isDebugEnabled())
						LOG.debug("Successfully deleted exported file " + exportedFile.getAbsolutePath());
				} else {
					LOG.error("Failed to delete exported file " + exportedFile.getAbsolutePath());
				}
			}
			mlReportJob.close();
		}
		if (LOG.isDebugEnabled())
			LOG.debug("End doScheduleJob");
	}

	/**
	 * Method Name: triggerAlerts Description: trigger alerts Parameters: host, triggeredAlerts Returns: void
	 **/
	private void triggerAlerts(IProcessingSubsystemHost host, Alerts triggeredAlerts) {
		// A null Alerts collection is skipped. An alert with no triggered message is still added
		// to the host, with an empty string as its message.
		if (triggeredAlerts != null) {
			for (IAlert alert : triggeredAlerts) {
				String triggeredMessage = alert.getTriggeredMessage();
				if (triggeredMessage != null) {
					host.addAlert(alert.getName(), triggeredMessage);
				} else {
					host.addAlert(alert.getName(), "");
				}
			}
		}
	}

	/**
	 * Method Name: triggerAlertEvents Description: register the triggered alerts as alertable events with their
	 * viewer URLs Parameters: host, report, triggeredAlerts, forMainReports Returns: void
	 **/
	private void triggerAlertEvents(IProcessingSubsystemHost host, IReportProcessingInfo report, Alerts triggeredAlerts,
									boolean forMainReports) {
		// For each triggered alert, the report's alerts are fetched again and matched by name.
		// Each match must have a non-zero event id, or a ProcReportException escapes, since only
		// SDKException is caught. The event and its viewer URL are then registered with the host.
		// An SDKException is logged and the loop moves to the next triggered alert.
		if (triggeredAlerts != null) {
			for (IAlert alert : triggeredAlerts) {
				try {
					List<IReportAlert> reportAlerts = SDKHelper.getReportAlerts(report);
					for (IReportAlert reportAlert : reportAlerts) {
						if (alert.getName().equals(reportAlert.getName())) {
							String alertConditionFormula = null;
							if (forMainReports) {
								// only alerts from the main report carry their condition formula over
								alertConditionFormula = alert.getAlertConditionFormula().getText();
								reportAlert.setAlertsSelectionFormulas(alertConditionFormula);
							}
							int id = reportAlert.getEventID();
							// An event id of 0 is treated as missing.
							if (id != 0) {
								host.addAlertableEvent(id, alert.getTriggeredMessage());
							} else {
								// if no event id, throw exception
								throw new ProcReportException("PROCREPORTJ0116",
															  "No event id was provided for this alert.",
															  ProcReportResources.getFactory(),
															  "TriggerAlertFailiure");
							}

							// also add viewer url
							IEnterpriseSessionSecurity enterpriseSessionSecurity = (IEnterpriseSessionSecurity) host.getServerEnterpriseSession();
							ISecuritySession securitySession = enterpriseSessionSecurity.getSecuritySession();
							String viewerURL = OpenDocHelper.buildURL(securitySession, (IInfoObject) report);
							// If there is alertConditionFormula, we must added in the url
							if (alertConditionFormula != null && alertConditionFormula.length() > 0) {
								viewerURL =
										OpenDocHelper.addSelectionFormula(viewerURL, alertConditionFormula);
							}
							host.addViewerUrltoEvent(id, viewerURL);
						}
					}
				}
				catch (SDKException sdke) {
					if (LOG.isErrorEnabled())
						LOG.error("Failed to trigger \'" + alert.getName() + "\' alert. Error message: " +
										  sdke.getMessage());
				}
			}
		}
	}

	// Open the temp file as a ReportJob
	ReportJob openReportJob(String fileName, Locale productLocale, Locale preferredViewingLocale, AuditInfo auditInfo,
							String serializedSession, String serverToken) {
		// Creates and opens a single-file ReportJob; any failure from open propagates to the
		// caller.
		if (LOG.isInfoEnabled())
			LOG.info("Start openReportJob");
		ReportJob reportJob = new ReportJob();
		reportJob.open(fileName, productLocale, preferredViewingLocale, auditInfo, serializedSession, serverToken);
		if (LOG.isInfoEnabled())
			LOG.info("End openReportJob");
		return reportJob;
	}

	// Open the temp file as a MultiLingual ReportJob
	static MLReportJob openMLReportJob(IReportProcessingInfo report, Locale productLocale, Locale preferredViewingLocale,
									   IProcessingSubsystemHost host, String serializedSession, String serverToken) {
		// Builds a Schedule audit record for the preferred viewing locale, then opens the job
		// directly from the report object and the host temp directory.
		if (LOG.isInfoEnabled())
			LOG.info("Start openMLReportJob");
		AuditInfo auditInfo = new AuditInfo(host, AuditInfo.JobType.Schedule, "", preferredViewingLocale);

		MLReportJob reportJob = new MLReportJob();
		reportJob.open(report, productLocale, preferredViewingLocale, host.getTempDir(),
					   auditInfo, serializedSession, serverToken);
		if (LOG.isInfoEnabled())
			LOG.info("End openMLReportJob");
		return reportJob;
	}

	/**
	 * Reports whether parameter setup was deferred because ignorable data parameters lacked
	 * values; doScheduleJob ignores it.
	 */
	class ReportJobConfigurationFeedback {
		public ReportJobConfigurationFeedback(boolean hasMissingDataParamValues) {
			this.hasMissingDataParamValues = hasMissingDataParamValues;
		}

		public boolean hasMissingDataParamValues() {
			return hasMissingDataParamValues;
		}

		private boolean hasMissingDataParamValues;
	}

	/**
	 * Steps run in order. If saved data is not kept, it is discarded and logons are set before the
	 * database check. Selection formulas and parameter values are applied when enabled, with a
	 * prompt audit event. Logons are set again, and the layout is applied from the printer
	 * options.
	 */
	ReportJobConfigurationFeedback configureReportJob(IProcessingSubsystemHost host, Locale productLocale, ReportJob reportJob,
													  IReportProcessingInfo report, ReportJobConfigOptions configOptions) {
		if (LOG.isInfoEnabled())
			LOG.info("Start configureReportJob");
		if (!configOptions.getKeepSavedData()) {
			reportJob.discardSavedData();

			List<IReportLogon> reportLogons = SDKHelper.getReportLogons(report);

			// Don't warn on replaced connections unless warnOnReplaceConnection is set
			reportJob.setLogonInfo(host, reportLogons, configOptions.getWarnOnReplaceConnection());

			reportJob.checkDatabaseAndUpdate();
		}

		if (configOptions.getApplySelectionFormulas()) {
			reportJob.setRecordSelectionFormula(SDKHelper.getRecordSelectionFormula(report));
			reportJob.setGroupSelectionFormula(SDKHelper.getGroupSelectionFormula(report));
		} else {
			if (LOG.isDebugEnabled())
				LOG.debug("Not applying selection formulas to report job");
		}

		// Prepare local variables for audit event
		List<IParameterField> parameters = null;
		AuditInfo auditInfo = reportJob.getAuditInfo();
		// When scheduling a multi-scope publication (MLReportJob), 
		// auditInfo in reportJob may be null before open ().
		AuditInfo.JobType jobType = auditInfo == null ? AuditInfo.JobType.Schedule : auditInfo.getJobType();
		// Prompt audit events are written only for Schedule and PubGenerateBatchScope jobs.
		boolean bAuditPrompt = (jobType == AuditInfo.JobType.Schedule ||
								jobType == AuditInfo.JobType.PubGenerateBatchScope);
		long startTime = -1;
		long endTime = -1;
		boolean succeeded = false;

		boolean hasMissingIgnorableDataParameterValues = false;

		if (configOptions.getApplyParameterValues()) {
			startTime = System.currentTimeMillis();
			try {
				parameters = SDKHelper.getReportParameters(report);
				ReportJob.ParameterValidationInfo validationInfo = null;

				validationInfo =
						reportJob.checkInvalidParameterValues(parameters, configOptions.getIgnorableDataParameters(),
															  configOptions.getDefaultableInteractiveParameters());

				// When ignorable data parameters need values, setParameterValues is skipped.
				// succeeded stays false and endTime stays -1, yet the prompt audit below still
				// fires because startTime is set.
				if (validationInfo.hasIgnorableDataParamNeedingValues()) {
					// if we have missing ignorable data parameters then we defer setting
					// everyone else's value until later in execution.
					hasMissingIgnorableDataParameterValues = true;
				} else {
					// The main parameter loop can expect prompt errors not related to ignorable data
					// parameters - let it deal with them...
					reportJob.setParameterValues(parameters, configOptions.getDefaultableInteractiveParameters());
					succeeded = true;
					endTime = System.currentTimeMillis();
				}
			} catch (ProcReportException pre) {
				// The failure is audited before rethrowing; endTime may still be -1 if validation
				// or setting failed.
				createPromptAuditEvent(bAuditPrompt, parameters, startTime, endTime, succeeded,
									   pre.getLocalizedMessage(), auditInfo);
				throw pre;
			}
		} else {
			if (LOG.isDebugEnabled())
				LOG.debug("Not applying parameter values to report job");
		}

		// When parameters were not applied, startTime is -1 and this call writes nothing.
		createPromptAuditEvent(bAuditPrompt, parameters, startTime, endTime, succeeded, "", auditInfo);

		// Setup database logon information for the report
		List<IReportLogon> reportLogons = SDKHelper.getReportLogons(report);

		// Don't warn on replaced connections unless warnOnReplaceConnection is set
		reportJob.setLogonInfo(host, reportLogons, configOptions.getWarnOnReplaceConnection());

		//---- setup report layout ----

		IReportPrinterOptions cePrinterOptions = report.getReportPrinterOptions();

		// The layout comes from the report's printer options regardless of whether printing is
		// enabled.
		reportJob.setupReportLayout(cePrinterOptions);

		if (LOG.isInfoEnabled())
			LOG.info("End configureReportJob");

		return new ReportJobConfigurationFeedback(hasMissingIgnorableDataParameterValues);
	}

	/**
	 * Create a prompt audit event for SCHEDULE or PUBLISH
	 */
	private void createPromptAuditEvent(boolean auditPrompt, List<IParameterField> parameters,
										long startTime, long endTime, boolean succeeded, String errorMsg,
										AuditInfo auditInfo) {
		// Writes nothing unless parameters were loaded, prompt auditing applies and a start time
		// was recorded. Batch-scope publication jobs get the pending variant. Audit failures are
		// logged and swallowed.
		if ((parameters != null) && auditPrompt && startTime >= 0) {
			try {
				if (auditInfo.getJobType() == AuditInfo.JobType.PubGenerateBatchScope)
					AuditEventWrapperFactory.createPendingPromptAuditEvent(parameters, startTime, endTime, succeeded, errorMsg, auditInfo);
				else
					AuditEventWrapperFactory.createPromptAuditEvent(parameters, startTime, endTime, succeeded, errorMsg, auditInfo);
			} catch (SDKException sdkEx) {
				if (LOG.isInfoEnabled())
					LOG.info("Caught exception while creating prompt audit event", sdkEx);
			}
		}
	}

	// Export the report job to a file in the given working directory.
	// Returns the file just written
	File exportReport(IReportFormatOptions formatOpts, ReportJob reportJob, String fileExtension,
					  String tempDir, Locale productLocale, boolean discardUnselectedRecords) {

		// Options for exporting to a file

		IExportOptions exportOptions = ConvUtilities.convertExportOptions(formatOpts, reportJob,
																		  discardUnselectedRecords);

		// The returned file is written into tempDir with the given extension; doScheduleJob treats
		// a null result as a failed export.
		return reportJob.exportToFile(exportOptions, tempDir, fileExtension);
	}

	/**
	 * return the locale by the specified type (CE or PVL)
	 * 
	 * @param eSession
	 * @param getPVL
	 * @return the locale, or the default locale if none is set
	 */
	private Locale getLocale(IEnterpriseSession eSession, boolean getPVL) {
		// An SDKException is swallowed and a null locale falls back to the JVM default. For
		// example, a user with no preferred viewing locale gets Locale.getDefault() for getPVL
		// true.
		Locale locale = null;
		try {
			if (!getPVL)
				locale = eSession.getUserInfo().getLocale(); // CE locale
			else
				locale = eSession.getUserInfo().getPreferredViewingLocale();
		} catch (SDKException sdke) {
			// do nothing
		}
		if (locale == null)
			locale = Locale.getDefault();
		return locale;
	}

	// The CR configuration is pushed into the engine only once
	private static boolean isCRConfigurationSet = false;

	/**
	 * The configuration object is reloaded on every call, but its JRC properties reach the engine
	 * only once per class load, guarded by the static flag. Because the flag is set only after the
	 * push succeeds, a CrystalConfigException leaves it false and the next job tries again.
	 */
	private synchronized void initializeCRConfiguration(IInfoStore infoStore) {
		crConfig = SDKHelper.getCRConfig(infoStore);

		if (isCRConfigurationSet)
			return;

		String configProperties = crConfig.getJRCConfiguration();

		if (LOG.isDebugEnabled())
			LOG.debug("CR Configuration Read: " + configProperties);

		Reader configurationReader = new StringReader(configProperties);

		try {
			ConfigurationManager configManager = Engine.getDefault().getConfigurationManager();

			configManager.pushPropertiesConfiguration(configurationReader);

			// Marks the engine configuration as loaded by the server after the pushed properties.
			configManager.setProperty(ConfigurationManager.LOADED_BY_SERVER.getKey(), Boolean.TRUE);

		} catch (CrystalConfigException cce) {
			// Converted so run reports it through the ProcReportException branch.
			throw ProcReportException.fromCrystalException(cce);
		}

		isCRConfigurationSet = true;
	}
}
