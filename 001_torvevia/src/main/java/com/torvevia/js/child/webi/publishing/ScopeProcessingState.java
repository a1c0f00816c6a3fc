/*
 * Holds the settings for processing one master document's scopes, read once in the constructor
 * from the publishing helper and from the document's output formats, plus a failure flag with its
 * cause. Only the success flag and the cause change after construction, and their accessors are
 * synchronized on this object.
 */
package com.torvevia.js.child.webi.publishing;

import com.torvevia.js.child.webi.PublishingHelper;
import com.torvevia.js.child.webi.PublishingProperties;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.crystaldecisions.sdk.exception.SDKException;

import java.util.Set;

public class ScopeProcessingState {
    private boolean success = true;
    private boolean isPerRecipientBursting;
    private boolean hasWebiFormat;
    private boolean isExported;
    private boolean keepExistingFilters;
    private IWebi masterDocument;
    private String tempDir;
    private PublishingProperties publishingProperties;
    private Exception cause;

    /**
     * The format flags come from membership tests on the set of format codes: code 0 sets
     * hasWebiFormat, and any of 1, 2 or 3 sets isExported.
     */
    public ScopeProcessingState(IWebi masterDocument, PublishingHelper ph) throws SDKException {
        this.masterDocument = masterDocument;
        this.tempDir = ph.getPSShost().getTempDir();
        this.publishingProperties = ph.getProperties();
        this.isPerRecipientBursting = ph.isPerRecipientBursting();
        Set<Integer> formats = PublishingHelper.getFormats(masterDocument);
        this.hasWebiFormat = formats.contains(0); 
        this.isExported = formats.contains(1) || formats.contains(3) || formats.contains(2);
       this.keepExistingFilters = ph.getProperties().getPropertyAsBoolean("filtering.keep_existing_filters");
    }

    public synchronized boolean isSuccess() {
        return success;
    }

    /**
     * Once success is false it is never reset, and a later call replaces the stored cause. Always
     * returns false, so a caller can return its result directly.
     */
    public synchronized boolean reportFailure(Exception cause) {
        this.cause = cause;
        this.success = false;
        return false;
    }

    public synchronized Exception getFailureCause() {
        return cause;
    }

    public boolean isPerRecipientBursting() {
        return isPerRecipientBursting;
    }

    /** true if the bursted doc must have WEBI format **/
    public boolean hasWebiFormat() {
        return hasWebiFormat;
    }

    public boolean isExported() {
        return isExported;
    }
    
    public boolean mustKeepExistingFilters() {
        return keepExistingFilters;
    }

    public IWebi getMasterDocument() {
        return masterDocument;
    }

    public String getTempDir() {
        return tempDir;
    }

    public PublishingProperties getPublishingProperties() {
        return publishingProperties;
    }

}
