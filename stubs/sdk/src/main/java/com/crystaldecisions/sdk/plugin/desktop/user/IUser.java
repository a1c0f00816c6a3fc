// Stand-in for the SDK's user info object: its profile (preference) strings.
package com.crystaldecisions.sdk.plugin.desktop.user;

public interface IUser
{
    String getProfileString(String name);
}
