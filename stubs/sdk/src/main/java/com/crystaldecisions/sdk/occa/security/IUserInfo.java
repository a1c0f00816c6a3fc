// Stand-in for the SDK's information about the signed-in user.
package com.crystaldecisions.sdk.occa.security;

import java.util.Locale;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IUserInfo
{
    Locale getLocale() throws SDKException;

    Locale getPreferredViewingLocale() throws SDKException;

    int getUserID() throws SDKException;

    String getUserName() throws SDKException;

    String getSecondaryCredentialEx(String key) throws SDKException;
}
