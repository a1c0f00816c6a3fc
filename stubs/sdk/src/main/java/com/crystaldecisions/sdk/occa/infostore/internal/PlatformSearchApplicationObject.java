// Stand-in for the SDK's platform search application object: its indexing type and the action
// type its search service acts on.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.sap.businessobjects.sdk.plugin.desktop.platform.search.searchapp.IPlatformSearchApplicationInfoObject;

public class PlatformSearchApplicationObject extends InfoObject implements IPlatformSearchApplicationInfoObject
{
    public int getIndexingType()
    {
        return m_properties.getInt("SI_PLATFORM_SEARCH_INDEXING_TYPE");
    }

    public void setActionType(int actionType)
    {
        m_properties.setProperty("SI_PLATFORM_SEARCH_SERVICE_CONTEXT_ACTION", Integer.toString(actionType));
    }
}
