// Stand-in for the SDK's array view of a property bag: entries "1".."n", n under the count key.
package com.crystaldecisions.celib.properties;

public class PropertyArrayHelper
{
    private final PropertyBag m_bag;
    private final Object m_countKey;

    public PropertyArrayHelper(PropertyBag bag, Object countKey)
    {
        m_bag = bag;
        m_countKey = countKey;
    }

    public int size()
    {
        return m_bag.getInt(m_countKey);
    }

    /** The value of entry index + 1, or null when it is missing. */
    public Object get(int index)
    {
        Property property = m_bag.getProperty(Integer.toString(index + 1));
        return property == null ? null : property.getValue();
    }
}
