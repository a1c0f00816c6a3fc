/*
 * Wraps the Crystal SDK calls that report processing needs. Each wrapper catches SDKException,
 * logs it and rethrows a ProcReportException carrying its own message code. The methods load a
 * report info object by ID, read its formulas, logons, parameters, alerts and locales, and point
 * its logons at their custom database settings. They also download the source .rpt to a temp file
 * and upload exported outputs per locale to the file repository, registering each with the host
 * for delivery. The locales returned by uploadExportedFiles can then be passed to
 * removeUnprocessedSIFiles and updateProcessedLocales; no state is shared apart from the static
 * logger and property ID.
 */
package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.procreport.multilingual.MLHelper;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.torvevia.sdk.plugin.desktop.crconfig.ICRConfig;
import com.torvevia.sdk.plugin.desktop.crconfig.ICRConfigBase;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.celib.stringhandler.StringHandler;
import com.crystaldecisions.celib.stringhandler.StringHandlerFactory;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.internal.IEnterpriseSessionSecurity;
import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.occa.infostore.RightDescriptor;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoObject;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStoreFactory;
import com.crystaldecisions.sdk.occa.report.data.IParameterField;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IPersonalizationVariableMapping;
import com.crystaldecisions.sdk.plugin.desktop.common.IPersonalizationVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportAlert;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportFormatOptions;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportLogon;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportParameter;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportPrinterOptions;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportProcessingInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportTablePrefix;
import com.crystaldecisions.sdk.plugin.desktop.report.MultilingualFilesHelper;
import com.crystaldecisions.sdk.plugin.desktop.report.internal.IReportInternal;
import com.crystaldecisions.sdk.plugin.desktop.report.internal.ReportFormatOptions;
import com.crystaldecisions.sdk.plugin.desktop.report.internal.ReportLogon;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Wrapper for CE SDK calls. It'll catch an SDKException and throw a
 * ProcReportException.
 * 
 */
class SDKHelper
{

  /**
   * Holds the two rights read in getUserRights; it cannot be changed after it is built.
   */
  static class UserRights
  {

    /**
     * Private, so instances come only from getUserRights in the enclosing class.
     */
    private UserRights(boolean downloadRight, boolean printRight)
    {
      this.downloadRight = downloadRight;
      this.printRight = printRight;
    }

    public boolean hasDownloadRight()
    {
      return downloadRight;
    }

    public boolean hasPrintRight()
    {
      return printRight;
    }

    /**
     * Used for the debug log line in getUserRights, e.g. "User Rights: download = true, print =
     * false".
     */
    public String toString()
    {
      StringBuilder builder = new StringBuilder();
      builder.append("User Rights: ");
      builder.append("download = ");
      builder.append(downloadRight);
      builder.append(", print = ");
      builder.append(printRight);
      return builder.toString();
    }

    private boolean downloadRight;

    private boolean printRight;
  }

  private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.js.child.processingsubsystem.procreport.sdkhelper");

  /**
   * Registers a property ID under this name; the report query in getReportInternal also selects
   * SI_REPORT_ENGINE_TYPE.
   */
  static final Integer SI_REPORT_ENGINE_TYPE = PropertyIDs.define( "SI_REPORT_ENGINE_TYPE");

  /**
   * Public entry point for loading a report; SDK failures become PROCREPORTJ0004, while a missing
   * report surfaces as the PROCREPORTJ0110 error thrown inside getReportInternal.
   */
  static IReportProcessingInfo getReport(IInfoStore infoStore,
      String reportID)
  {
    try {
      return SDKHelper.getReportInternal(infoStore, reportID);
    } catch (SDKException se) {
      LOG.error("Caught SDKException in getReport: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0004", "",
          se);
    }
  }

