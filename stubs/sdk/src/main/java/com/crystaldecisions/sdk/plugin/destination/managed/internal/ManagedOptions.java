// Stand-in for the SDK's managed (inbox) destination options, kept in the destination's options bag.
package com.crystaldecisions.sdk.plugin.destination.managed.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.destination.managed.IManagedOptions;

public class ManagedOptions implements IManagedOptions
{
    protected PropertyBag m_bag;

    public ManagedOptions(PropertyBag bag)
    {
        m_bag = bag;
    }

    public boolean isCreateNewObject()
    {
        return m_bag.getBoolean("SI_CREATE_NEW_OBJECT");
    }

    public void setCreateNewObject(boolean createNewObject)
    {
        m_bag.setProperty("SI_CREATE_NEW_OBJECT", createNewObject);
    }

    public int getSendOption()
    {
        return m_bag.getInt("SI_SEND_OPTION");
    }
}
