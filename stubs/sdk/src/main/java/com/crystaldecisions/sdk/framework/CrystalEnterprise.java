// Stand-in for the SDK's entry point: sign-in to the CMS stand-in (see EnterpriseSession).
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.framework.internal.EnterpriseSession;

public class CrystalEnterprise
{
    private static final ISessionMgr s_sessionMgr = EnterpriseSession::logonWithToken;

    public static ISessionMgr getSessionMgr()
    {
        return s_sessionMgr;
    }
}
