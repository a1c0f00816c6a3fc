// Stand-in for the SDK's services hosted by a server, looked up by the service's object id.
package com.torvevia.sdk.plugin.desktop.common;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IConfiguredServices
{
    IConfiguredService get(int serviceId) throws SDKException;
}
