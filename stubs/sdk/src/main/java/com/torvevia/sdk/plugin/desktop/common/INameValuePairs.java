// Stand-in for the SDK's name/value pairs.
package com.torvevia.sdk.plugin.desktop.common;

import java.util.Map;

public interface INameValuePairs
{
    Map<String, String> getMap();

    /** The value of the pair with this name, or null. */
    default String getValue(String name)
    {
        return getMap().get(name);
    }
}
