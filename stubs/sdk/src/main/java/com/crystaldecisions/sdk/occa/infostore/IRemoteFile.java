// Stand-in for the SDK's file of an info object that can be copied out of the file repository.
package com.crystaldecisions.sdk.occa.infostore;

public interface IRemoteFile extends IFile
{
    /** Copies the file to the path; false when it cannot. */
    boolean download(String path);
}
