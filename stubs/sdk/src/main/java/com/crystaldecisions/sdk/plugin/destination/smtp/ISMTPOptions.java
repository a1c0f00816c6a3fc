// Stand-in for the SDK's SMTP destination options: the mail's attachments.
package com.crystaldecisions.sdk.plugin.destination.smtp;

import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

public interface ISMTPOptions extends IDestinationScheduleOptions
{
    boolean isAttachmentsEnabled();

    IAttachments getAttachments();
}
