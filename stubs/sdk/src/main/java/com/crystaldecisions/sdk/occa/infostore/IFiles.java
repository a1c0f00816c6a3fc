// Stand-in for the SDK's list of an info object's files.
package com.crystaldecisions.sdk.occa.infostore;

public interface IFiles
{
    void clear();

    int size();

    Object get(int index);

    /** Adds a local file; it is copied into the object's files when the object is saved. */
    void addFile(String path, boolean flag);
}
