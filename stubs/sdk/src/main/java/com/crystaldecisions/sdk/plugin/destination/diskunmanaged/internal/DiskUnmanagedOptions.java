// Stand-in for the SDK's disk destination options, kept in the destination's options bag.
package com.crystaldecisions.sdk.plugin.destination.diskunmanaged.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

public class DiskUnmanagedOptions implements IDestinationScheduleOptions
{
    protected PropertyBag m_bag = new PropertyBag();

    public void initialize(PropertyBag bag)
    {
        m_bag = bag;
    }
}
