// Stand-in for the publisher's base of a processor that makes a publication's artifacts.
package com.torvevia.publisher.document;

public abstract class AbstractPublicationArtifactProcessor
{
}
