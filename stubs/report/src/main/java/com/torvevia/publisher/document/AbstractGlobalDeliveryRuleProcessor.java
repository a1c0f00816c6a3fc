// Stand-in for the publisher's base of a global delivery rule processor: the engine initializes
// it, has it retrieve its data, evaluates rules with it and shuts it down.
package com.torvevia.publisher.document;

public abstract class AbstractGlobalDeliveryRuleProcessor
{
    public abstract void initialize(IProcessorContext context) throws PublicationDocumentProcessingException;

    public abstract void retrieveData() throws PublicationDocumentProcessingException;

    public abstract boolean evaluateRule(String expression) throws PublicationDocumentProcessingException;

    public abstract void shutdown();
}
