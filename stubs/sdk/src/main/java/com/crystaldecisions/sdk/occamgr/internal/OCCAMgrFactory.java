// Stand-in for the SDK's service factory manager: the factory of a named service is made from the
// class registered for the name in FACTORIES; an unknown name has no factory (null).
package com.crystaldecisions.sdk.occamgr.internal;

import java.util.HashMap;
import java.util.Map;

import com.crystaldecisions.sdk.exception.SDKException;

public class OCCAMgrFactory
{
    static final Map<String, String> FACTORIES = new HashMap<String, String>();
    static
    {
        FACTORIES.put("PublishingService", "com.torvevia.sdk.oca2.publishing.internal.PublishingService$Factory");
    }

    public static OCCAMgrFactory getOCCAMgr()
    {
        return new OCCAMgrFactory();
    }

    public Object getOCCAFactory2(String name) throws SDKException
    {
        String factoryClass = FACTORIES.get(name);
        try
        {
            return factoryClass == null ? null : Class.forName(factoryClass).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new SDKException.ExceptionWrapper(e);
        }
    }
}
