// Stand-in for the SDK's options of the RTF format.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IRichTextFormat extends IPageFormat
{
}
