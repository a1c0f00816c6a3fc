// Stand-in for the SDK's collection of info objects returned by a query.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.util.Iterator;
import java.util.List;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

public class InfoObjects implements IInfoObjects
{
    private final List<InfoObject> m_objects;

    InfoObjects(List<InfoObject> objects)
    {
        m_objects = objects;
    }

    public int size()
    {
        return m_objects.size();
    }

    public Object get(int index)
    {
        return m_objects.get(index);
    }

    public boolean isEmpty()
    {
        return m_objects.isEmpty();
    }

    public Iterator<?> iterator()
    {
        return m_objects.iterator();
    }

    public void delete(IInfoObject object)
    {
        ((InfoObject) object).m_deleted = true;
    }
}
