// Stand-in for the SDK's options of a page-based export format.
package com.crystaldecisions.sdk.plugin.desktop.common;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IPageFormat
{
    boolean isAllPagesExported() throws SDKException;

    int getStartPageNumber() throws SDKException;

    int getEndPageNumber() throws SDKException;
}
