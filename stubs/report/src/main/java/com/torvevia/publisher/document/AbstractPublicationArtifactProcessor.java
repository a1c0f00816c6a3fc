// Stand-in for the publisher's base of a processor that makes a publication's artifacts from one
// document: the engine initializes it, has it personalise the document for each scope and make the
// scope's artifact in each format of the publication, and shuts it down.
package com.torvevia.publisher.document;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfo;

public abstract class AbstractPublicationArtifactProcessor
{
    public abstract void initialize(IProcessorEngineContext context) throws PublicationDocumentProcessingException;

    /** Personalises the document for the scope; a scope that cannot be made throws. */
    public abstract void generateScope(PublicationScope scope) throws PublicationDocumentProcessingException;

    /** The document of the current scope in the format, as a new object the engine saves. */
    public abstract IInfoObject generateArtifact(IFormatInfo format) throws PublicationDocumentProcessingException;

    public abstract void shutdown();
}
