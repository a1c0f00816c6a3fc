// Stand-in for the SDK's property bag with the IProperties view; its nested bags are SDKPropertyBags.
package com.crystaldecisions.sdk.properties.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.Set;

public class SDKPropertyBag extends PropertyBag implements IProperties
{
    protected PropertyBag newBag()
    {
        return new SDKPropertyBag();
    }

    public Set<Integer> keySet()
    {
        return m_properties.keySet();
    }

    public IProperties getProperties(Object key)
    {
        return (IProperties) getPropertyBag(key);
    }

    public IProperties getProperties(Object key, boolean create)
    {
        if (create && getPropertyBag(key) == null)
        {
            addPropertyBag(key, null);
        }
        return getProperties(key);
    }

    public Object get(Object key)
    {
        return getProperty(key);
    }

    public int size()
    {
        return m_properties.size();
    }

    public IProperties addProperties(Object key)
    {
        addPropertyBag(key, null);
        return getProperties(key);
    }
}
