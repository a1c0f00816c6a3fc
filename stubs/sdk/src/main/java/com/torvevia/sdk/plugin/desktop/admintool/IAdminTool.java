// Stand-in for the SDK's admin tool object: a program run with an argument string.
package com.torvevia.sdk.plugin.desktop.admintool;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IAdminTool extends IInfoObject
{
    String getArgs();
}
