// Stand-in for the SDK's options of the PDF format.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IPDFFormat extends IPageFormat
{
    boolean isCreateBookmarksFromGroupTree();
}
