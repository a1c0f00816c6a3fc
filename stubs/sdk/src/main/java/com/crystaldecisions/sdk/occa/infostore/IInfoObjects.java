// Stand-in for the SDK's collection of info objects.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

public interface IInfoObjects extends Iterable<IInfoObject>
{
    int size();

    Object get(int index);

    boolean isEmpty();

    int getResultSize();

    /** A new object of the kind, made in the CMS when the collection is committed or it is saved. */
    IInfoObject add(String kind) throws SDKException;

    /** Marks the object; the commit of this collection takes it out of the CMS. */
    void delete(IInfoObject object);

    boolean add(Object object);

    /** A new object of the plug-in's kind, added to the collection. */
    IInfoObject add(IPluginInfo info) throws SDKException;
}
