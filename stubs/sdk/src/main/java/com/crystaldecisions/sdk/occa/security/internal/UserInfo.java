// Stand-in for the SDK's information on the user of a session, read from the user's object in the
// CMS stand-in (SI_KIND User, SI_NAME the user name): SI_ID, SI_LOCALE and SI_PVL (language tags;
// without them the locale of this process), and the database logon SI_DB_USER and SI_DB_PASSWORD
// (the secondary credentials DBUSER and DBPASS). A user without an object has id 0.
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
    private final InfoStore m_infoStore;

    public UserInfo(String userName, InfoStore infoStore)
    {
        m_userName = userName;
        m_infoStore = infoStore;
    }

    private IProperties user() throws SDKException
    {
        IInfoObjects users = m_infoStore.query("SELECT * FROM CI_SYSTEMOBJECTS WHERE SI_KIND = 'User' AND SI_NAME = '"
            + m_userName.replace("'", "''") + "'");
        return users.size() == 0 ? new SDKPropertyBag() : ((IInfoObject) users.get(0)).properties();
    }

    private Locale locale(String key) throws SDKException
    {
        String tag = user().getString(key);
        return tag == null ? Locale.getDefault() : Locale.forLanguageTag(tag);
    }

    public Locale getLocale() throws SDKException
    {
        return locale("SI_LOCALE");
    }

    public Locale getPreferredViewingLocale() throws SDKException
    {
        return locale("SI_PVL");
    }

    public int getUserID() throws SDKException
    {
        return user().getInt("SI_ID");
    }

    public String getUserName()
    {
        return m_userName;
    }

    public String getSecondaryCredentialEx(String key) throws SDKException
    {
        return key.equals("DBUSER") ? user().getString("SI_DB_USER")
            : key.equals("DBPASS") ? user().getString("SI_DB_PASSWORD") : null;
    }
}
