// Stand-in for the SDK's factory of a service object: makes the service of the named server (any
// server that hosts it when the name is empty).
package com.crystaldecisions.sdk.pojomgr.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

public interface IPOJOServiceFactory
{
    Object makePOJO(String server, ISecuritySession session) throws SDKException;
}
