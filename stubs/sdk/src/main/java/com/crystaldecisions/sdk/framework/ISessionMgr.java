// Stand-in for the SDK's session manager.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISessionMgr
{
    IEnterpriseSession logonWithToken(String token) throws SDKException;
}
