// Stand-in for the SDK's InfoStore service (the CMS stand-in's query and commit).
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IInfoStore
{
    IInfoObjects query(String query) throws SDKException;

    void commit(IInfoObjects objects) throws SDKException;

    IInfoObjects newInfoObjectCollection() throws SDKException;
}
