// Stand-in for the SDK's FTP destination options: the paths the files are written to.
package com.crystaldecisions.sdk.plugin.destination.ftp;

import java.util.List;

import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

public interface IFTPOptions extends IDestinationScheduleOptions
{
    List<Object> getDestinationFiles();
}
