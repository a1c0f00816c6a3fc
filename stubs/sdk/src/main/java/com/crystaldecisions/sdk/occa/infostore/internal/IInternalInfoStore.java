// Stand-in for the SDK's internal InfoStore service.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public interface IInternalInfoStore extends IInfoStore
{
    IInfoObjects newInfoObjectCollection();
}
