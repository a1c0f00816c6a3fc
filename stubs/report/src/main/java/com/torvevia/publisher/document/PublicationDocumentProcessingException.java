// Stand-in for the publisher's exception of a document processor.
package com.torvevia.publisher.document;

public class PublicationDocumentProcessingException extends Exception
{
    public PublicationDocumentProcessingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
