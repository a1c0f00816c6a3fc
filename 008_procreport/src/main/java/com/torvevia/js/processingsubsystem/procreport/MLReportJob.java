package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.procreport.multilingual.MLHelper;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportProcessingInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class represents a multilingual Report Job.
 *
 */
public class MLReportJob extends ReportJob
{
    private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.js.child." +
            "processingsubsystem.procreport.mlreportjob");

    private IReportProcessingInfo report = null;
    private File reportFile = null;
    private String tempDir = null;
    /**
     * Computed once in open. batchIterator walks this list a single time and is never reset, so
     * each batch can be visited only once per open.
     */
    private List<List<Locale>> batchList = null;
    private Iterator<Locale> localeIterator = null;
    private Iterator<List<Locale>> batchIterator = null;
    private String serializedSession = null;
    private String serverToken = null;

    /**
     * Constructor.
     *
     */
    MLReportJob()
    {
    }
    
    /**
     * This method is used to open a multilingual Report Job.
     * 
     * @param report The multilingual report
     * @param productLocale Product Locale
     * @param preferredViewingLocale Viewing Locale
     * @param tempDir The shared temporary directory
     * @param auditInfo AuditInfo for the job
     * @param serializedSession The serialized security session to be used for loading objects.
     * @param serverToken the server token for the enterprise pool.
     */
    public void open(IReportProcessingInfo report, Locale productLocale,
            Locale preferredViewingLocale, String tempDir, AuditInfo auditInfo,
            String serializedSession, String serverToken)
    {
        this.report = report;
        this.productLocale = productLocale;
        this.tempDir = tempDir;
        // Batches are derived from the report's run, visible and fallback locales, its data source
        // language level, and the preferred viewing locale.
        this.batchList = MLHelper.computeRunList(report.getRunLocales(),
                SDKHelper.getVisibleLocales(report),
                report.getFallbackLocale(), report.getDataSourceLanguageLevel(), preferredViewingLocale);
        this.batchIterator = this.batchList.iterator();
        this.serializedSession = serializedSession;
        this.serverToken = serverToken;
        setAuditInfo(auditInfo);
    }

    /**
     * This method is used to get the user preferred batch list.
     * 
     * @return the user preferred batch list.
     */
    public List<List<Locale>> getLocaleBatches()
    {
        return this.batchList;
    }
    
    /**
     * This method is used to check if the user preferred batch list has next batch.
     * 
     * @return true if it has next batch, false otherwise.
     */
    public boolean hasNextLocaleBatch()
    {
        return this.batchIterator.hasNext();
    }

    /**
     * This method is used to advance to next batch of viewing locales. It opens a report file which is 
     * needed to execute in order for building all locale views for all locales specified in batch.
     */
    public void nextLocaleBatch()
    {
        // close report file from previous batch
        close();
        
        // open report file 
        List<Locale> batch = null;
        // Call only when hasNextLocaleBatch is true, or next() throws NoSuchElementException. Null
        // and empty batches are skipped while more batches remain.
        do {
            batch = batchIterator.next();
        } while ((batch == null || batch.size() == 0) && batchIterator.hasNext());
        
        // If every remaining batch was null or empty, no file is downloaded and no job is opened.
        // The locale iterator is then empty or null, so hasNextLocale returns false.
        if (batch != null && batch.size() > 0) {
            // The first locale of the batch decides which report file is downloaded, what the job
            // is opened with, and the audit viewing locale.
            this.reportFile = SDKHelper.downloadReportFile((IInfoObject) this.report,
                    batch.get(0),
                    this.tempDir);
            AuditInfo auditInfo = createNewAuditInfo(this.getAuditInfo(),
                    batch.get(0));
            super.open(reportFile.getAbsolutePath(), productLocale,
                    batch.get(0), auditInfo, serializedSession, serverToken);
        }
        this.localeIterator = (batch == null) ? null : batch.iterator();
    }
    
    /**
     * Create a new AuditInfo for the new opened report based on the old AuditInfo object.
     * 
     * @param oldAuditInfo The old AuditInfo object to be used to create
     *  a new AuditInfo for the new opened report document.
     * @param preferredViewingLocale the new viewing locale
     * @return a new AuditInfo object
     */
    private static AuditInfo createNewAuditInfo(AuditInfo oldAuditInfo,
            Locale preferredViewingLocale)
    {
        // Keeps host and report name, but the job type is always Schedule, whatever the type of
        // the old AuditInfo.
        return new AuditInfo(oldAuditInfo.getHost(), AuditInfo.JobType.Schedule,
                oldAuditInfo.getReportName(), preferredViewingLocale);
    }
    
    /**
     * This method is used to check if the current batch has next viewing 
     * locale to build its views.
     * 
     * @return true if it has next viewing locale, false otherwise.
     */
    public boolean hasNextLocale()
    {
        return (localeIterator != null) && localeIterator.hasNext();
    }
    
    /**
     * This method is used to advance to next viewing locale.
     */
    public void nextLocale()
    {
        // Call only after hasNextLocale returns true. Each call switches both the preferred
        // viewing locale and the audit info to the next locale in the batch.
        Locale preferredViewingLocale = localeIterator.next();
        this.setPreferredViewingLocale(preferredViewingLocale);
        this.setAuditInfo(createNewAuditInfo(getAuditInfo(), preferredViewingLocale));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void close()
    {
        // The job is closed before its downloaded file is deleted.
        super.close();
        if (this.reportFile != null) {
            // A failed delete is only logged. close does not throw, and the file may stay in the
            // temporary directory.
            if (this.reportFile.delete()) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Successfully deleted file "
                            + this.reportFile.getAbsolutePath());
                }
            } else {
                LOG.error("Failed to delete file "
                        + this.reportFile.getAbsolutePath());
            }
            // Cleared even when the delete fails, so a repeated close does not try again.
            this.reportFile = null;
        }
    }

}
