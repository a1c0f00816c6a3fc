// Stand-in for the SDK's collection of info objects.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Iterator;

public interface IInfoObjects
{
    int size();

    Object get(int index);

    boolean isEmpty();

    Iterator<?> iterator();

    /** Marks the object; the commit of this collection takes it out of the CMS. */
    void delete(IInfoObject object);
}
