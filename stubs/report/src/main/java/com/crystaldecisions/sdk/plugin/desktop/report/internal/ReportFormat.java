// Stand-in for the SDK's options of an export format, read from the format bag of a report
// instance: Excel and data-only Excel (SI_CONST_COL_WIDTH_USED, SI_CONST_COL_WIDTH in points,
// SI_BASE_AREA_TYPE (255 whole report), SI_BASE_AREA_GROUP_NUM, SI_PAGE_HEADER_FOOTER, SI_PAGE_BREAKS,
// SI_DATES_TO_STRINGS, SI_GRIDLINES, SI_FORMATTING, SI_IMAGES, SI_WORKSHEET_FUNCTIONS,
// SI_COLUMN_ALIGNMENT, SI_RELATIVE_POSITION, SI_PAGE_HEADER, SI_SIMPLE_PAGE_HEADERS,
// SI_GROUP_OUTLINES), editable RTF (SI_PAGE_BREAK_EACH_PAGE), separated values (SI_DELIMITER ("),
// SI_SEPARATOR (,), SI_EXPORT_MODE (1 standard), SI_REPORT_SECTIONS, SI_GROUP_SECTIONS (0 export,
// 1 isolated, 2 none)), XML (SI_XML_EXPORT_SELECTION) and paginated text (SI_CHARACTERS_PER_INCH,
// SI_CHARSET (0 UTF8, 1 UTF16LE, 2 UTF16BE), SI_FORM_FEED, SI_LINES_PER_PAGE, SI_PAGE_AREAS).
package com.crystaldecisions.sdk.plugin.desktop.report.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.desktop.common.IExcelDataOnlyFormat;
import com.crystaldecisions.sdk.plugin.desktop.common.IExcelFormat;
import com.crystaldecisions.sdk.plugin.desktop.common.IPaginatedTextFormat;
import com.crystaldecisions.sdk.plugin.desktop.common.IRichTextFormatEditable;
import com.crystaldecisions.sdk.plugin.desktop.common.ITextFormatCharacterSeparated;
import com.crystaldecisions.sdk.plugin.desktop.common.IXMLFormat;

class ReportFormat extends BagView implements IExcelFormat, IExcelDataOnlyFormat, IRichTextFormatEditable,
    ITextFormatCharacterSeparated, IXMLFormat, IPaginatedTextFormat
{
    ReportFormat(PropertyBag bag)
    {
        super(bag);
    }

    public boolean isConstColWidthUsed()
    {
        return bool("SI_CONST_COL_WIDTH_USED");
    }

    public double getConstColWidth()
    {
        return number("SI_CONST_COL_WIDTH");
    }

    public int getBaseAreaType()
    {
        return integer("SI_BASE_AREA_TYPE", 255);
    }

    public int getBaseAreaGroupNum()
    {
        return integer("SI_BASE_AREA_GROUP_NUM", 0);
    }

    public int getExportPageHeaderFooter()
    {
        return integer("SI_PAGE_HEADER_FOOTER", 0);
    }

    public boolean isPageBreakCreated()
    {
        return bool("SI_PAGE_BREAKS");
    }

    public boolean isDateConvertedToString()
    {
        return bool("SI_DATES_TO_STRINGS");
    }

    public boolean isGridlineShown()
    {
        return bool("SI_GRIDLINES");
    }

    public boolean isFormatUsed()
    {
        return bool("SI_FORMATTING");
    }

    public boolean isImageExported()
    {
        return bool("SI_IMAGES");
    }

    public boolean isWorksheetFuncUsed()
    {
        return bool("SI_WORKSHEET_FUNCTIONS");
    }

    public boolean isColAlignmentMaintained()
    {
        return bool("SI_COLUMN_ALIGNMENT");
    }

    public boolean isRelativeObjPositionMaintained()
    {
        return bool("SI_RELATIVE_POSITION");
    }

    public boolean isPageHeaderExported()
    {
        return bool("SI_PAGE_HEADER");
    }

    public boolean isPageHeaderSimplified()
    {
        return bool("SI_SIMPLE_PAGE_HEADERS");
    }

    public boolean isShowGroupOutlines()
    {
        return bool("SI_GROUP_OUTLINES");
    }

    public boolean isPageBreakAfterEachReportPage()
    {
        return bool("SI_PAGE_BREAK_EACH_PAGE");
    }

    public String getDelimiter()
    {
        return m_bag.containsKey("SI_DELIMITER") ? text("SI_DELIMITER") : "\"";
    }

    public String getSeparator()
    {
        return m_bag.containsKey("SI_SEPARATOR") ? text("SI_SEPARATOR") : ",";
    }

    public int getExportMode()
    {
        return integer("SI_EXPORT_MODE", 1);
    }

    public int getReportSectionsOption()
    {
        return integer("SI_REPORT_SECTIONS", 0);
    }

    public int getGroupSectionsOption()
    {
        return integer("SI_GROUP_SECTIONS", 0);
    }

    public String getExportSelection()
    {
        return string("SI_XML_EXPORT_SELECTION");
    }

    public double getCharactersPerInch()
    {
        return number("SI_CHARACTERS_PER_INCH");
    }

    public int getExportCharsetType()
    {
        return integer("SI_CHARSET", 0);
    }

    public boolean isInsertFormFeedCharacter()
    {
        return bool("SI_FORM_FEED");
    }

    public int getMinimumLinesPerPage()
    {
        return integer("SI_LINES_PER_PAGE", 0);
    }

    public int getPageAreaExportType()
    {
        return integer("SI_PAGE_AREAS", 0);
    }
}
