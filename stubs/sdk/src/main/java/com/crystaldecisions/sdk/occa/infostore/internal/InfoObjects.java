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
    private final List<InfoObject> m_objects;
    private InfoStore m_store;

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

    /** A new collection to commit; new objects are made in store. */
    InfoObjects(InfoStore store, List<InfoObject> objects)
    {
        this(objects);
        m_store = store;
    }

    public boolean add(Object object)
    {
        return m_objects.add((InfoObject) object);
    }

    public IInfoObject add(IPluginInfo info) throws SDKException
    {
        InfoObject object = m_store.newObject(info.getKind());
        m_objects.add(object);
        return object;
    }
}
