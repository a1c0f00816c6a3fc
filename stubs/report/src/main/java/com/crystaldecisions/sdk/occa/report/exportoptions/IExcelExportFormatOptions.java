// Stand-in for the report SDK's Excel export options; each setter keeps its value by name.
package com.crystaldecisions.sdk.occa.report.exportoptions;

import com.crystaldecisions.sdk.occa.report.definition.AreaSectionKind;

/**
 * Setters only, kept by name; the SDK's interface also has getters.
 */
public interface IExcelExportFormatOptions extends IFormatOptions
{
    default void setUseConstantColWidth(boolean value)
    {
        set("useConstantColWidth", value);
    }

    default void setConstantColWidth(int value)
    {
        set("constantColWidth", value);
    }

    default void setBaseAreaType(AreaSectionKind value)
    {
        set("baseAreaType", value);
    }

    default void setBaseAreaGroupNumber(int value)
    {
        set("baseAreaGroupNumber", value);
    }

    default void setExportPageAreaPairType(ExportPageAreaPairKind value)
    {
        set("exportPageAreaPairType", value);
    }

    default void setExportPageBreaks(boolean value)
    {
        set("exportPageBreaks", value);
    }

    default void setConvertDatesToStrings(boolean value)
    {
        set("convertDatesToStrings", value);
    }

    default void setShowGridlines(boolean value)
    {
        set("showGridlines", value);
    }
}
