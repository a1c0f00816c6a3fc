// Stand-in for the SDK's InfoStore factory: every session reaches the one CMS stand-in (cms.dir).
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

public class InfoStoreFactory
{
    public static InfoStoreFactory getFactory()
    {
        return new InfoStoreFactory();
    }

    public Object makeOCCA(String name, ISecuritySession session) throws SDKException
    {
        return InfoStore.open();
    }
}
