// Stand-in for the SDK's disk destination options: the paths the files are written to.
package com.crystaldecisions.sdk.plugin.destination.diskunmanaged;

import java.util.List;

import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

public interface IDiskUnmanagedOptions extends IDestinationScheduleOptions
{
    List<Object> getDestinationFiles();
}
