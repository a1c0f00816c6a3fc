// Stand-in for the SDK's user information: read from the user's object in the CMS stand-in (SI_KIND
// User, SI_NAME the user name): SI_ID, SI_LOCALE and SI_PVL (language tags), and the secondary
// credentials in the bag SI_SECONDARY_CREDENTIALS. A user without an object has id 0 and no locales.
package com.crystaldecisions.sdk.occa.security.internal;

import java.util.Locale;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

public class UserInfo implements IUserInfo
{
    private final String m_userName;
    private final IProperties m_user;

    public UserInfo(String userName, InfoStore infoStore) throws SDKException
    {
        m_userName = userName;
        IInfoObjects users = infoStore.query("SELECT * FROM CI_SYSTEMOBJECTS WHERE SI_KIND = 'User' AND SI_NAME = '"
            + userName.replace("'", "''") + "'");
        m_user = users.size() == 0 ? new SDKPropertyBag() : ((IInfoObject) users.get(0)).properties();
    }

    private Locale locale(String key)
    {
        String tag = m_user.getString(key);
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    public Locale getLocale()
    {
        return locale("SI_LOCALE");
    }

    public Locale getPreferredViewingLocale()
    {
        return locale("SI_PVL");
    }

    public int getUserID()
    {
        return m_user.getInt("SI_ID");
    }

    public String getUserName()
    {
        return m_userName;
    }

    public String getSecondaryCredentialEx(String key)
    {
        IProperties credentials = m_user.getProperties("SI_SECONDARY_CREDENTIALS");
        return credentials == null ? null : credentials.getString(key);
    }
}
