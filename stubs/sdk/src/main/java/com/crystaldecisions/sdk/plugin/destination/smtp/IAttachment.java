// Stand-in for the SDK's mail attachment.
package com.crystaldecisions.sdk.plugin.destination.smtp;

public interface IAttachment
{
    String getEmbedName();
}
