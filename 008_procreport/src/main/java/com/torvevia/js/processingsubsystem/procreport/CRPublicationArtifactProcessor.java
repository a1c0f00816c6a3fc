package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.torvevia.publisher.document.AbstractPublicationArtifactProcessor;
import com.torvevia.sdk.plugin.desktop.crconfig.ICRConfigBase;

import java.util.Locale;

/**
 * Makes the artifacts of a report publication for the publication engine. Only its construction is
 * here so far: the processing of the publication's scopes is still to be written.
 */
class CRPublicationArtifactProcessor extends AbstractPublicationArtifactProcessor
{
    private final Locale productLocale;
    private final Locale preferredViewingLocale;
    private final CrystalReportsProcessingSubsystem procSubsystem;
    private final IProcessingSubsystemHost host;
    private final String serverToken;
    private final ICRConfigBase crConfig;
    private final int pubInstanceId;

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
}
