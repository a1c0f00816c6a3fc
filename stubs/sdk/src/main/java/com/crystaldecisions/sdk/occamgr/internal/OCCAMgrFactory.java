// Stand-in for the SDK's service manager: hands out the factory of a service by its name.
package com.crystaldecisions.sdk.occamgr.internal;

import java.io.File;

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

    public static OCCAMgrFactory getOCCAMgr()
    {
        return new OCCAMgrFactory();
    }

    /** "FileStoreV2": the file repository of the CMS stand-in, whatever the server's name. */
    public IOCCAFactory getOCCAFactory(String service) throws SDKException
    {
        if ("FileStoreV2".equals(service))
        {
            return (serverName, session) -> new FileRepository(new File(InfoStore.open().getDir(), "frs"));
        }
        throw new SDKException.ServiceNotFound(service);
    }
}
