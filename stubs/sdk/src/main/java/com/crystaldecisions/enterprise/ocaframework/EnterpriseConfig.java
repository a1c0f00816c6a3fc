// Stand-in for the framework's process configuration holder.
package com.crystaldecisions.enterprise.ocaframework;

/**
 * The client-mode flag is only stored; nothing here reads it.
 */
public class EnterpriseConfig implements IEnterpriseConfig
{
    private static final EnterpriseConfig s_config = new EnterpriseConfig();

    private boolean m_clientMode = true;

    public static IEnterpriseConfig getEnterpriseConfig()
    {
        return s_config;
    }

    public void setClientMode(boolean clientMode)
    {
        m_clientMode = clientMode;
    }
}
