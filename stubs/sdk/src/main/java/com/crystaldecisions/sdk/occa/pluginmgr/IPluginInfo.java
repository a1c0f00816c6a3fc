// Stand-in for the SDK's plug-in info of a kind of object.
package com.crystaldecisions.sdk.occa.pluginmgr;

public interface IPluginInfo
{
    String getKind();
}
