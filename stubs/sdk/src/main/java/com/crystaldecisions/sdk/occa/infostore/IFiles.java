// Stand-in for the SDK's list of an info object's files.
package com.crystaldecisions.sdk.occa.infostore;

import java.io.File;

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
    void addFile(String path, boolean flag) throws SDKException;

    /** Puts a copy of the file in place of file index, under a new unique name with extension ext. */
    void replaceUnique(int index, File file, Object destination, String ext, Object options, boolean encrypt)
        throws SDKException;

    /** Adds a copy of the file under a new unique name with extension ext; returns its IFile. */
    Object addUniqueFile(File file, Object destination, String ext, Object options, boolean encrypt)
        throws SDKException;

    /** The URL of the bag in the file repository, e.g. frs://100/en/. */
    String getFRSPathURL();
}
