// Stand-in for the SDK's options of the Word format.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IWordFormat extends IPageFormat
{
}
