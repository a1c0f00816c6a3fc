// Stand-in for the SDK's property: an id, a value (a String, number, boolean, Locale or nested
// PropertyBag) and flag bits; a nested bag always carries the container bit.
package com.crystaldecisions.celib.properties;

import com.crystaldecisions.sdk.properties.IProperty;

public class Property implements IProperty
{
    static final int CONTAINER = 0x08000000;

    private final Integer m_id;
    private final Object m_value;
    private final int m_flags;

    Property(Integer id, Object value, int flags)
    {
        m_id = id;
        m_value = value;
        m_flags = value instanceof PropertyBag ? flags | CONTAINER : flags;
    }

    public Integer getID()
    {
        return m_id;
    }

    public Object getValue()
    {
        return m_value;
    }

    public int getFlags()
    {
        return m_flags;
    }

    public boolean isContainer()
    {
        return m_value instanceof PropertyBag;
    }

    public PropertyBag getPropertyBag()
    {
        return isContainer() ? (PropertyBag) m_value : null;
    }

    /** The value as packed text: booleans "1"/"0", other values by toString(); null stays null. */
    public String getString()
    {
        if (m_value instanceof Boolean)
        {
            return ((Boolean) m_value).booleanValue() ? "1" : "0";
        }
        return m_value == null ? null : m_value.toString();
    }

    /** The value as text, as getString. */
    public String toString()
    {
        return getString();
    }
}
