// Stand-in for the SDK's in-memory list of audit events and their details.
package com.crystaldecisions.sdk.occa.audit.internal;

import java.util.ArrayList;
import java.util.List;

import com.crystaldecisions.sdk.occa.audit.IEventDetail;
import com.crystaldecisions.sdk.occa.audit.IEventDetails;
import com.crystaldecisions.sdk.occa.audit.IEventObject;
import com.crystaldecisions.sdk.occa.audit.IEventObjects;

public class EventObjects implements IEventObjects
{
    private final List<IEventObject> m_events = new ArrayList<IEventObject>();

    public IEventObject add(final int type, final String sessionCuid, final String objectCuid, final long start,
                            final int duration, final String userCuid, final int status)
    {
        final Details details = new Details();
        IEventObject event = new IEventObject()
        {
            public IEventDetails getEventDetails() { return details; }
            public int getEventTypeID() { return type; }
            public String getSessionCUID() { return sessionCuid; }
            public String getObjectCUID() { return objectCuid; }
            public long getStartTime() { return start; }
            public int getDuration() { return duration; }
            public String getUserCUID() { return userCuid; }
            public int getStatus() { return status; }
        };
        m_events.add(event);
        return event;
    }

    public void add(IEventObject event)
    {
        m_events.add(event);
    }

    public int size()
    {
        return m_events.size();
    }

    public Object get(int index)
    {
        return m_events.get(index);
    }

    public void clear()
    {
        m_events.clear();
    }

    private static class Details implements IEventDetails
    {
        private final List<IEventDetail> m_details = new ArrayList<IEventDetail>();

        public IEventDetail add(int type, String value)
        {
            return add(type, value, 0);
        }

        public IEventDetail add(final int type, final String value, final int bunch)
        {
            IEventDetail detail = new IEventDetail()
            {
                public int getDetailTypeID() { return type; }
                public String getDetailValue() { return value; }
                public int getBunch() { return bunch; }
            };
            m_details.add(detail);
            return detail;
        }

        public int size()
        {
            return m_details.size();
        }

        public Object get(int index)
        {
            return m_details.get(index);
        }
    }
}
