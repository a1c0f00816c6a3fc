// Stand-in for the SDK's SMTP destination options interface.
package com.crystaldecisions.sdk.plugin.destination.smtp;

import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

public interface ISMTPOptions extends IDestinationScheduleOptions
{
    /** True when the delivered files go with the message as attachments. */
    boolean isAttachmentsEnabled();

    IAttachments getAttachments();
}
