// Stand-in for the SDK's managed (inbox) destination options, kept in the destination's options bag.
package com.crystaldecisions.sdk.plugin.destination.managed.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

public class ManagedOptions implements IDestinationScheduleOptions
{
    protected PropertyBag m_bag;

    public ManagedOptions(PropertyBag bag)
    {
        m_bag = bag;
    }
}
