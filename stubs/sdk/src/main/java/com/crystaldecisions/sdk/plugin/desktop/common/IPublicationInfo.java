// Stand-in for the SDK's publication view of an info object (publication jobs and their artifacts).
package com.crystaldecisions.sdk.plugin.desktop.common;

import java.util.Collection;

public interface IPublicationInfo
{
    boolean isPublicationJob();

    boolean isPublicationGlobalDeliveryRuleJob();

    int getMultiPassBursting();

    int getArtifactParentID();

    void setArtifactParentID(int id);

    void setScopeID(int id);

    void setScopeBatch(int id);

    void setFormat(String format);

    Collection<Integer> getSourceDocuments();
}
