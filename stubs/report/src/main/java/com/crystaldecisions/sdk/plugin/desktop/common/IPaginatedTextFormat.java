// Stand-in for the SDK's options of the paginated text formats.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IPaginatedTextFormat
{
    double getCharactersPerInch();

    int getExportCharsetType();

    boolean isInsertFormFeedCharacter();

    int getMinimumLinesPerPage();

    int getPageAreaExportType();
}
