// Part of the document plug-in stand-in: a list kept in a nested bag of an info object (entries "1".."n"), saved with the object.
package com.torvevia.sdk.plugin.desktop.webi.internal;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

public abstract class BagList<T> extends AbstractList<T>
{
    private final PropertyBag m_parent;
    private final String m_name;
    private final List<T> m_items = new ArrayList<T>();

    protected BagList(PropertyBag parent, String name)
    {
        m_parent = parent;
        m_name = name;
        PropertyBag bag = parent.getPropertyBag(name);
        for (int i = 1; bag != null && bag.containsKey(Integer.toString(i)); i++)
        {
            m_items.add(read(bag.getProperty(Integer.toString(i))));
        }
    }

    protected abstract T read(Property entry);

    protected abstract void write(PropertyBag bag, String key, T item);

    public T get(int index)
    {
        return m_items.get(index);
    }

    public int size()
    {
        return m_items.size();
    }

    public T set(int index, T item)
    {
        T old = m_items.set(index, item);
        save();
        return old;
    }

    public void add(int index, T item)
    {
        m_items.add(index, item);
        save();
    }

    public T remove(int index)
    {
        T old = m_items.remove(index);
        save();
        return old;
    }

    private void save()
    {
        PropertyBag bag = new SDKPropertyBag();
        for (int i = 0; i < m_items.size(); i++)
        {
            write(bag, Integer.toString(i + 1), m_items.get(i));
        }
        m_parent.addPropertyBag(m_name, bag);
    }

    /** A list of texts. */
    static class Texts extends BagList<String>
    {
        Texts(PropertyBag parent, String name)
        {
            super(parent, name);
        }

        protected String read(Property entry)
        {
            return entry.getString();
        }

        protected void write(PropertyBag bag, String key, String item)
        {
            bag.setProperty(key, item);
        }
    }
}
