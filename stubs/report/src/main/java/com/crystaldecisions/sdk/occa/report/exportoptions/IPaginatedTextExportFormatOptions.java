// Stand-in for the report SDK's paginated text export options; each setter keeps its value by name.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public interface IPaginatedTextExportFormatOptions extends IFormatOptions
{
    default void setCharactersPerInch(double value)
    {
        set("charactersPerInch", value);
    }

    default void setExportCharsetType(ExportCharsetType value)
    {
        set("exportCharsetType", value);
    }

    default void setInsertFormFeedCharacter(boolean value)
    {
        set("insertFormFeedCharacter", value);
    }

    default void setMinimumLinesPerPage(int value)
    {
        set("minimumLinesPerPage", value);
    }

    default void setPageAreaExportType(PageAreaExportType value)
    {
        set("pageAreaExportType", value);
    }
}
