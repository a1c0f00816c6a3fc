// Stand-in for the SDK's content info object: its plug-in processing interface and MIME type.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IContent
{
    Object getPluginProcessingInterface(String name) throws SDKException;

    void setMimeType(String mimeType);
}
