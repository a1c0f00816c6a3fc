// Stand-in for the report SDK's separated values export options; each setter keeps its value by name.
package com.crystaldecisions.sdk.occa.report.exportoptions;

/**
 * Setters only, kept by name; the SDK's interface also has getters.
 */
public interface ICharacterSeparatedValuesExportFormatOptions extends IFormatOptions
{
    enum ExportMode
    {
        standardMode
    }

    enum ExportSectionsOption
    {
        export, exportIsolated, doNotExport
    }

    default void setDelimiter(String value)
    {
        set("delimiter", value);
    }

    default void setSeparator(String value)
    {
        set("separator", value);
    }

    default void setExportMode(ExportMode value)
    {
        set("exportMode", value);
    }

    default void setReportSectionsOption(ExportSectionsOption value)
    {
        set("reportSectionsOption", value);
    }

    default void setGroupSectionsOption(ExportSectionsOption value)
    {
        set("groupSectionsOption", value);
    }
}
