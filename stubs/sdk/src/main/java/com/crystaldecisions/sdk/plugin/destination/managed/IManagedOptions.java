// Stand-in for the SDK's managed (inbox) destination options interface.
package com.crystaldecisions.sdk.plugin.destination.managed;

import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

public interface IManagedOptions extends IDestinationScheduleOptions
{
    /** True: each recipient gets a new object holding the files; false: a shortcut to the job's object. */
    boolean isCreateNewObject();

    void setCreateNewObject(boolean createNewObject);

    /** 0 sends a copy, any other value a shortcut. */
    int getSendOption();
}
