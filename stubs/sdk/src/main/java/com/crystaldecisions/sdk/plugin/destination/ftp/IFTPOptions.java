// Stand-in for the SDK's FTP destination options interface.
package com.crystaldecisions.sdk.plugin.destination.ftp;

import java.util.List;

import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

public interface IFTPOptions extends IDestinationScheduleOptions
{
    /** The paths on the server the files are written to, one per file in delivery order. */
    List getDestinationFiles();
}
