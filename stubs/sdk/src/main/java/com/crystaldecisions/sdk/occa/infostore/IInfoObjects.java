// Stand-in for the SDK's collection of info objects.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IInfoObjects
{
    int size();

    Object get(int index);

    /** A new object of the kind, made in the CMS when the collection is committed or it is saved. */
    IInfoObject add(String kind) throws SDKException;

    /** Marks the object for deletion, done when the collection is committed. */
    void delete(IInfoObject object);
}
