// Stand-in for the SDK's server group info object.
package com.crystaldecisions.sdk.plugin.desktop.servergroup;

import java.util.Collection;

public interface IServerGroup
{
    Collection<Integer> getServerIDs();
}
