// Stand-in for the SDK's server info object (a job server and the services it hosts).
package com.crystaldecisions.sdk.plugin.desktop.server;

import com.torvevia.sdk.plugin.desktop.common.IConfiguredServices;

public interface IServer
{
    IConfiguredServices getHostedServices();

    int getEnterpriseNodeID();

    boolean isAlive();

    boolean isDisabled();
}
