// Stand-in for the SDK's security session: the session's CMS stand-in and its cluster name (the
// name of the CMS folder).
package com.crystaldecisions.sdk.occa.security.internal;

import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;

public class SecuritySession implements ISecuritySession
{
    private final InfoStore m_infoStore;

    public SecuritySession(InfoStore infoStore)
    {
        m_infoStore = infoStore;
    }

    public InfoStore getInfoStore()
    {
        return m_infoStore;
    }

    public String getClusterName()
    {
        return "@" + m_infoStore.getDir().getName();
    }
}
