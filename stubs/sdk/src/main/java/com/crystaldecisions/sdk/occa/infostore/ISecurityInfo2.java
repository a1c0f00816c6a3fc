// Stand-in for the SDK's security info of an info object.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISecurityInfo2
{
    /** The effective rights and roles of the user or group with this id on the object. */
    IEffectivePrincipal getAnyPrincipal(int principalID) throws SDKException;
}
