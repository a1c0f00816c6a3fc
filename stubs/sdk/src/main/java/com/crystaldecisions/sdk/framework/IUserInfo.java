// Stand-in for the SDK's information on a session's user.
package com.crystaldecisions.sdk.framework;

import java.util.Locale;

public interface IUserInfo
{
    Locale getLocale();
}
