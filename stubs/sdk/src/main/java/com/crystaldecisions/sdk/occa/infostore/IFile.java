// Stand-in for the SDK's file of an info object, kept in the CMS stand-in's file repository.
package com.crystaldecisions.sdk.occa.infostore;

public interface IFile
{
    String getName();

    long getSize();

    /** The file's path in the file repository, relative to its bag's URL. */
    String getDestRelativePath();
}
