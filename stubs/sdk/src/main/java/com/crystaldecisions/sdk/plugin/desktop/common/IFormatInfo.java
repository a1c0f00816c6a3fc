// Stand-in for the SDK's output format of an object: its format options by plug-in name, and for a
// publication the format code by plug-in and the selected parts of the document.
package com.crystaldecisions.sdk.plugin.desktop.common;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IFormatInfo
{
    Object getFormatOptionsObject(String name) throws SDKException;

    int getFormat(String pluginName);

    IDocumentObjects getSelectedDocumentObjects();
}
