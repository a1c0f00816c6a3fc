// Stand-in for the SDK's publication object: the server it runs on and the state of its last run.
package com.torvevia.sdk.plugin.desktop.publication;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IPublication extends IInfoObject
{
    String getPublicationServerName();

    void setPublicationServerName(String name);

    IPublicationState getPublicationState();
}
