// Stand-in for the SDK's options of the editable RTF format.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IRichTextFormatEditable
{
    boolean isPageBreakAfterEachReportPage();
}