  /**
   * Builds one CMS query that fetches every property processing reads later, including SI_FILES
   * and the multilingual name and description, so the object needs no further lookups. reportID is
   * appended as given into the WHERE clause.
   */
  private static IReportProcessingInfo getReportInternal(IInfoStore infoStore,
      String reportID) throws SDKException
  {
    StringBuilder query = new StringBuilder();
    query.append("SELECT ").append("SI_ID, ").append("SI_CUID, ").append(
        "SI_NAME, ").append("SI_ML_NAME, ").append("SI_DESCRIPTION, ")
        .append("SI_ML_DESCRIPTION, ").append("SI_PROGID_MACHINE, ").append(
            "SI_IS_PUBLICATION_JOB, ").append("SI_PARENTID, ").append(
                "SI_PROCESSINFO, ").append("SI_SCHEDULEINFO, ").append(
                    "SI_ARTIFACT_PARENT_ID, ").append(
                        "SI_IS_PUBLICATION_GLOBAL_DELIVERY_RULE_JOB, ").append(
                            "SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS, ")
        .append("SI_PUBLICATION_DOCUMENTPROFILE_TARGETS, ").append(
            "SI_MULTIPASSBURSTING, ").append("SI_FALLBACK_LOCALE, ").append(
                "SI_DATA_SOURCE_LANGUAGE_LEVEL, ").append(
                    "SI_REPORT_ENGINE_TYPE, ").append("SI_FILES ").append(
                        "FROM CI_INFOOBJECTS WHERE SI_ID = ").append(reportID);
    if (LOG.isDebugEnabled()) {
      LOG.debug("Query: " + query.toString());
    }
    IInfoObjects objs = infoStore.query(query.toString());
    // Exactly one match is required; no result, or more than one, is reported as an internal error
    // rather than picking one.
    if (null != objs && objs.size() == 1) {
      return (IReportProcessingInfo) objs.get(0);
    } else {
      LOG.error("Cannot find report [" + reportID + "]");
      throw new ProcReportException("PROCREPORTJ0110", "",
          ProcReportResources.getFactory(), "InternalError");
    }
  }

  /**
   * The enterprise session must also implement IEnterpriseSessionSecurity; the InfoStore is built
   * from its security session through the internal factory.
   */
  static IInfoStore getInfoStore(IEnterpriseSession eSession)
  {
    try {
      ISecuritySession session =
          ((IEnterpriseSessionSecurity) eSession).getSecuritySession();
      return (IInfoStore) InfoStoreFactory.getFactory().makeOCCA("", session);
    } catch (SDKException se) {
      LOG.error("Caught SDKException in getInfoStore: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0005", "",
          se);
    }
  }

  /**
   * Returns null when the session has no default token; otherwise only the text after the first
   * '@' is kept.
   */
  static String getDefaultToken(IEnterpriseSession eSession)
  {
    try {
      String defaultToken = eSession.getLogonTokenMgr().getDefaultToken();
      if (defaultToken == null) {
        return null;
      } else {
        // With no '@', indexOf gives -1 and substring(0) returns the whole token; for "abc@xyz"
        // the result is "xyz".
        return defaultToken.substring(defaultToken.indexOf('@') + 1);
      }
    } catch (SDKException se) {
      LOG.error("Caught SDKException in getDefaultToken: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0119", "",
          se);
    }
  }

  /**
   * Only SDKException is translated; a report that does not implement IPublicationInfo fails with
   * a ClassCastException that reaches the caller unchanged.
   */
  static boolean isPublishingJob(IReportProcessingInfo report)
  {
    try {
      IPublicationInfo pubInfo = (IPublicationInfo) report;
      return pubInfo.isPublicationJob();
    } catch (SDKException se) {
      LOG.error("Caught SDKException in isPublishingJob: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0006", "",
          se);
    }
  }
  

  // CHECKSTYLE:OFF
  static int getPublicationInstanceId(IReportProcessingInfo report)
  {
	  // CHECKSTYLE:ON
		try {
			// Returns the publication's artifact parent ID, read through the same IPublicationInfo
			// cast as isPublishingJob.
			IPublicationInfo pubInfo = (IPublicationInfo) report;
			return pubInfo.getArtifactParentID();
		} catch (SDKException se) {
			LOG.error("Caught SDKException in isGlobalDeliveryRuleJob: "
					+ se.getMessage());
			throw ProcReportException.fromSDKException("PROCREPORTJ0122", "",
					se);
		}
	}

