// Stand-in for the framework's read view of a property bag (keys: Integer ids or names).
package com.crystaldecisions.enterprise.ocaframework;

public interface IPropertyBag
{
    String getString(Object key);

    int getInt(Object key);

    boolean getBoolean(Object key);
}
