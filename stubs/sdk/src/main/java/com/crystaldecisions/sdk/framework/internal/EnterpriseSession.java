// Stand-in for the sign-in service and its sessions (a plain stand-in): a token is accepted when
// the CMS stand-in's tokens.properties knows it (token = user name). A "cms@" prefix is dropped,
// and a user token followed directly by a server token is accepted too; an empty or unknown
// token is refused. The serialized session is the logon token, so the security manager stand-in
// logs on with it again; the session is its own security session.
package com.crystaldecisions.sdk.framework.internal;

import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.occa.security.internal.UserInfo;

public class EnterpriseSession implements IEnterpriseSession, IEnterpriseSessionSecurity, ISecuritySession
{
    private final String m_userName;
    private final String m_sessionCuid = UUID.randomUUID().toString();
    private final InfoStore m_infoStore;
    private boolean m_loggedOn = true;
    private String m_token;

    private EnterpriseSession(String userName, InfoStore infoStore)
    {
        m_userName = userName;
        m_infoStore = infoStore;
    }

    public static IEnterpriseSession logonWithToken(String token) throws SDKException
    {
        InfoStore infoStore = InfoStore.open();
        Properties tokens = infoStore.tokens();
        String t = token == null ? "" : token.substring(token.indexOf('@') + 1);
        String user = t.isEmpty() ? null : tokens.getProperty(t);
        for (String known : tokens.stringPropertyNames())
        {
            if (user == null && t.startsWith(known) && tokens.containsKey(t.substring(known.length())))
            {
                user = tokens.getProperty(known);
            }
        }
        if (user == null)
        {
            throw new SDKException.LogonFailed("the logon token is not valid");
        }
        EnterpriseSession session = new EnterpriseSession(user, infoStore);
        session.m_token = token;
        return session;
    }

    public Object getService(String serverName, String serviceName) throws SDKException
    {
        return getService(serviceName);
    }

    public Object getService(String serviceName) throws SDKException
    {
        if (!m_loggedOn)
        {
            throw new SDKException("The session has been logged off.");
        }
        if ("InfoStore".equalsIgnoreCase(serviceName) || "InternalInfoStore".equalsIgnoreCase(serviceName))
        {
            return m_infoStore;
        }
        throw new SDKException.ServiceNotFound(serviceName);
    }

    public String getSessionCUID() throws SDKException
    {
        return m_sessionCuid;
    }

    public String getUserName()
    {
        return m_userName;
    }

    public void logoff()
    {
        m_loggedOn = false;
    }

    public String getSerializedSession() throws SDKException
    {
        if (!m_loggedOn)
        {
            throw new SDKException("The session has been logged off.");
        }
        return m_token;
    }

    public IUserInfo getUserInfo()
    {
        return new UserInfo(m_userName, m_infoStore);
    }

    public Locale getEffectivePreferredViewingLocale() throws SDKException
    {
        return getUserInfo().getPreferredViewingLocale();
    }

    public Locale getLocale() throws SDKException
    {
        return getUserInfo().getLocale();
    }

    /** The CMS stand-in's name: its folder's name. */
    public String getCMSName() throws SDKException
    {
        return m_infoStore.getDir().getName();
    }

    public ILogonTokenMgr getLogonTokenMgr()
    {
        return () -> m_token;
    }

    /** The cluster is named after the CMS folder. */
    public String getClusterName()
    {
        return "@" + m_infoStore.getDir().getName();
    }

    public ISecuritySession getSecuritySession()
    {
        return this;
    }
}
