// Stand-in for the SDK's managed (inbox) destination options.
package com.crystaldecisions.sdk.plugin.destination.managed;

import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

public interface IManagedOptions extends IDestinationScheduleOptions
{
    boolean isCreateNewObject();

    void setCreateNewObject(boolean create);

    /** 0: a copy is sent, otherwise a shortcut. */
    int getSendOption();
}
