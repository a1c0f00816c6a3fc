// Stand-in for the SDK's publication view of a report instance.
package com.crystaldecisions.sdk.plugin.desktop.common;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IPublicationInfo
{
    boolean isPublicationJob() throws SDKException;

    int getArtifactParentID() throws SDKException;

    boolean isPublicationGlobalDeliveryRuleJob() throws SDKException;

    /** How the profiles of the publication personalise this document. */
    IPersonalizationVariableMappings getPersonalizationVariableMappings();
}
