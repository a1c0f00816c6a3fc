// Stand-in for the report SDK's data-only Excel export options; each setter keeps its value by name.
package com.crystaldecisions.sdk.occa.report.exportoptions;

import com.crystaldecisions.sdk.occa.report.definition.AreaSectionKind;

/**
 * Setters only, kept by name; the SDK's interface also has getters.
 */
public interface IDataOnlyExcelExportFormatOptions extends IFormatOptions
{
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

    default void setExportObjectFormatting(boolean value)
    {
        set("exportObjectFormatting", value);
    }

    default void setExportImages(boolean value)
    {
        set("exportImages", value);
    }

    default void setUseWorksheetFunctionsForSummaries(boolean value)
    {
        set("useWorksheetFunctionsForSummaries", value);
    }

    default void setMaintainColumnAlignment(boolean value)
    {
        set("maintainColumnAlignment", value);
    }

    default void setMaintainRelativeObjectPosition(boolean value)
    {
        set("maintainRelativeObjectPosition", value);
    }

    default void setExportPageHeaderAndFooter(boolean value)
    {
        set("exportPageHeaderAndFooter", value);
    }

    default void setSimplifyPageHeaders(boolean value)
    {
        set("simplifyPageHeaders", value);
    }

    default void setShowGroupOutlines(boolean value)
    {
        set("showGroupOutlines", value);
    }
}