  static boolean isGlobalDeliveryRuleJob(IReportProcessingInfo report)
  {
    try {
      IPublicationInfo pubInfo = (IPublicationInfo) report;
      return pubInfo.isPublicationGlobalDeliveryRuleJob();
    } catch (SDKException se) {
      LOG.error("Caught SDKException in isGlobalDeliveryRuleJob: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0007", "",
          se);
    }
  }

  /**
   * Refreshes all properties, not a named subset; failures are logged at info level but still
   * rethrown as PROCREPORTJ0076.
   */
  static void refreshReportProperties(IReportInternal report)
  {
    try {
      report.doRefreshProperties(false, null);
    } catch (SDKException se) {
      if (LOG.isInfoEnabled()) {
        LOG.info("Error refreshing report properties: " + se.getMessage());
      }
      throw ProcReportException.fromSDKException("PROCREPORTJ0076", "",
          se);
    }
  }

  static String getRecordSelectionFormula(IReportProcessingInfo report)
  {
    try {
      return report.getRecordFormula();
    } catch (SDKException se) {
      LOG.error("Caught SDKException in getRecordSelectionFormula: "
          + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0008", "",
          se);
    }
  }

  static String getGroupSelectionFormula(IReportProcessingInfo report)
  {
    try {
      return report.getGroupFormula();
    } catch (SDKException se) {
      LOG.error("Caught SDKException in getGroupSelectionFormula: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0009", "",
          se);
    }
  }

  /**
   * Returns the SDK's list as is, so changes made to the logons (as in
   * updateDBConnectionPropertiesInternal) act on the report's own objects.
   */
  @SuppressWarnings("unchecked")
  static List<IReportLogon> getReportLogons(IReportProcessingInfo report)
  {
    try {
      return report.getReportLogons();
    } catch (SDKException se) {
      LOG.error("Caught SDKException in getReportLogons: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0010", "",
          se);
    }
  }

  /**
   * Used by updateDBConnectionPropertiesInternal; an SDK failure here surfaces as PROCREPORTJ0053,
   * not as an SDKException, so the caller's catch block does not see it.
   */
  @SuppressWarnings("unchecked")
  static Set<IReportTablePrefix> getReportTablePrefixes(IReportLogon reportLogon)
  {
    try {
      return reportLogon.getReportTablePrefixes();
    } catch (SDKException se) {
      LOG.error("Caught SDKException in getReportTablePrefixes: "
          + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0053", "",
          se);
    }
  }

  @SuppressWarnings("unchecked")
  static List<IReportAlert> getReportAlerts(IReportProcessingInfo report)
  {
    try {
      return report.getReportAlerts();
    } catch (SDKException se) {
      LOG.error("Caught SDKException in getReportAlerts: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0054", "",
          se);
    }
  }

  /**
   * Converts each SDK report parameter to its IParameterField, keeping the order, in a new list
   * that the caller may change.
   */
  @SuppressWarnings("unchecked")
  static List<IParameterField> getReportParameters(IReportProcessingInfo report)
  {
    try {
      List<IReportParameter> ceParameters = report.getReportParameters();
      List<IParameterField> parameterFields = new ArrayList<IParameterField>();
      for (IReportParameter ceParameter : ceParameters) {
        parameterFields.add(ceParameter.getParameterField());
      }
      return parameterFields;
    } catch (SDKException se) {
      LOG.error("Caught SDKException in getReportParameters: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0011", "",
          se);
    }
  }

  static boolean isPrintingEnabled(IReportPrinterOptions cePrinterOptions)
  {
    try {
      return cePrinterOptions.isEnabled();
    } catch (SDKException se) {
      LOG.error("Caught SDKException in getIsPrintingEnabled: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0046", "",
          se);
    }
  }

  /**
   * Persists all pending changes on the report object to the CMS in one save, so it belongs after
   * the update methods in this class.
   */
  static void commitInfoObject(IReportProcessingInfo report)
  {
    try {
      IInfoObject infoObj = (IInfoObject) report;
      infoObj.save();
    } catch (SDKException se) {
      LOG.error("Error committing info object changes to CMS");
      throw ProcReportException.fromSDKException("PROCREPORTJ0118", "",
          se);
    }
  }
  
