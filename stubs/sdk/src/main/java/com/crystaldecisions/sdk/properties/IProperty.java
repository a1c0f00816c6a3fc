// Stand-in for the SDK's property interface: id, value, flags, and whether it holds a nested bag.
package com.crystaldecisions.sdk.properties;

public interface IProperty
{
    Integer getID();

    Object getValue();

    int getFlags();

    boolean isContainer();
}
