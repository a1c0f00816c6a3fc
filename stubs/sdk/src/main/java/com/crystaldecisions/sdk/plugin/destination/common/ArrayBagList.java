// Stand-in part of the SDK's destination options: a list kept in an options bag as an array bag
// (SI_TOTAL and the items "1".."n"); each change writes the array bag anew.
package com.crystaldecisions.sdk.plugin.destination.common;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

public class ArrayBagList extends AbstractList<Object>
{
    private final PropertyBag m_options;
    private final String m_name;
    private final List<Object> m_items = new ArrayList<Object>();

    public ArrayBagList(PropertyBag options, String name)
    {
        m_options = options;
        m_name = name;
        PropertyBag array = options.getPropertyBag(name);
        for (int i = 1; array != null && i <= array.getInt(PropertyIDs.SI_TOTAL); i++)
        {
            PropertyBag item = array.getPropertyBag(Integer.toString(i));
            m_items.add(item != null ? item : array.getString(Integer.toString(i)));
        }
    }

    public Object get(int index)
    {
        return m_items.get(index);
    }

    public int size()
    {
        return m_items.size();
    }

    public Object set(int index, Object item)
    {
        Object old = m_items.set(index, item);
        write();
        return old;
    }

    public void add(int index, Object item)
    {
        m_items.add(index, item);
        write();
    }

    public Object remove(int index)
    {
        Object old = m_items.remove(index);
        write();
        return old;
    }

    private void write()
    {
        PropertyBag array = new PropertyBag();
        array.setProperty(PropertyIDs.SI_TOTAL, m_items.size());
        for (int i = 0; i < m_items.size(); i++)
        {
            array.setProperty(Integer.toString(i + 1), m_items.get(i));
        }
        m_options.addPropertyBag(m_name, array);
    }
}
