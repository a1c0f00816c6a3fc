// Stand-in for the SDK's service factory manager: "FileStoreV2" is the file repository of the CMS
// stand-in, whatever the server's name; the factory of another named service is made from the
// class registered for the name in FACTORIES (an unknown name has no factory: null).
package com.crystaldecisions.sdk.occamgr.internal;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.filerepository.internal.FileRepository;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

public class OCCAMgrFactory
{
    public interface IOCCAFactory
    {
        Object makeOCCA(String serverName, ISecuritySession session) throws SDKException;
    }

    static final Map<String, String> FACTORIES = new HashMap<String, String>();
    static
    {
        FACTORIES.put("PublishingService", "com.torvevia.sdk.oca2.publishing.internal.PublishingService$Factory");
    }

    public static OCCAMgrFactory getOCCAMgr()
    {
        return new OCCAMgrFactory();
    }

    public IOCCAFactory getOCCAFactory(String service) throws SDKException
    {
        if ("FileStoreV2".equals(service))
        {
            return (serverName, session) -> new FileRepository(new File(InfoStore.open().getDir(), "frs"));
        }
        throw new SDKException.ServiceNotFound(service);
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
