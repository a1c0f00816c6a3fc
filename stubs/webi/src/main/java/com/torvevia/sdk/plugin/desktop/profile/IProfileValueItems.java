// Stand-in for the SDK's items of a profile value.
package com.torvevia.sdk.plugin.desktop.profile;

public interface IProfileValueItems
{
    int size();

    /** An IProfileValueItem. */
    Object get(int index);
}
