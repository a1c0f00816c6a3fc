// Stand-in for the SDK's report engine configuration: the engine's configuration text and the
// printers by short name.
package com.torvevia.sdk.plugin.desktop.crconfig;

import java.util.Map;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ICRConfigBase
{
    String getJRCConfiguration();

    Map<String, String> getPrinterList() throws SDKException;
}
