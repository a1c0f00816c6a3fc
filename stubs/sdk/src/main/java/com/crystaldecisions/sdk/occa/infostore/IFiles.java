// Stand-in for the SDK's list of an info object's files.
package com.crystaldecisions.sdk.occa.infostore;

public interface IFiles
{
    void clear();

    int size();

    Object get(int index);

    /** Puts a copy of the file in place of file index, under a new unique name with extension ext. */
    void replaceUnique(int index, java.io.File file, Object destination, String ext, Object options, boolean encrypt)
        throws com.crystaldecisions.sdk.exception.SDKException;

    /** Adds a copy of the file under a new unique name with extension ext; returns its IFile. */
    Object addUniqueFile(java.io.File file, Object destination, String ext, Object options, boolean encrypt)
        throws com.crystaldecisions.sdk.exception.SDKException;

    /** The URL of the bag in the file repository, e.g. frs://100/en/. */
    String getFRSPathURL();

    void addFile(String localPath, boolean unique) throws com.crystaldecisions.sdk.exception.SDKException;
}
