// Stand-in for the SDK's collection of info objects returned by a query.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.util.List;

import com.crystaldecisions.sdk.exception.SDKException;

import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

public class InfoObjects implements IInfoObjects
{
    private final List<InfoObject> m_objects;
    /** The store that add makes new objects in. */
    InfoStore m_store;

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

    public Object add(String kind) throws SDKException
    {
        InfoObject object = m_store.newObject(kind);
        m_objects.add(object);
        return object;
    }
}
