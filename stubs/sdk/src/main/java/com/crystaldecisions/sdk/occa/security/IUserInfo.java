// Stand-in for the SDK's information on the signed-in user.
package com.crystaldecisions.sdk.occa.security;

import java.util.Locale;

public interface IUserInfo
{
    String getUserName();

    int getUserID();

    Locale getLocale();
}
