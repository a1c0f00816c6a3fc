// Stand-in for the SDK's file on the local disk.
package com.crystaldecisions.sdk.occa.infostore;

import java.io.InputStream;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ILocalFile extends IFile
{
    InputStream getInputStream() throws SDKException;
}
