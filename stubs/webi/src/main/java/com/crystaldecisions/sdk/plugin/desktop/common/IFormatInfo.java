// Stand-in for the SDK's output format of a publication, by plug-in.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IFormatInfo
{
    int getFormat(String pluginName);

    IDocumentObjects getSelectedDocumentObjects();
}
