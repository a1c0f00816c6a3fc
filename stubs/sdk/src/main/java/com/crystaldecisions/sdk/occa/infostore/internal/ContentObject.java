// Stand-in for the SDK's content info objects (kinds Pdf, Excel, Agnostic, Txt) of the CMS stand-in: a file with its SI_MIME_TYPE, and the publication members of an artifact.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.occa.infostore.IContent;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationInfo;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

public class ContentObject extends InfoObject implements IContent, IPublicationInfo
{
    public Object getPluginProcessingInterface(String name)
    {
        return this;
    }

    public void setMimeType(String mimeType)
    {
        m_properties.setProperty("SI_MIME_TYPE", mimeType);
    }

    public boolean isPublicationJob()
    {
        return m_properties.getBoolean(PropertyIDs.SI_IS_PUBLICATION_JOB);
    }

    public boolean isPublicationGlobalDeliveryRuleJob()
    {
        return m_properties.getBoolean(PropertyIDs.SI_IS_PUBLICATION_GLOBAL_DELIVERY_RULE_JOB);
    }

    public int getArtifactParentID()
    {
        return m_properties.getInt(PropertyIDs.SI_ARTIFACT_PARENT_ID);
    }
}
