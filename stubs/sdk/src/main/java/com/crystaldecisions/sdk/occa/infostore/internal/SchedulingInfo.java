// Stand-in for the SDK's scheduling info: a view of the object's SI_SCHEDULEINFO bag.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.properties.IProperties;

class SchedulingInfo implements ISchedulingInfo
{
    private final IProperties m_bag;

    SchedulingInfo(IProperties bag)
    {
        m_bag = bag;
    }

    public int getServerGroupChoice()
    {
        return m_bag.getInt("SI_SERVER_GROUP_CHOICE");
    }

    public int getServerGroup()
    {
        return m_bag.getInt("SI_SERVER_GROUP");
    }

    public int getRetriesAllowed()
    {
        return m_bag.getInt("SI_RETRIES_ALLOWED");
    }

    public IProperties properties()
    {
        return m_bag;
    }
}
