// Stand-in for the SDK's POJO manager: there is no remoting, the service factory makes the
// service of the named server in this process.
package com.crystaldecisions.sdk.pojomgr.internal;

public class POJOMgrFactory
{
    public static IPOJOMgr getPOJOMgr()
    {
        return (name, policy, server, session, factory) -> factory.makePOJO(server, session);
    }
}
