// Stand-in for the SDK's admin tool info object: SI_ARGS holds its arguments.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.torvevia.sdk.plugin.desktop.admintool.IAdminTool;

public class AdminToolObject extends InfoObject implements IAdminTool
{
    public String getArgs()
    {
        return m_properties.getString(PropertyIDs.SI_ARGS);
    }
}
