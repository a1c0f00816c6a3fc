// Stand-in for the SDK's enterprise session.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.IUserInfo;

public interface IEnterpriseSession
{
    Object getService(String serverName, String serviceName) throws SDKException;

    Object getService(String serviceName) throws SDKException;

    String getSessionCUID() throws SDKException;

    void logoff();

    String getSerializedSession() throws SDKException;

    IUserInfo getUserInfo();

    ILogonTokenMgr getLogonTokenMgr() throws SDKException;

    java.util.Locale getEffectivePreferredViewingLocale() throws SDKException;

    java.util.Locale getLocale() throws SDKException;

    String getCMSName() throws SDKException;
}
