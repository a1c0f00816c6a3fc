// Stand-in for the SDK's information on the user of a session.
package com.crystaldecisions.sdk.occa.security;

import java.util.Locale;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IUserInfo
{
    Locale getLocale() throws SDKException;

    Locale getPreferredViewingLocale() throws SDKException;

    int getUserID() throws SDKException;

    String getUserName() throws SDKException;

    /** The user's secondary credential of the key (DBUSER, DBPASS: the user's database logon). */
    String getSecondaryCredentialEx(String key) throws SDKException;
}
