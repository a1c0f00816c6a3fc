// Stand-in for the SDK's platform search application info object.
package com.sap.businessobjects.sdk.plugin.desktop.platform.search.searchapp;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IPlatformSearchApplicationInfoObject extends IInfoObject
{
    int getIndexingType();

    void setActionType(int actionType);
}
