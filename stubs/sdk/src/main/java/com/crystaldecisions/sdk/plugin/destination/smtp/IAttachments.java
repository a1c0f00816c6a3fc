// Stand-in for the SDK's list of SMTP attachments: their names in delivery order.
package com.crystaldecisions.sdk.plugin.destination.smtp;

public interface IAttachments
{
    int size();

    /** An IAttachment. */
    Object get(int index);

    void clear();

    IAttachment add(String mimeType, String embedName);
}
