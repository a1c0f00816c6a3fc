// Stand-in for the SDK's service configured on a server.
package com.torvevia.sdk.plugin.desktop.common;

import java.util.Collection;

public interface IConfiguredService
{
    interface IExecProps
    {
        String getFilePath();
    }

    IExecProps getExecProps();

    Collection<String> getLocalFiles();

    String getCUID();
}
