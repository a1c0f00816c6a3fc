// Stand-in for the SDK's logon token manager of a session.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ILogonTokenMgr
{
    String getDefaultToken() throws SDKException;
}