  /**
   * Copies the report's current processing info to the host; it throws nothing of its own and
   * assumes the report is also an IInfoObject.
   */
  static void updateInfoObjectProcessingInfo(IProcessingSubsystemHost host, IReportProcessingInfo report) {
    host.setProcessingInfo(((IInfoObject) report).getProcessingInfo());
  }

  /**
   * Rewrites the report's database logons in place; nothing is saved until commitInfoObject is
   * called.
   */
  static void updateReportProcessingInfo(IReportProcessingInfo report)
  {
    try {
      updateDBConnectionPropertiesInternal(SDKHelper.getReportLogons(report));
    } catch (SDKException se) {
      LOG.error("Caught SDKException in updateDBConnectionProperties: "
          + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0052", "",
          se);
    }
  }

  /**
   * For each logon that uses a custom data source, copies the custom server, database, user and
   * password into the active fields and then marks it as original. A second call therefore skips
   * logons already converted.
   */
  @SuppressWarnings("unchecked")
  private static void updateDBConnectionPropertiesInternal(List<IReportLogon> reportLogons) throws SDKException
  {
    StringHandler encryption = StringHandlerFactory.getDefaultStringHandler();
    for(IReportLogon reportLogon : reportLogons)
    {
      // Logons still on their original data source keep their settings untouched.
      if(reportLogon.isOriginalDataSource())
      {
        continue;
      }
      ReportLogon logon = (ReportLogon)reportLogon;
      logon.setServerName(logon.getCustomServerName());
      logon.setDatabaseName(logon.getCustomDatabaseName());
      logon.setUserName(logon.getCustomUserName());
      // The custom password is stored packed; the default StringHandler unpacks it before it
      // becomes the logon password.
      logon.setPassword(encryption.unpack(logon.getEncryptedCustomPassword()));
      // Marking the logon original after copying keeps the custom values from being applied twice.
      logon.setOriginalDataSource(true);
      Set<IReportTablePrefix> reportTablePrefixes = getReportTablePrefixes(logon);
      // Each table prefix takes its mapped value, and the mapped flag is cleared so the prefix is
      // used directly.
      for(IReportTablePrefix prefix : reportTablePrefixes)
      {
        prefix.setTablePrefix(prefix.getMappedTablePrefix());
        prefix.setUseMappedTablePrefix(false);
      }
    }
  }

  @SuppressWarnings("unchecked")
  static Iterator<IPersonalizationVariableMapping> getRecipientVariableMappingsIterator(IPersonalizationVariableMappings mappings)
  {
    return mappings.iterator();
  }

  /**
   * Asks the format info for its "CrystalReport" options object.
   */
  static IReportFormatOptions getReportFormatOptions(IFormatInfo formatInfo)
  {
    try {
      Object formatObj = formatInfo.getFormatOptionsObject("CrystalReport");
      // A null or foreign options object also fails this instanceof test, so the caller always
      // gets a usable IReportFormatOptions or an exception.
      if (!(formatObj instanceof IReportFormatOptions)) {
        LOG.error("FormatInfo is not a CR ReportFormatOptions");
        throw new ProcReportException("PROCREPORTJ0065", "",
            ProcReportResources.getFactory(), "InternalError");
      }
      return (IReportFormatOptions) formatObj;
    } catch (SDKException se) {
      LOG.error("SDK Exception caught getting reportFormatOption: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0064", "",
          se);
    }
  }

  static void addFileToInfoObject(IInfoObject infoObj, File file)
  {
    try {
      infoObj.getFiles().addFile(file.getAbsolutePath(), true);
    } catch (SDKException se) {
      LOG.error("SDKException caught adding file to info object: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0066", "",
          se);
    }
  }

  static IInfoObject createNewTypedInfoObject(IInfoStore infoStore,
      String ceKind)
  {
    try {
      IInfoObjects infoObjs = infoStore.newInfoObjectCollection();
      return infoObjs.add(ceKind);
    } catch (SDKException se) {
      LOG.error("SDKException caught creating new typed info object: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0067", "",
          se);
    }
  }

