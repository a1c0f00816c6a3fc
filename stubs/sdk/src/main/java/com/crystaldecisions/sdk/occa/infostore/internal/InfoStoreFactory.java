// Stand-in for the SDK's factory of CMS services: the InfoStore of a security session.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.occa.security.internal.SecuritySession;

public class InfoStoreFactory
{
    private static final InfoStoreFactory s_factory = new InfoStoreFactory();

    public static InfoStoreFactory getFactory()
    {
        return s_factory;
    }

    public Object makeOCCA(String name, ISecuritySession session) throws SDKException
    {
        if (!(session instanceof SecuritySession))
        {
            throw new SDKException.InvalidArg(session);
        }
        return ((SecuritySession) session).getInfoStore();
    }
}
