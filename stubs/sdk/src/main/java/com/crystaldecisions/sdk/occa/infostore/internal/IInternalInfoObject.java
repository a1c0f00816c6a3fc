// Stand-in for the SDK's internal info object view.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IInternalInfoObject
{
    boolean setFileRepository(int repository) throws SDKException;

    void save() throws SDKException;

    String createFrsUrl();
}
