package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.publisher.document.IProcessorEngineContext;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.util.List;
import java.util.Locale;

/**
 * CRPublicationJobContext provides the context of a job for runtime.
 *  
 */
class CRPublicationJobContext implements IProcessorEngineContext
{
    /**
     * All values are stored exactly as passed and returned unchanged. The plugin file list is the
     * same reference the caller supplied, so later changes to it are visible through
     * getPluginFiles.
     */
    private final IInfoStore infoStore;
    private final List<String> pluginFiles;
    private final IInfoObject pluginInfoObject;
    private final String tempDirectory;
    private final Locale locale;

    /**
     * Constructor
     * 
     * @param infoStore the InfoStore object
     * @param pluginFiles the plugin files contained in the job
     * @param pluginInfoObject the IInfoObject that contains the IReportProcessingInfo object
     * @param tempDirectory the location of the local temporary directory
     * @param locale current default locale
     */
    CRPublicationJobContext(IInfoStore infoStore, List<String> pluginFiles,
            IInfoObject pluginInfoObject, String tempDirectory, Locale locale)
    {
        this.infoStore = infoStore;
        this.pluginFiles = pluginFiles;
        this.pluginInfoObject = pluginInfoObject;
        this.tempDirectory = tempDirectory;
        this.locale = locale;
    }

    /**
     * Getter method.
     * 
     * @return the InfoStore object used to defer loading repository object
     */
    public IInfoStore getInfoStore()
    {
        return infoStore;
    }

    /**
     * Getter method.
     * 
     * @return list of plugin files of the job
     */
    public List<String> getPluginFiles()
    {
        // CRGlobalDeliveryRuleProcessor.initialize reads element 0 of this list as the report file
        // path, so the report file must come first.
        return pluginFiles;
    }

    /**
     * Getter method.
     * 
     * @return IInfoObject that contains an IReportProcessingInfo object
     */
    public IInfoObject getPluginInfoObject()
    {
        return pluginInfoObject;
    }

    /**
     * Getter method.
     * 
     * @return the location of the local temporary directory
     */
    public String getTempDirectory()
    {
        return tempDirectory;
    }

    /**
     * Getter method.
     * 
     * @return locale the locale  of the current job
     */
    public Locale getLocale()
    {
        return locale;
    }
}
