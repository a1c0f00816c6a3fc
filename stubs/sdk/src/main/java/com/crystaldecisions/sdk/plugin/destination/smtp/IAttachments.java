// Stand-in for the SDK's list of a mail's attachments.
package com.crystaldecisions.sdk.plugin.destination.smtp;

public interface IAttachments
{
    int size();

    /** An IAttachment. */
    Object get(int index);

    void clear();

    void add(String mimeType, String embedName);
}
