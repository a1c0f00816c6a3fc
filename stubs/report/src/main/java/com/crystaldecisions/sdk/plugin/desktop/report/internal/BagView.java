// Part of the SDK stand-in: a typed view over a nested bag of a report instance's properties.
// Values set here carry the flag that puts them into the processing info pushed to the job server.
package com.crystaldecisions.sdk.plugin.desktop.report.internal;

import java.util.ArrayList;
import java.util.List;

import com.crystaldecisions.celib.properties.PropertyBag;

class BagView
{
    static final int CHANGED = 0x20000000;

    final PropertyBag m_bag;

    BagView(PropertyBag bag)
    {
        m_bag = bag;
    }

    String string(String key)
    {
        return m_bag.getString(key);
    }

    /** The text, or "" when there is none. */
    String text(String key)
    {
        String value = m_bag.getString(key);
        return value == null ? "" : value;
    }

    int integer(String key, int otherwise)
    {
        return m_bag.containsKey(key) ? m_bag.getInt(key) : otherwise;
    }

    boolean bool(String key)
    {
        return m_bag.getBoolean(key);
    }

    double number(String key)
    {
        String value = m_bag.getString(key);
        return value == null ? 0 : Double.parseDouble(value);
    }

    void put(String key, Object value)
    {
        m_bag.addItem(key, value, CHANGED);
    }

    /** The nested bag, added empty when there is none. */
    static PropertyBag bag(PropertyBag parent, String key)
    {
        PropertyBag bag = parent.getPropertyBag(key);
        return bag != null ? bag : parent.addPropertyBag(key, null).getPropertyBag();
    }

    /** The nested bags "1", "2", ... up to the first missing one. */
    static List<PropertyBag> numbered(PropertyBag parent)
    {
        List<PropertyBag> bags = new ArrayList<PropertyBag>();
        for (int i = 1; parent != null && parent.getPropertyBag(Integer.toString(i)) != null; i++)
        {
            bags.add(parent.getPropertyBag(Integer.toString(i)));
        }
        return bags;
    }
}
