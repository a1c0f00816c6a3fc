// Stand-in for the SDK's collection of info objects returned by a query.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.util.ArrayList;
import java.util.List;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

public class InfoObjects implements IInfoObjects
{
    private final InfoStore m_store;
    private final List<InfoObject> m_objects;
    private final List<InfoObject> m_deleted = new ArrayList<InfoObject>();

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

    public IInfoObject add(String kind) throws SDKException
    {
        InfoObject object = m_store.newObject(kind);
        m_objects.add(object);
        return object;
    }

    public void delete(IInfoObject object)
    {
        m_objects.remove(object);
        m_deleted.add((InfoObject) object);
    }

    List<InfoObject> deleted()
    {
        return m_deleted;
    }
}
