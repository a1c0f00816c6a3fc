// Stand-in for the publisher's engine that runs a publication artifact processor. Publication jobs
// cannot run yet with these stand-ins: run fails.
package com.torvevia.publisher.document;

public class PublicationArtifactProcessorEngine
{
    public boolean run(IProcessorEngineContext context, AbstractPublicationArtifactProcessor processor)
    {
        throw new UnsupportedOperationException("Publication jobs are not supported yet.");
    }
}
