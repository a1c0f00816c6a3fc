// Stand-in for the SDK's selected part of a document.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IDocumentObject
{
    String getID();
}
