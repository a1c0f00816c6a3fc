// Stand-in for the SDK's property set interface. A key is an Integer id or a String name.
package com.crystaldecisions.sdk.properties;

import java.util.Set;

public interface IProperties
{
    Set<Integer> keySet();

    IProperty getProperty(Object key);

    /** The nested property set under the key, or null. */
    IProperties getProperties(Object key);

    /** As getProperties(key); with create true, a missing nested set is added empty. */
    IProperties getProperties(Object key, boolean create);

    int getInt(Object key);

    String getString(Object key);

    long getLong(Object key);

    void setProperty(Object key, Object value);

    /** Adds a new empty nested set under the key (replacing one already there) and returns it. */
    IProperties addProperties(Object key);

    boolean containsKey(Object key);

    /** The IProperty under the key, or null. */
    Object get(Object key);

    boolean getBoolean(Object key);

    int size();
}
