// Stand-in for the SDK's list of an info object's files.
package com.crystaldecisions.sdk.occa.infostore;

public interface IFiles
{
    void clear();

    int size();

    Object get(int index);

    /** Adds a copy of the local file; it takes effect when the object is saved. */
    void addFile(String path, boolean flag);
}
