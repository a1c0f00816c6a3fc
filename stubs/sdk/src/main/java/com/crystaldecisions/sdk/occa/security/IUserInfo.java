// Stand-in for the SDK's information on the user of a session.
package com.crystaldecisions.sdk.occa.security;

import java.util.Locale;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IUserInfo
{
    Locale getLocale() throws SDKException;

    Locale getPreferredViewingLocale() throws SDKException;
}
