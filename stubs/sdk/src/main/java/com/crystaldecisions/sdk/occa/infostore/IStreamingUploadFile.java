// Stand-in for the SDK's file added to an object by streaming its content.
package com.crystaldecisions.sdk.occa.infostore;

import java.io.IOException;
import java.io.InputStream;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IStreamingUploadFile
{
    /** Reads the stream to its end. */
    void putContent(InputStream in) throws SDKException, IOException;

    /** Adds the file to the object's file list. */
    void commit() throws SDKException;
}
