// Stand-in for the SDK's property bag: properties keyed by Integer id in insertion order; a String
// key is the same key as its id (IDHelper.nameToID). Values read back from packed text are Strings,
// so the typed getters parse them.
package com.crystaldecisions.celib.properties;

import com.crystaldecisions.celib.properties.IBagUnpacker.Output;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyBag implements com.crystaldecisions.enterprise.ocaframework.IPropertyBag
{
    protected final Map<Integer, Property> m_properties = new LinkedHashMap<Integer, Property>();

    /** The kind of bag that nested bags of this bag are made as. */
    protected PropertyBag newBag()
    {
        return new PropertyBag();
    }

    protected static Integer toID(Object key)
    {
        return key instanceof Integer ? (Integer) key : IDHelper.nameToID((String) key);
    }

    public void unpack(IBagUnpacker unpacker)
    {
        while (unpacker.hasNext())
        {
            Output item = (Output) unpacker.next();
            Object value = item.m_value;
            if (value instanceof IBagUnpacker)
            {
                PropertyBag bag = newBag();
                bag.unpack((IBagUnpacker) value);
                value = bag;
            }
            addItem(item.m_id, value, item.m_flags);
        }
    }

    public Property getProperty(Object key)
    {
        return m_properties.get(toID(key));
    }

    public boolean containsKey(Object key)
    {
        return m_properties.containsKey(toID(key));
    }

    public String getString(Object key)
    {
        Property property = getProperty(key);
        return property == null ? null : property.getString();
    }

    public int getInt(Object key)
    {
        Property property = getProperty(key);
        if (property == null || property.getValue() == null)
        {
            return 0;
        }
        if (property.getValue() instanceof Number)
        {
            return ((Number) property.getValue()).intValue();
        }
        return Integer.parseInt(property.getString());
    }

    public long getLong(Object key)
    {
        Property property = getProperty(key);
        if (property == null || property.getValue() == null)
        {
            return 0;
        }
        if (property.getValue() instanceof Number)
        {
            return ((Number) property.getValue()).longValue();
        }
        return Long.parseLong(property.getString());
    }

    public boolean getBoolean(Object key)
    {
        Property property = getProperty(key);
        String text = property == null ? null : property.getString();
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    public PropertyBag getPropertyBag(Object key)
    {
        Property property = getProperty(key);
        return property == null ? null : property.getPropertyBag();
    }

    /** Sets the value; an existing property keeps its place and its flags. */
    public void setProperty(Object key, Object value)
    {
        Integer id = toID(key);
        Property old = m_properties.get(id);
        m_properties.put(id, new Property(id, value, old == null ? 0 : old.getFlags() & ~Property.CONTAINER));
    }

    /** A null value with the container bit in the flags makes a new empty nested bag. */
    public Property addItem(Object key, Object value, int flags)
    {
        Integer id = toID(key);
        if (value == null && (flags & Property.CONTAINER) != 0)
        {
            value = newBag();
        }
        Property property = new Property(id, value, flags);
        m_properties.put(id, property);
        return property;
    }

    /** A null bag makes a new empty one. */
    public Property addPropertyBag(Object key, PropertyBag bag)
    {
        return addItem(key, bag == null ? newBag() : bag, Property.CONTAINER);
    }

    public boolean isEmpty()
    {
        return m_properties.isEmpty();
    }

    /** Deep copy: nested bags are copied too. */
    public PropertyBag copy()
    {
        PropertyBag copy = newBag();
        for (Property property : m_properties.values())
        {
            Object value = property.getValue();
            if (value instanceof PropertyBag)
            {
                value = ((PropertyBag) value).copy();
            }
            copy.m_properties.put(property.getID(), new Property(property.getID(), value, property.getFlags()));
        }
        return copy;
    }

    /** Iterates the Property objects in insertion order. */
    public Iterator<Property> allIterator()
    {
        return m_properties.values().iterator();
    }

    public String toString()
    {
        StringBuilder text = new StringBuilder("{");
        for (Property property : m_properties.values())
        {
            if (text.length() > 1)
            {
                text.append(", ");
            }
            String name = IDHelper.idToName(property.getID());
            text.append(name == null ? property.getID().toString() : name).append('=').append(property.getString());
        }
        return text.append('}').toString();
    }
}
