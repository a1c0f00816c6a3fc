// Stand-in for the SDK's name/value pairs.
package com.torvevia.sdk.plugin.desktop.common;

import java.util.Map;

public interface INameValuePairs
{
    Map<String, String> getMap();
}
