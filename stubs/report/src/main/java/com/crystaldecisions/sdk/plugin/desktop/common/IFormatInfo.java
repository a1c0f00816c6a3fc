// Stand-in for the SDK's format options of an object by format name.
package com.crystaldecisions.sdk.plugin.desktop.common;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IFormatInfo
{
    Object getFormatOptionsObject(String name) throws SDKException;
}
