// Stand-in for the SDK's plug-in manager: the plug-in info of a kind, to make new objects with.
package com.crystaldecisions.sdk.occa.pluginmgr;

public interface IPluginMgr
{
    IPluginInfo getPluginInfo(String kind);
}
