// Stand-in for the framework's description of the servers asked for: a server kind in a CMS.
package com.crystaldecisions.enterprise.ocaframework;

public class ServerSpec
{
    final String m_kind;
    int m_group;
    int m_groupMode;

    public ServerSpec(String name, String kind, String cms)
    {
        m_kind = kind;
    }

    public void setGroup(int group)
    {
        m_group = group;
    }

    public void setGroupMode(int mode)
    {
        m_groupMode = mode;
    }
}
