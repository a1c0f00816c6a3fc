// Stand-in for the SDK's FTP destination options, kept in the destination's options bag.
package com.crystaldecisions.sdk.plugin.destination.ftp.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

public class FTPOptions implements IDestinationScheduleOptions
{
    protected PropertyBag m_bag = new PropertyBag();

    public void initialize(PropertyBag bag)
    {
        m_bag = bag;
    }
}
