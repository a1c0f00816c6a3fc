// Stand-in for the SDK's file kept in a file repository (its URL is frs://Input/<path>).
package com.crystaldecisions.sdk.occa.infostore;

import java.io.InputStream;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IRemoteFile extends IFile
{
    String getURL();

    InputStream getInputStream() throws SDKException;

    /** Copies the file to the local path; true once copied. */
    boolean download(String localPath) throws SDKException;

    /** Ends the transfer. */
    void commit() throws SDKException;
}
