// Stand-in for the SDK's manager of service objects (POJOs) made on a named server.
package com.crystaldecisions.sdk.pojomgr.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

public interface IPOJOMgr
{
    enum InvocationPolicy
    {
        REMOTE_INVOCATION
    }

    Object makePOJO(String name, InvocationPolicy policy, String server, ISecuritySession session, IPOJOServiceFactory factory)
        throws SDKException;
}