  /**
   * Builds a format options object on an empty property bag with no owner, set to format 0, the
   * value isReportExport tests for.
   */
  static IReportFormatOptions createDefaultRPTFormatInfo()
  {
    try {
      IReportFormatOptions formatOpts =
          new ReportFormatOptions(new PropertyBag(), null);
      formatOpts.setFormat(0);
      return formatOpts;
    } catch (SDKException se) {
      LOG.error("SDKException caught creating default rpt format info: "
          + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0072", "",
          se);
    }
  }

  /**
   * Switches the info object to the file repository with the given ID; the object must implement
   * IInternalInfoObject.
   */
  static void setInfoObjectFRS(IInfoObject infoObj, int frsId)
  {
    try {
      ((IInternalInfoObject) infoObj).setFileRepository(frsId);
    } catch (SDKException se) {
      LOG.error("SDKException caught setting infoObject FRS: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0088", "",
          se);
    }
  }

  static Set<Locale> getVisibleLocales(IReportProcessingInfo processingInfo)
  {
    try {
      return processingInfo.getVisibleLocales();
    } catch (SDKException se) {
      LOG.error("SDKException caught retrieving Visible Locales: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0091", "",
          se);
    }
  }

  static String getSerializedSession(IProcessingSubsystemHost host)
  {
    try {
      return host.getUserEnterpriseSession().getSerializedSession();
    } catch (SDKException se) {
      LOG.error("SDKException caught retrieving serialized session: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0113", "",
          se);
    }
  }


  /**
   * Checks two rights on the job object for one principal in a single call and returns them as a
   * UserRights pair.
   */
  static UserRights getUserRights(int principalId, IInfoObject jobInfoObject)
  {
    try {
      RightDescriptor downloadRight =
          new RightDescriptor(90, "", false,
              "this",
              "Any");
      RightDescriptor printRight =
          new RightDescriptor(131087, "CrystalReport",
              false, "this",
              "CrystalReport");
      RightDescriptor[] rightDescriptors = new RightDescriptor[] {downloadRight, printRight};
      // checkRights returns one flag per descriptor in array order, so index 0 is the first
      // descriptor and index 1 the second.
      boolean[] rights = jobInfoObject.getSecurityInfo2().checkRights(rightDescriptors, principalId, true);
      // The constructor's argument order matches the descriptor order above; swapping either side
      // would swap the two rights.
      UserRights userRights = new UserRights(rights[0], rights[1]);
      if (LOG.isDebugEnabled()) {
        LOG.debug(userRights.toString());
      }
      return userRights;
    } catch (SDKException se) {
      LOG.error("SDKException caught getting user rights: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0073", "",
          se);
    }
  }

  /**
   * Reads the submitter from the scheduling info property bag.
   */
  static int getSubmitterId(IInfoObject report)
  {
    ISchedulingInfo schedulingInfo = report.getSchedulingInfo();
    int submitterId =
        schedulingInfo.properties().getInt(PropertyIDs.SI_SUBMITTERID);
    // A value of 0 is treated as absent and becomes PROCREPORTJ0121 rather than being returned.
    if (submitterId == 0) {
      LOG.error("Could not get submitter ID from infoObject's scheduling info bag");
      throw new ProcReportException("PROCREPORTJ0121", "",
          ProcReportResources.getFactory(), "InternalError");
    }
    return submitterId;
  }

