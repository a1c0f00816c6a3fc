// Stand-in for the SDK's InfoStore service (the CMS stand-in's query and commit).
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public interface IInfoStore
{
    IInfoObjects query(String query) throws SDKException;

    void commit(IInfoObjects objects) throws SDKException;

    IInfoObjects newInfoObjectCollection();

    IPluginMgr getPluginMgr();
}
