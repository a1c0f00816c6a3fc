// Stand-in for the SDK's list of an info object's files.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IFiles
{
    void clear();

    int size();

    Object get(int index);

    boolean isEmpty();

    /** Makes the list's changes in the file repository. */
    void commit() throws SDKException;

    /** A new file <prefix><name>.<ext>, in subdir when given, listed once committed. */
    IStreamingUploadFile addStreamingFile(String prefix, String ext, String name, String subdir) throws SDKException;

    /** Adds a local file; it is copied into the object's files when the object is saved. */
    void addFile(String path, boolean flag);
}