  /**
   * Downloads the report's file for a locale into tempDir and returns the local copy. FALLBACK
   * lets the SDK pick a fallback file set when that locale has none of its own.
   */
  static File downloadReportFile(IInfoObject report, Locale locale, String tempDir)
  {
    IFiles mlFiles;
    try {
        mlFiles = report.getFiles(locale, IInfoObject.LocaleOption.FALLBACK);
    } catch (SDKException se) {
        LOG.error("Could not get multilingual SI_FILES for locale " + locale + " " + se.getMessage());
        throw ProcReportException.fromSDKException("PROCREPORTJ0093", "", se);
    }
    // Only the first entry of the file set is used as the report file.
    Object reportFileObject = mlFiles.get(0);
    if (reportFileObject instanceof IRemoteFile) {
       IRemoteFile remoteFile = (IRemoteFile) reportFileObject;
        File localFile;
        try {
          // The name takes the form "crystal<random>.rpt"; tempDir must exist, or the IOException
          // becomes PROCREPORTJ0094.
          localFile=File.createTempFile( "crystal",".rpt",new File(tempDir));
          // Ensures the temp copy is removed when the JVM exits, even if the caller never deletes
          // it.
          localFile.deleteOnExit();
          
        }
        catch (IOException ioe) {
          LOG.error("Failed to create Temp file when scheduling report for locale " + locale + " " + ioe.getMessage());
          throw new ProcReportException( "PROCREPORTJ0094", "", ProcReportResources.getFactory(), "IOException", ioe);
        }   
        try {
          remoteFile.download(localFile.getAbsolutePath());
          // Commit follows the download; if either fails, the partial temp file is deleted before
          // rethrowing.
          remoteFile.commit();
          return localFile;
        } catch (SDKException se) {
          LOG.error("Could not download report file when scheduling for locale " + locale + " " + se.getMessage());
          localFile.delete();
          throw ProcReportException.fromSDKException("PROCREPORTJ0095", "", se);
        }
    } else {
      LOG.error("IRemoteFile not found in ML SI_FILES for locale " + locale);
        throw new ProcReportException("PROCREPORTJ0096", "",
            ProcReportResources.getFactory(), "InternalError");
    }
  }

