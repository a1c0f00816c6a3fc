// Stand-in for the SDK's SMTP attachment.
package com.crystaldecisions.sdk.plugin.destination.smtp;

public interface IAttachment
{
    /** The name the file has in the message. */
    String getEmbedName();
}
