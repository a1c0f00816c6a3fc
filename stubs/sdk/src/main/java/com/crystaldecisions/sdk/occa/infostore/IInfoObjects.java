// Stand-in for the SDK's collection of info objects.
package com.crystaldecisions.sdk.occa.infostore;

public interface IInfoObjects extends Iterable<IInfoObject>
{
    int size();

    Object get(int index);

    boolean isEmpty();

    /** Marks the object; the commit of this collection takes it out of the CMS. */
    void delete(IInfoObject object);

    int getResultSize();

    /** A new object of the kind, with a fresh id, saved on commit. */
    IInfoObject add(String kind);
}
