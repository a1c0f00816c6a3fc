// Stand-in for the SDK's SMTP destination options, kept in the destination's options bag.
package com.crystaldecisions.sdk.plugin.destination.smtp.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

public class SMTPOptions implements IDestinationScheduleOptions
{
    protected PropertyBag m_bag = new PropertyBag();

    public void initialize(PropertyBag bag)
    {
        m_bag = bag;
    }
}
