// Stand-in for the SDK's publication object: SI_PUBLICATION_SERVER_NAME names the publishing server,
// SI_PUBLICATION_LAST_STATE.SI_SCHEDULE_STATUS is the outcome of the last run (1 success, 3 failure).
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.torvevia.sdk.plugin.desktop.publication.IPublication;
import com.torvevia.sdk.plugin.desktop.publication.IPublicationState;

public class PublicationObject extends InfoObject implements IPublication
{
    public String getPublicationServerName()
    {
        return m_properties.getString("SI_PUBLICATION_SERVER_NAME");
    }

    public void setPublicationServerName(String name)
    {
        m_properties.setProperty("SI_PUBLICATION_SERVER_NAME", name);
    }

    public IPublicationState getPublicationState()
    {
        return () -> m_properties.getProperties("SI_PUBLICATION_LAST_STATE", true).getInt(PropertyIDs.SI_SCHEDULE_STATUS);
    }
}
