// Stand-in for the SDK's collection of info objects.
package com.crystaldecisions.sdk.occa.infostore;

public interface IInfoObjects
{
    int size();

    Object get(int index);

    /** Adds a new object of the kind; it is saved by the commit. */
    Object add(String kind) throws com.crystaldecisions.sdk.exception.SDKException;
}
