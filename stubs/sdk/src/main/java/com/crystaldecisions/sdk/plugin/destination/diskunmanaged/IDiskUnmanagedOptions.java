// Stand-in for the SDK's disk destination options interface.
package com.crystaldecisions.sdk.plugin.destination.diskunmanaged;

import java.util.List;

import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

public interface IDiskUnmanagedOptions extends IDestinationScheduleOptions
{
    /** The paths the files are written to, one per file in delivery order. */
    List getDestinationFiles();
}
