// Stand-in for the SDK's options of the separated values format.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface ITextFormatCharacterSeparated
{
    String getDelimiter();

    String getSeparator();

    int getExportMode();

    int getReportSectionsOption();

    int getGroupSectionsOption();
}
