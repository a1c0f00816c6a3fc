// Stand-in for the SDK's options of the XML format.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IXMLFormat
{
    String getExportSelection();
}
