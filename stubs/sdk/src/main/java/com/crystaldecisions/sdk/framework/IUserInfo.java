// Stand-in for the SDK's information about the signed-in user.
package com.crystaldecisions.sdk.framework;

import java.util.Locale;

public interface IUserInfo
{
    Locale getLocale();
}
