// Stand-in for the SDK's admin tool info object: a program whose instances carry arguments.
package com.torvevia.sdk.plugin.desktop.admintool;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IAdminTool extends IInfoObject
{
    String getArgs();
}
