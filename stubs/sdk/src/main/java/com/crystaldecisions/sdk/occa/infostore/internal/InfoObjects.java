// Stand-in for the SDK's collection of info objects returned by a query, or a new collection
// whose added objects are saved on commit.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

public class InfoObjects implements IInfoObjects
{
    private final List<InfoObject> m_objects;
    private InfoStore m_store;

    InfoObjects(List<InfoObject> objects)
    {
        m_objects = objects;
    }

    InfoObjects(InfoStore store)
    {
        this(new ArrayList<InfoObject>());
        m_store = store;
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

    public int getResultSize()
    {
        return m_objects.size();
    }

    public IInfoObject add(String kind)
    {
        InfoObject object = m_store.create(kind);
        m_objects.add(object);
        return object;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Iterator<IInfoObject> iterator()
    {
        return (Iterator) m_objects.iterator();
    }

    public void delete(IInfoObject object)
    {
        ((InfoObject) object).m_deleted = true;
    }
}
