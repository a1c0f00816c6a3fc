// Stand-in for the SDK's publication view of an info object (publication jobs, their report
// instances and their artifacts); InfoObject holds the members other than the three read ones.
package com.crystaldecisions.sdk.plugin.desktop.common;

import java.util.Collection;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IPublicationInfo
{
    boolean isPublicationJob() throws SDKException;

    boolean isPublicationGlobalDeliveryRuleJob() throws SDKException;

    int getArtifactParentID() throws SDKException;

    int getMultiPassBursting();

    void setArtifactParentID(int id);

    void setScopeID(int id);

    void setScopeBatch(int id);

    void setFormat(String format);

    Collection<Integer> getSourceDocuments();
}
