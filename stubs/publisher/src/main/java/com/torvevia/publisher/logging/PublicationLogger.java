// Stand-in for the publishing library's publication logger: only its message catalog
// (PublicationMessages.properties, texts of our own); the publication's log is not written.
package com.torvevia.publisher.logging;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.torvevia.sdk.plugin.desktop.publication.IPublication;

public class PublicationLogger
{
    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("com.torvevia.publisher.logging.PublicationMessages");

    public PublicationLogger(int publicationID, ISecuritySession session, IPublication publication)
    {
    }

    public String getMessage(String messageID, Object[] args)
    {
        return messageID + ": " + MessageFormat.format(MESSAGES.getString(messageID), args);
    }
}
