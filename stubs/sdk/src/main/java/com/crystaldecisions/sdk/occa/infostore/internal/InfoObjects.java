// Stand-in for the SDK's collection of info objects returned by a query.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.util.Iterator;
import java.util.List;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

public class InfoObjects implements IInfoObjects
{
    private final InfoStore m_store;
    private final List<InfoObject> m_objects;

    InfoObjects(InfoStore store, List<InfoObject> objects)
    {
        m_store = store;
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

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Iterator<IInfoObject> iterator()
    {
        return (Iterator) m_objects.iterator();
    }

    public int getResultSize()
    {
        return m_objects.size();
    }

    public void delete(IInfoObject object)
    {
        ((InfoObject) object).m_deleted = true;
        if (!m_objects.contains(object))
        {
            m_objects.add((InfoObject) object);
        }
    }

    public IInfoObject add(String kind) throws SDKException
    {
        InfoObject object = m_store.newObject(kind);
        m_objects.add(object);
        return object;
    }

    public boolean add(Object object)
    {
        return m_objects.add((InfoObject) object);
    }

    public IInfoObject add(IPluginInfo info) throws SDKException
    {
        return add(info.getKind());
    }
}
