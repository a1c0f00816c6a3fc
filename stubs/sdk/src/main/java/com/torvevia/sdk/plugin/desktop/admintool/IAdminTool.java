// Stand-in for the SDK's admin tool info object: a program of an administration tool or an instance of it.
package com.torvevia.sdk.plugin.desktop.admintool;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IAdminTool extends IInfoObject
{
    /** The argument string the tool runs with. */
    String getArgs();
}
