// Stand-in for the SDK's file of an info object that can be fetched from the file repository.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IRemoteFile extends IFile
{
    /** Copies the file to the local path. */
    void download(String localPath) throws SDKException;

    /** Ends the transfer. */
    void commit() throws SDKException;
}
