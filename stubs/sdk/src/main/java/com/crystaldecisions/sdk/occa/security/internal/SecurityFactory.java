// Stand-in for the SDK's security manager factory: a serialized session is turned back into a
// session by signing on with it again (see EnterpriseSession).
package com.crystaldecisions.sdk.occa.security.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.internal.EnterpriseSession;

public class SecurityFactory
{
    public static SecurityFactory getFactory()
    {
        return new SecurityFactory();
    }

    public SecurityMgr makeSecurityMgr()
    {
        return new SecurityMgr();
    }

    public static class SecurityMgr
    {
        public ISecuritySession getSession(String serializedSession) throws SDKException
        {
            return (ISecuritySession) EnterpriseSession.logonWithToken(serializedSession);
        }
    }
}
