// Stand-in for the SDK's admin tool object: its argument string is SI_PROCESSINFO.SI_ARGS.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.torvevia.sdk.plugin.desktop.admintool.IAdminTool;

public class AdminToolObject extends InfoObject implements IAdminTool
{
    public String getArgs()
    {
        PropertyBag processInfo = m_properties.getPropertyBag("SI_PROCESSINFO");
        return processInfo == null ? null : processInfo.getString("SI_ARGS");
    }
}
