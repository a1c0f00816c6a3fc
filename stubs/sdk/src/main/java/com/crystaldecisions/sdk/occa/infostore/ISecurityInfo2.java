// Stand-in for the SDK's security info of an info object: which of the rights a principal has.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISecurityInfo2
{
    boolean[] checkRights(RightDescriptor[] rights, int principalId, boolean useCache) throws SDKException;
}
