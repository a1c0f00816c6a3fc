// Stand-in for the SDK's list of an info object's files.
package com.crystaldecisions.sdk.occa.infostore;

public interface IFiles
{
    void clear();

    int size();

    Object get(int index);

    /** Adds a local file; it is copied (moved when move is true) into the repository on save. */
    void addFile(String localPath, boolean move);
}