  /**
   * Uploads each exported file for its locale and returns the locales whose upload succeeded, in
   * map iteration order. The caller can pass this list to removeUnprocessedSIFiles and
   * updateProcessedLocales.
   */
  @SuppressWarnings("unchecked")
  static Collection<Locale> uploadExportedFiles(IProcessingSubsystemHost host,IReportProcessingInfo report,
                                            Map<Locale, File> exportedFiles,
                                            List<List<Locale>> runList)
  {
    IInfoObject reportObj = (IInfoObject) report;
    String fileExtension =
        ConvUtilities.getCEReportFormatExtension(report.getReportFormatOptions().getFormat());
    // A report that is neither multilingual nor run for any locale stores every output under
    // SOURCE instead of its map key.
    boolean useSourceLocale = !isMLReport(report) && !isMLRequest(report);
    
    Collection<Locale> processedLocales = new ArrayList<Locale>();
    Iterator<Map.Entry<Locale, File>> iter = exportedFiles.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<Locale, File> entry = iter.next();
      try {                                         
          // The returned collection still records the map key even when the file was stored under
          // SOURCE.
          uploadSingleFileHelper(host, reportObj, useSourceLocale ? MLHelper.SOURCE : entry.getKey(),
                                 entry.getValue(), fileExtension);
      } catch (SDKException e) {
        LOG.error("Failed to replaceUnique ML SI_FILES for Locale " + entry.getKey() + " " + e);
        // A failure is skipped if more entries follow or an earlier one succeeded; it is thrown
        // only when nothing has succeeded and this was the last entry. For three entries that all
        // fail, the first two are skipped and the third throws; if only the third succeeds, the
        // result is just that locale.
        if(iter.hasNext() || processedLocales.size() != 0)
        {
          continue;
        }
        throw ProcReportException.fromSDKException("PROCREPORTJ0090", "", e);
      }
       processedLocales.add(entry.getKey());  
    }
    return processedLocales;
  }

  /**
   * Public single-file variant: the same upload, with SDK failures reported as PROCREPORTJ0117.
   */
  static void uploadSingleFile(IProcessingSubsystemHost host, IInfoObject reportObj, Locale locale, File file,
                                String fileExtension) {
    try {
      uploadSingleFileHelper(host, reportObj, locale, file, fileExtension);
    } catch (SDKException se) {
      LOG.error("Failed to upload single file",se);
      throw ProcReportException.fromSDKException("PROCREPORTJ0117", "", se);      
    }
  }

  /**
   * Puts one file into the report's file set for a locale, replacing the first existing file or
   * adding one if the set is empty. It then registers the stored file with the host for delivery.
   */
  private static void uploadSingleFileHelper(IProcessingSubsystemHost host, IInfoObject reportObj, Locale locale,
                           File file, String fileExtension) throws SDKException {
    IFile frsFile;
    // SOURCE marks a single-language upload, which goes to the source file set and is registered
    // with no locale.
    boolean bUniLingual =(MLHelper.SOURCE.equals(locale));
    // For a real locale, CREATE_IF_NOT_EXIST makes sure a file set for that locale exists before
    // the upload.
    IFiles files =  bUniLingual? MultilingualFilesHelper.getSourceFiles(reportObj): reportObj.getFiles(locale, IInfoObject.LocaleOption.CREATE_IF_NOT_EXIST);
    // An existing file at index 0 is overwritten, so repeated uploads for a locale keep one file
    // rather than piling up.
    if(files.size() > 0)
    {
      int index=0;
      files.replaceUnique(index, file, null, fileExtension, null, false);
      frsFile = (IFile)files.get(index);
    }
    else
    {
      frsFile = (IFile)files.addUniqueFile(file, null, fileExtension, null, false);
    }
    
    boolean res = false;  
    if(frsFile != null) {
      // The repository location is the file set's FRS URL joined with the stored file's relative
      // path.
      String frsPath = files.getFRSPathURL() + frsFile.getDestRelativePath();
      if (LOG.isInfoEnabled()) {
        LOG.info("SDKHelper.uploadSingleFileHelper(): before addFileForDelivery");
        LOG.info("SDKHelper.uploadSingleFileHelper(): -- arg1: " + file.getAbsolutePath());
        LOG.info("SDKHelper.uploadSingleFileHelper(): -- arg2: " + frsPath);
        LOG.info("SDKHelper.uploadSingleFileHelper(): -- arg3: " + (bUniLingual ? "null" : locale.toString()));
        LOG.info("SDKHelper.uploadSingleFileHelper(): -- arg4: " + !bUniLingual);
      }
      // The result is only logged; a false return does not stop processing or raise an error.
      res = host.addFileForDelivery(file.getAbsolutePath(), frsPath, bUniLingual ? null : locale, false);
      if (LOG.isDebugEnabled()) {
        LOG.info("SDKHelper.uploadSingleFileHelper(): after addFileForDelivery");
        LOG.info("SDKHelper.uploadSingleFileHelper(): -- result: " + res);
      }
    } else {
      if (LOG.isWarnEnabled()) {
        LOG.warn("SDKHelper.uploadSingleFileHelper - fail to add file for delivery");
      }
    }
  }
  
  /**
   * Removes the per-locale file sets of visible locales that did not succeed, then the source file
   * set. Removal errors are logged and ignored so cleanup continues.
   */
  static void removeUnprocessedSIFiles(IReportProcessingInfo report,  Collection<Locale> succeeded)
  {
    Set<Locale> visibleLocales = getVisibleLocales(report);
    IInfoObject infoObj = (IInfoObject)report;

    // Reports with no visible locales skip the per-locale pass but still lose their source files
    // below.
    if(visibleLocales != null && visibleLocales.size() > 0)
    {
      Set<Locale> leftOvers = new HashSet<Locale>(visibleLocales);
      // For visible {en, fr, de} and succeeded {en}, the file sets for fr and de are removed.
      leftOvers.removeAll(succeeded);
      for(Locale deleteMe : leftOvers)
      {
        try 
        {
          infoObj.removeFiles(deleteMe);
        }
        catch (SDKException e)
        {
          LOG.error("Failed to remove ML SI_FILES bag for locale " + deleteMe);
        }
      }
    }
    try 
    {
      // Source files are removed whenever they exist, whatever the outcome of the locale pass.
      if(  infoObj.getSourceFiles(IInfoObject.LocaleOption.DEFAULT) != null )
      {
        infoObj.removeSourceFiles();
      }
    }
    catch (SDKException e)
    {
        LOG.error("Failed to remove SOURCE SI_FILES bag for locale ");
    }
  }

  /**
   * Records, for each run locale, the locale whose output now serves it, and does nothing for a
   * request with no run locales. The list matches runLocales index for index.
   */
  @SuppressWarnings("unchecked")
  static void updateProcessedLocales(IReportProcessingInfo report,  Collection<Locale> succeeded, List<List<Locale>> localeBatches)
  {
    if(!isMLRequest(report))
    {
      return;
    }
    boolean isReportExport = isReportExport(report);
    List<Locale> runLocales = report.getRunLocales();
    ArrayList<Locale> processedLocales = new ArrayList<Locale>(runLocales);
    // Every slot starts as null, so a run locale found in no batch stays null in the result.
    Collections.fill( processedLocales, null );
    
    for(List<Locale> batch : localeBatches)                         
    {
      if(batch == null || batch.size()<=0 )
      {
        continue;
      }
      // The first locale of a batch is its dominant locale; empty or null batches are skipped.
      Locale dominantLocale = batch.get(0);
      for(Locale locale : batch)
      {
        // indexOf finds the first match, so with a run locale listed twice only its first slot is
        // filled.
        int targetIndex = runLocales.indexOf(locale);
        assert targetIndex >=0;
        if(targetIndex >= 0 )
        {
          // For runLocales [en, fr, de] and batches [[en, fr], [de]], an export gives [en, en,
          // de]; other formats give [en, fr, de].
          processedLocales.set(targetIndex, isReportExport ?  dominantLocale : locale);
        }
      }
    }
    report.setProcessedLocales(processedLocales);
  }

  /**
   * True when the format code is 0, the same value createDefaultRPTFormatInfo sets.
   */
  public static boolean isReportExport(IReportProcessingInfo report) 
  {
    return (report.getReportFormatOptions().getFormat() == 0 );
  }

  /**
   * A report counts as multilingual when it has at least one visible locale; a null set counts as
   * none.
   */
  public static  boolean isMLReport(IReportProcessingInfo report)
  {
    Set<Locale> visibleLocales = getVisibleLocales(report);
    return (visibleLocales != null && visibleLocales.size() > 0);
  }
  /**
   * A request counts as multilingual when it names at least one run locale; a null list counts as
   * none.
   */
  public static  boolean isMLRequest(IReportProcessingInfo report)
  {
    List<Locale> runLocales = report.getRunLocales();
    return (runLocales != null && runLocales.size() > 0);
  }

  /**
   * Loads the single CRConfig application object under parent 99; zero or several matches, or an
   * object that is not an ICRConfig, raise separate internal errors.
   */
  public static ICRConfigBase getCRConfig(IInfoStore infoStore) 
  {
    try 
    {
      StringBuilder query = new StringBuilder();
      query.append("SELECT * ")
      .append("FROM CI_APPOBJECTS ")
      .append("WHERE SI_KIND LIKE 'CRConfig' AND SI_PARENTID = ")
      .append(99);

      if (LOG.isDebugEnabled()) {
        LOG.debug("CR Configuration Query: " + query.toString());
      }
    
      IInfoObjects objs = infoStore.query(query.toString());
      if (null == objs || objs.size() != 1)
      {
        LOG.error("Retrieved 0 or more than 1 info object for CR configuration");
        throw new ProcReportException("PROCREPORTJ0081", "",
            ProcReportResources.getFactory(), "InternalError");
      }        
      IInfoObject configObject = (IInfoObject)objs.get( 0 );  
      if( !(configObject instanceof ICRConfig) )
      {
        LOG.error("Object retrieved does not implement CRConfig interface");
        throw new ProcReportException("PROCREPORTJ0083", "",
          ProcReportResources.getFactory(), "InternalError");
      }
      return ((ICRConfigBase) configObject); 
    }
    catch (SDKException se) 
    {
      LOG.error("Caught SDKException in getCRConfig: " + se.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0082", "",
          se);
    }
  }

  /**
   * Returns the report title for the preferred viewing locale, turning SDK failures into
   * PROCREPORTJ0127.
   */
  public static String getTitle(IInfoObject report, Locale preferredViewingLocale) 
  {

    try
    {
      return report.getTitle(preferredViewingLocale);
    }
    catch (SDKException e)
    {
      LOG.error("Multilingual getTitle failed on infoObject: "+e.getMessage());
      throw ProcReportException.fromSDKException("PROCREPORTJ0127", "",
          e);
    }
  }

}
