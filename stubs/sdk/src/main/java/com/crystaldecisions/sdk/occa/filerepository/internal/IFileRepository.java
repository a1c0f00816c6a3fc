// Stand-in for the SDK's file repository service.
package com.crystaldecisions.sdk.occa.filerepository.internal;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IFileRepository
{
    /** A change asked of the repository, made by commit. */
    interface IRequest
    {
        void commit() throws SDKException;
    }

    IRequest remove(String url) throws SDKException;
}
