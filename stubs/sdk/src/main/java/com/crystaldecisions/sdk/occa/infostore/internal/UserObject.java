// Stand-in for the SDK's user info object: its preferences are the SI_PROFILE_STRINGS bag.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;

public class UserObject extends InfoObject implements IUser
{
    public String getProfileString(String name)
    {
        PropertyBag strings = m_properties.getPropertyBag("SI_PROFILE_STRINGS");
        return strings == null ? null : strings.getString(name);
    }
}
