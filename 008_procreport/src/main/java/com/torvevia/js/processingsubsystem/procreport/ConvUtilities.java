/*
 * Translates job settings read from the plugin format and printer interfaces into report engine
 * export, print and parameter objects, and raises a ProcReportException with its own code for each
 * integer code it does not map. For export, convertExportOptions turns the numeric format code
 * into a ReportExportFormat, then takes either the report's default options or per-format options
 * built by one private getter, and afterwards applies the page range and the discard-records flag.
 * For printing, applyPrintOptions edits a clone of the report's print options by page layout and
 * passes it to the PrintOutputController, while getPrintReportOptions builds the options for one
 * print run. Parameter helpers turn strings and FieldValueType codes into engine values and types.
 * Nothing is shared between calls except the logger, so the static methods can be called in any
 * order.
 */
package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.crystaldecisions.reports.common.Twip;
import com.crystaldecisions.reports.common.value.ValueType;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.report.application.PrintOutputController;
import com.crystaldecisions.sdk.occa.report.data.FieldValueType;
import com.crystaldecisions.sdk.occa.report.data.IValue;
import com.crystaldecisions.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.crystaldecisions.sdk.occa.report.definition.AreaSectionKind;
import com.crystaldecisions.sdk.occa.report.document.IPrintOptions;
import com.crystaldecisions.sdk.occa.report.document.PaperOrientation;
import com.crystaldecisions.sdk.occa.report.document.PaperSize;
import com.crystaldecisions.sdk.occa.report.document.PrintOptions;
import com.crystaldecisions.sdk.occa.report.document.PrintReportOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.CharacterSeparatedValuesExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.DataOnlyExcelExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.EditableRTFExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.ExcelExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.ExportCharsetType;
import com.crystaldecisions.sdk.occa.report.exportoptions.ExportOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.ExportPageAreaPairKind;
import com.crystaldecisions.sdk.occa.report.exportoptions.HTMLExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.ICharacterSeparatedValuesExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.IDataOnlyExcelExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.IEditableRTFExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.IExcelExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.IExportOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.IHTMLExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.IPDFExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.IPageBasedExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.IPaginatedTextExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.IRPTExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.IRTFWordExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.IXMLExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.PDFExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.PageAreaExportType;
import com.crystaldecisions.sdk.occa.report.exportoptions.PaginatedTextExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.RPTExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.RTFWordExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.ReportExportFormat;
import com.crystaldecisions.sdk.occa.report.exportoptions.XMLExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;
import com.crystaldecisions.sdk.plugin.desktop.common.IExcelDataOnlyFormat;
import com.crystaldecisions.sdk.plugin.desktop.common.IExcelFormat;
import com.crystaldecisions.sdk.plugin.desktop.common.IPDFFormat;
import com.crystaldecisions.sdk.plugin.desktop.common.IPageFormat;
import com.crystaldecisions.sdk.plugin.desktop.common.IPaginatedTextFormat;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportFormatOptions;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportPrinterOptions;
import com.crystaldecisions.sdk.plugin.desktop.common.IRichTextFormat;
import com.crystaldecisions.sdk.plugin.desktop.common.IRichTextFormatEditable;
import com.crystaldecisions.sdk.plugin.desktop.common.ITextFormatCharacterSeparated;
import com.crystaldecisions.sdk.plugin.desktop.common.IWordFormat;
import com.crystaldecisions.sdk.plugin.desktop.common.IXMLFormat;
import com.crystaldecisions.sdk.plugin.desktop.report.internal.TypedObjectFactory;

import java.awt.Dimension;

/**
 * Package-private holder of static conversion helpers; it has no instance state and is only used
 * through its static methods.
 */
class ConvUtilities {

	/**
	 * Shared logger for the debug, warn and error messages written by the static methods below.
	 */
	private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.js.child.processingsubsystem.procreport.convutilities");

	/**
	 * Entry point for export conversion: an SDKException raised anywhere during the conversion is
	 * rethrown as ProcReportException PROCREPORTJ0001, while ProcReportExceptions thrown by the
	 * helpers pass through unchanged.
	 */
	static IExportOptions convertExportOptions(IReportFormatOptions ceReportFormatOptions,ReportJob reportJob, boolean discardUnselectedRecords) {
		try {
			return convertExportOptionsInternal(ceReportFormatOptions,reportJob, discardUnselectedRecords);
		} catch (SDKException se) {
			throw ProcReportException.fromSDKException("PROCREPORTJ0001", "", se);
		}
	}

	/**
	 * The format code is checked first by getReportExportFormat, so an unknown code fails with
	 * PROCREPORTJ0062 before any options object is built; page range and discard settings are
	 * applied after either branch.
	 */
	private static IExportOptions convertExportOptionsInternal(IReportFormatOptions ceReportFormatOptions,ReportJob reportJob, boolean discardUnselectedRecords) throws SDKException {

		Object ceFormatOptions = ceReportFormatOptions.getFormatInterface();
		IExportOptions exportOptions = null;

		// getFormatInterface is read before this call, but the numeric code alone decides both the
		// engine format and which interface the switch below casts it to.
		ReportExportFormat exportFormat = getReportExportFormat(ceReportFormatOptions.getFormat());
		// When the report's own export settings are wanted, the engine defaults for the format are
		// used, and none of the per-format getters run.
		if(ceReportFormatOptions.isUseExportOptionsInReport())
		{
			exportOptions = PrintOutputController.createDefaultExportOptions(exportFormat);					
		}
		else
		{
			// A fresh ExportOptions gets the format type first; the switch then attaches the
			// matching format options, and each case casts the format interface to the type that
			// matches its code.
			exportOptions = new ExportOptions();
			exportOptions.setExportFormatType(exportFormat);
			
			// Enterprise report format codes
			switch (ceReportFormatOptions.getFormat()) {
			case 0:
			case 17 :{
				IRPTExportFormatOptions rptFormat = getRPTFormatOptions();
				exportOptions.setFormatOptions(rptFormat);
				break;
			}
			case 1: {
				IExcelFormat ceExcelFormat = (IExcelFormat) ceFormatOptions;
				IExcelExportFormatOptions excelFormat = getExcelExportFormatOptions(ceExcelFormat);

				exportOptions.setFormatOptions(excelFormat);
				break;
			}
			case 2: {
				IWordFormat ceWordFormat = (IWordFormat) ceFormatOptions;
				IRTFWordExportFormatOptions wordFormat = getRTFExportFormatOptions(ceWordFormat);
				exportOptions.setFormatOptions(wordFormat);
				break;
			}
			case 3 : {
				IPDFFormat cePDFFormat = (IPDFFormat) ceFormatOptions;
				IPDFExportFormatOptions pdfFormat = getPDFExportFormatOptions(cePDFFormat);
				exportOptions.setFormatOptions(pdfFormat);
				break;
			}
			case 4: {
				IRichTextFormat ceRTFFormat = (IRichTextFormat) ceFormatOptions;
				IRTFWordExportFormatOptions rtfFormat = getRTFExportFormatOptions(ceRTFFormat);
				exportOptions.setFormatOptions(rtfFormat);
				break;
			}
			case 8: {
				ITextFormatCharacterSeparated ceCharSeparatedFormat = (ITextFormatCharacterSeparated) ceFormatOptions;
				ICharacterSeparatedValuesExportFormatOptions charSeparatedFormat = getCSVExportFormatOptions(ceCharSeparatedFormat);
				exportOptions.setFormatOptions(charSeparatedFormat);
				break;
			}
			case 9:
			case 16: {
				IExcelDataOnlyFormat ceExcelDataOnlyFormat = (IExcelDataOnlyFormat) ceFormatOptions;
				IDataOnlyExcelExportFormatOptions excelFormat = getExcelDataOnlyFormatOptions(ceExcelDataOnlyFormat);
				exportOptions.setFormatOptions(excelFormat);
				break;
			}
				
			case 11: {
				IRichTextFormatEditable ceEditableRTFFormat = (IRichTextFormatEditable) ceFormatOptions;
				IEditableRTFExportFormatOptions editableRTFFormat = getEditableRTFExportFormatOptions(ceEditableRTFFormat);
				exportOptions.setFormatOptions(editableRTFFormat);
				break;
			}
			case 12: {
				IHTMLExportFormatOptions htmlFormat = getMHTMLExportFormatOptions();
				exportOptions.setFormatOptions(htmlFormat);
				break;
			}
			case 13: {
				IXMLFormat ceXMLFormat = (IXMLFormat) ceFormatOptions;
				IXMLExportFormatOptions xmlFormat = getXMLExportFormatOptions(ceXMLFormat);
				exportOptions.setFormatOptions(xmlFormat);
				break;
			}
			case 14:
			case 15: {
				IPaginatedTextFormat cePaginatedFormat = (IPaginatedTextFormat) ceFormatOptions;
				IPaginatedTextExportFormatOptions paginatedFormat = getPaginatedFormatOptions(cePaginatedFormat);
				exportOptions.setFormatOptions(paginatedFormat);
				break;
			}
			default:
				throw new ProcReportException("PROCREPORTJ0061","",ProcReportResources.getFactory(),"NotImplementedYet");
			} // end of switch
		}
		// Page-based formats may limit the export to a page range; this step runs even when the
		// default options came from the report.
		if (ceFormatOptions instanceof IPageFormat) {
			IPageBasedExportFormatOptions pageExportOptions = (IPageBasedExportFormatOptions)exportOptions.getFormatOptions();
			IPageFormat pageFormat = (IPageFormat)ceFormatOptions;
			// Defaults to exporting every page, so a missing property leaves the range unset.
			boolean isAllPagesExported = true;
			try {
				isAllPagesExported = pageFormat.isAllPagesExported();
			}
			catch (SDKException.PropertyNotFound pe) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("SI_FORMAT_EXPORT_ALLPAGES property not found.  Assuming exporting all pages");
				}
				isAllPagesExported = true;
			}
			// Start and end page numbers are copied only for a partial export; for example
			// all-pages false with 3 and 7 limits the export to pages 3 through 7.
			if (!isAllPagesExported) {
				pageExportOptions.setStartPageNumber(pageFormat.getStartPageNumber());
				pageExportOptions.setEndPageNumber(pageFormat.getEndPageNumber());
			}
		}

		// Codes 0 and 17 both reach this check, and their format options must be RPT options so
		// that the discard flag can be set; any other options type raises PROCREPORTJ0107.
		if (exportFormat == ReportExportFormat.crystalReports) {
			Object exportFormatOptions = exportOptions.getFormatOptions();
			if (!(exportFormatOptions instanceof IRPTExportFormatOptions)) { 
				throw new ProcReportException("PROCREPORTJ0107","",ProcReportResources.getFactory(),"InternalError");
			}

			((IRPTExportFormatOptions) exportFormatOptions).setDiscardUnselectedRecords(discardUnselectedRecords);
		}
		
		
		return exportOptions;
	}

	/**
	 * RPT export takes nothing from the plugin format, so plain defaults are returned.
	 */
	private static IRPTExportFormatOptions getRPTFormatOptions() {
		return new RPTExportFormatOptions();
	}

	/**
	 * Copies characters per inch, form-feed insertion and minimum lines per page directly, and
	 * maps two integer codes to engine enums; an unknown charset raises PROCREPORTJ0098 and an
	 * unknown page-area code raises PROCREPORTJ0099.
	 */
	private static IPaginatedTextExportFormatOptions getPaginatedFormatOptions(IPaginatedTextFormat cePaginatedFormat) throws SDKException {
		IPaginatedTextExportFormatOptions paginatedFormat = new PaginatedTextExportFormatOptions();
		paginatedFormat.setCharactersPerInch(cePaginatedFormat.getCharactersPerInch());
		// Charset codes: 0 gives UTF8, 1 UTF16LE and 2 UTF16BE.
		switch (cePaginatedFormat.getExportCharsetType()) {
		case 0:
			paginatedFormat.setExportCharsetType(ExportCharsetType.UTF8);
			break;
		case 1:
			paginatedFormat.setExportCharsetType(ExportCharsetType.UTF16LE);
			break;
		case 2:
			paginatedFormat.setExportCharsetType(ExportCharsetType.UTF16BE);
			break;
		default:
			throw new ProcReportException("PROCREPORTJ0098","",ProcReportResources.getFactory(),"NotImplementedYet");
		}
		paginatedFormat.setInsertFormFeedCharacter(cePaginatedFormat.isInsertFormFeedCharacter());
		paginatedFormat.setMinimumLinesPerPage(cePaginatedFormat.getMinimumLinesPerPage());
		// Page-area codes: 0 keeps the areas as in the report, 1 exports them once per report and
		// 2 leaves them out.
		switch (cePaginatedFormat.getPageAreaExportType()) {
		case 0 :
			paginatedFormat.setPageAreaExportType(PageAreaExportType.asInReport);
			break;
		case 1:
			paginatedFormat.setPageAreaExportType(PageAreaExportType.oncePerReport);
			break;
		case 2:
			paginatedFormat.setPageAreaExportType(PageAreaExportType.doNotExport);
			break;
		default :
			throw new ProcReportException("PROCREPORTJ0099","",ProcReportResources.getFactory(),"NotImplementedYet");
		}
		return paginatedFormat;
	}

	/**
	 * Only the bookmarks-from-group-tree flag is carried over to the PDF options.
	 */
	private static IPDFExportFormatOptions getPDFExportFormatOptions(IPDFFormat cePDFFormat) throws SDKException { 
		IPDFExportFormatOptions pdfFormat = new PDFExportFormatOptions();
		pdfFormat.setCreateBookmarksFromGroupTree(cePDFFormat.isCreateBookmarksFromGroupTree());
		return pdfFormat;
	}
	/**
	 * Builds layout Excel options in which column width comes either from a constant value or from
	 * a base report area, never from both.
	 */
	private static IExcelExportFormatOptions getExcelExportFormatOptions(IExcelFormat ceExcelFormat) throws SDKException {
		IExcelExportFormatOptions excelFormat = new ExcelExportFormatOptions();

		// The use-constant-width flag is always copied, and it also decides which branch below
		// runs.
		excelFormat.setUseConstantColWidth(ceExcelFormat.isConstColWidthUsed());
		// The constant width comes in points and is converted to twips, the unit the engine
		// expects here.
		if (ceExcelFormat.isConstColWidthUsed()) {
			excelFormat.setConstantColWidth(Twip.PointsToTwips(ceExcelFormat.getConstColWidth()));
		} else {
			// Enterprise base area codes
			switch (ceExcelFormat.getBaseAreaType()) {
			// Base area codes map to section kinds; code 6 and any value other than the ones
			// listed raise PROCREPORTJ0106, and only the group header and group footer also copy a
			// group number.
			case 1:
				excelFormat.setBaseAreaType(AreaSectionKind.reportHeader);
				break;
			case 2:
				excelFormat.setBaseAreaType(AreaSectionKind.pageHeader);
				break;
			case 3:
				excelFormat.setBaseAreaType(AreaSectionKind.groupHeader);
				excelFormat.setBaseAreaGroupNumber(ceExcelFormat.getBaseAreaGroupNum());
				break;
			case 4:
				excelFormat.setBaseAreaType(AreaSectionKind.detail);
				break;
			case 5:
				excelFormat.setBaseAreaType(AreaSectionKind.groupFooter);
				excelFormat.setBaseAreaGroupNumber(ceExcelFormat.getBaseAreaGroupNum());
				break;
			case 7:
				excelFormat.setBaseAreaType(AreaSectionKind.pageFooter);
				break;
			case 8:
				excelFormat.setBaseAreaType(AreaSectionKind.reportFooter);
				break;
			case 255 :
				excelFormat.setBaseAreaType(AreaSectionKind.wholeReport);
				break;
			default:
				throw new ProcReportException("PROCREPORTJ0106","",ProcReportResources.getFactory(),"NotImplementedYet");
			}
		}
		// Page header and footer codes: 0 gives no pair, 1 once per report and 2 for each page;
		// anything else raises PROCREPORTJ0105.
		switch (ceExcelFormat.getExportPageHeaderFooter()) {
		case 0 :
			excelFormat.setExportPageAreaPairType(ExportPageAreaPairKind.noPageAreaPair);
			break;
		case 1 :
			excelFormat.setExportPageAreaPairType(ExportPageAreaPairKind.oncePerReport);
			break;
		case 2 :
			excelFormat.setExportPageAreaPairType(ExportPageAreaPairKind.forEachPage);
			break;
		default:
			throw new ProcReportException("PROCREPORTJ0105","",ProcReportResources.getFactory(),"NotImplementedYet");
		}
		// The remaining flags are copied one for one, whichever column-width mode was chosen.
		excelFormat.setExportPageBreaks(ceExcelFormat.isPageBreakCreated());
		excelFormat.setConvertDatesToStrings(ceExcelFormat.isDateConvertedToString());
		excelFormat.setShowGridlines(ceExcelFormat.isGridlineShown());
		return excelFormat;
	}

	
	/**
	 * Data-only Excel uses the same base-area code table as the layout Excel getter, but raises
	 * PROCREPORTJ0104 for an unknown code, and it sets only the constant width when constant width
	 * is used.
	 */
	private static IDataOnlyExcelExportFormatOptions getExcelDataOnlyFormatOptions(IExcelDataOnlyFormat ceExcelFormat) throws SDKException {
		IDataOnlyExcelExportFormatOptions excelFormat = new DataOnlyExcelExportFormatOptions();

		// Width in points is converted to twips, as in the layout Excel getter.
		if (ceExcelFormat.isConstColWidthUsed()) {
			excelFormat.setConstantColWidth(Twip.PointsToTwips(ceExcelFormat.getConstColWidth()));
		} else {
			// Enterprise base area codes
			switch (ceExcelFormat.getBaseAreaType()) {
			case 1:
				excelFormat.setBaseAreaType(AreaSectionKind.reportHeader);
				break;
			case 2:
				excelFormat.setBaseAreaType(AreaSectionKind.pageHeader);
				break;
			case 3:
				excelFormat.setBaseAreaType(AreaSectionKind.groupHeader);
				excelFormat.setBaseAreaGroupNumber(ceExcelFormat.getBaseAreaGroupNum());
				break;
			case 4:
				excelFormat.setBaseAreaType(AreaSectionKind.detail);
				break;
			case 5:
				excelFormat.setBaseAreaType(AreaSectionKind.groupFooter);
				excelFormat.setBaseAreaGroupNumber(ceExcelFormat.getBaseAreaGroupNum());
				break;
			case 7:
				excelFormat.setBaseAreaType(AreaSectionKind.pageFooter);
				break;
			case 8:
				excelFormat.setBaseAreaType(AreaSectionKind.reportFooter);
				break;
			case 255 :
				excelFormat.setBaseAreaType(AreaSectionKind.wholeReport);
				break;
			default:
				throw new ProcReportException("PROCREPORTJ0104","",ProcReportResources.getFactory(),"NotImplementedYet");
			}
		}
	
		// The eight data-only flags below are copied directly from their plugin counterparts.
		excelFormat.setExportObjectFormatting(ceExcelFormat.isFormatUsed());
		excelFormat.setExportImages(ceExcelFormat.isImageExported());
		excelFormat.setUseWorksheetFunctionsForSummaries(ceExcelFormat.isWorksheetFuncUsed());
		excelFormat.setMaintainColumnAlignment(ceExcelFormat.isColAlignmentMaintained());
		excelFormat.setMaintainRelativeObjectPosition(ceExcelFormat.isRelativeObjPositionMaintained());
		excelFormat.setExportPageHeaderAndFooter(ceExcelFormat.isPageHeaderExported());
		excelFormat.setSimplifyPageHeaders(ceExcelFormat.isPageHeaderSimplified());
		excelFormat.setShowGroupOutlines(ceExcelFormat.isShowGroupOutlines());
		return excelFormat;
	}
	/**
	 * Shared by the Word (code 2) and RTF (code 4) cases, which both pass their format as
	 * IPageFormat; the options returned are defaults, with no value copied from the argument.
	 */
	private static IRTFWordExportFormatOptions getRTFExportFormatOptions(IPageFormat ceRTFFormat) throws SDKException { 
		
		IRTFWordExportFormatOptions rtfFormat = new RTFWordExportFormatOptions();
	
		return rtfFormat;
	}
	
	/**
	 * Only the page-break-after-each-report-page setting is carried into the editable RTF
	 * insert-page-breaks option.
	 */
	private static IEditableRTFExportFormatOptions getEditableRTFExportFormatOptions(IRichTextFormatEditable ceEditableRTFFormat) throws SDKException { 
		
		IEditableRTFExportFormatOptions editableRTFFormat = new EditableRTFExportFormatOptions();
	
		editableRTFFormat.setInsertPageBreaks(ceEditableRTFFormat.isPageBreakAfterEachReportPage());
	
		return editableRTFFormat;
	}
	/**
	 * Delimiter and separator are copied first; the export mode then decides whether section
	 * options are mapped or the call fails.
	 */
	private static ICharacterSeparatedValuesExportFormatOptions getCSVExportFormatOptions(ITextFormatCharacterSeparated ceCharSeparatedFormat) throws SDKException { 
		
		ICharacterSeparatedValuesExportFormatOptions charSeparatedFormat = new CharacterSeparatedValuesExportFormatOptions();
		
		charSeparatedFormat.setDelimiter(ceCharSeparatedFormat.getDelimiter());
		charSeparatedFormat.setSeparator(ceCharSeparatedFormat.getSeparator());
	
		// Mode 0 raises PROCREPORTJ0060, mode 1 selects standard mode, and any other mode raises
		// PROCREPORTJ0103, so standard mode is the only way to get a result.
		switch(ceCharSeparatedFormat.getExportMode()) {
		case 0:
			throw new ProcReportException("PROCREPORTJ0060","",ProcReportResources.getFactory(),"NotImplementedYet");
		case 1:
			charSeparatedFormat
				.setExportMode(ICharacterSeparatedValuesExportFormatOptions.ExportMode.standardMode);
	
			// Report section codes: 0 exports, 1 exports isolated and 2 skips; anything else
			// raises PROCREPORTJ0102.
			switch (ceCharSeparatedFormat.getReportSectionsOption()) {
			case 0:
				charSeparatedFormat
					.setReportSectionsOption(ICharacterSeparatedValuesExportFormatOptions.ExportSectionsOption.export);
				break;
			case 1:
				charSeparatedFormat
					.setReportSectionsOption(ICharacterSeparatedValuesExportFormatOptions.ExportSectionsOption.exportIsolated);
				break;
			case 2:
				charSeparatedFormat
					.setReportSectionsOption(ICharacterSeparatedValuesExportFormatOptions.ExportSectionsOption.doNotExport);
				break;
			default:
				throw new ProcReportException("PROCREPORTJ0102","",ProcReportResources.getFactory(),"NotImplementedYet");
			}
	
			// Group sections use the same 0, 1 and 2 table as report sections, but an unknown
			// value raises PROCREPORTJ0101.
			switch (ceCharSeparatedFormat.getGroupSectionsOption()) {
			case 0:
				charSeparatedFormat
					.setGroupSectionsOption(ICharacterSeparatedValuesExportFormatOptions.ExportSectionsOption.export);
				break;
			case 1:
				charSeparatedFormat
					.setGroupSectionsOption(ICharacterSeparatedValuesExportFormatOptions.ExportSectionsOption.exportIsolated);
				break;
			case 2:
				charSeparatedFormat
					.setGroupSectionsOption(ICharacterSeparatedValuesExportFormatOptions.ExportSectionsOption.doNotExport);
				break;
			default:
				throw new ProcReportException("PROCREPORTJ0101","",ProcReportResources.getFactory(),"NotImplementedYet");
			}
			// Returning from inside the mode-1 case ends the method; no break is needed here.
			return charSeparatedFormat;
		default:
			throw new ProcReportException("PROCREPORTJ0103","",ProcReportResources.getFactory(),"NotImplementedYet");
		}
	}

	/**
	 * MHTML takes nothing from the plugin format: it always has no navigator bar and is not split
	 * into separate pages.
	 */
	private static IHTMLExportFormatOptions getMHTMLExportFormatOptions() {
		IHTMLExportFormatOptions htmlFormatOptions = new HTMLExportFormatOptions();
		htmlFormatOptions.setHasNavigatorBar(false);
		htmlFormatOptions.setSeparatePages(false);
	    return htmlFormatOptions;
	}

	/**
	 * Only the XML export selection is copied across.
	 */
	private static IXMLExportFormatOptions getXMLExportFormatOptions(IXMLFormat ceXMLFormat) throws SDKException {
		IXMLExportFormatOptions xmlFormat = new XMLExportFormatOptions();
		xmlFormat.setXMLExportSelection(ceXMLFormat.getExportSelection());
		return xmlFormat;
	}

	/**
	 * Gives the output file extension for a format code; it accepts the same fourteen codes as
	 * getReportExportFormat, so a code added to one should be added to the other. For example, 4
	 * and 11 both give .rtf, 1 and 9 give .xls, and 16 gives .xlsx; an unknown code raises
	 * PROCREPORTJ0063.
	 */
	static String getCEReportFormatExtension(int ceReportFormat) {
		switch (ceReportFormat) {
			case 0 :
				return ".rpt";
			case 3 :
				return ".pdf";
			case 4 :
				return ".rtf";
			case 11 :
				return ".rtf";
			case 2 :
				return ".doc";
			case 13 :
				return ".xml";
			case 8 :
				return ".csv";
			case 1 :
				return ".xls";
			case 9 :
				return ".xls";	
			case 16 :
				return ".xlsx";				
			case 12 :
				return ".mhtml";
			case 14 :
				return ".txt";
			case 15 :
				return ".ttx";
			case 17 :
				return ".rptr";
			default :
				throw new ProcReportException("PROCREPORTJ0063","",ProcReportResources.getFactory(),"NotImplementedYet");
		}
	}
	
	/**
	 * Code 17 exports as a report, like code 0. Unknown codes raise PROCREPORTJ0062.
	 */
	private static ReportExportFormat getReportExportFormat(int formatType) {
		// Each case here has a matching case in the export switch and in
		// getCEReportFormatExtension.
		switch (formatType) {
			case 0:
			case 17:
				return ReportExportFormat.crystalReports;
			case 3:
				return ReportExportFormat.PDF;
			case 4:
				return ReportExportFormat.RTF;
			case 11:
				return ReportExportFormat.editableRTF;
			case 2:
				return ReportExportFormat.MSWord;
			case 13:
				return ReportExportFormat.XML;
			case 8:
				return ReportExportFormat.characterSeparatedValues;
			case 1:
				return ReportExportFormat.MSExcel;
			case 9:
				return ReportExportFormat.recordToMSExcel;
			case 16:
				return ReportExportFormat.recordToMSExcel2007;
			case 12:
				return ReportExportFormat.MHTML;
			case 14:
				return ReportExportFormat.paginatedTxt;
			case 15:
				return ReportExportFormat.paginatedTtx;
			default:
				throw new ProcReportException("PROCREPORTJ0062","",ProcReportResources.getFactory(),"NotImplementedYet");

		}
	}

	/**
	 * Builds a discrete parameter value by parsing the string with TypedObjectFactory under a type
	 * code chosen from the FieldValueType; for example, type value 11 is parsed with factory code
	 * 6, and 15 with factory code 5.
	 */
	static IValue convertParameterValue(String valueString, FieldValueType type) {
		ParameterFieldDiscreteValue discreteValue = new ParameterFieldDiscreteValue();
		Object convertedValue = null;
		try {
			// Maps field value type codes to TypedObjectFactory type codes
			switch (type.value()) {
				// Values 6 to 10 map to factory codes 0 to 4 in order, so value 9 becomes code 3;
				// any other type value is logged and raises PROCREPORTJ0002.
				case 6 :
					convertedValue = TypedObjectFactory.createTypedObject(valueString, 0);
					break;
				case 7 :
					convertedValue = TypedObjectFactory.createTypedObject(valueString, 1);
					break;
				case 8 :
					convertedValue = TypedObjectFactory.createTypedObject(valueString, 2);
					break;
				case 9 :
					convertedValue = TypedObjectFactory.createTypedObject(valueString, 3);
					break;
				case 10 :
					convertedValue = TypedObjectFactory.createTypedObject(valueString, 4);
					break;
				case 11 :
					convertedValue = TypedObjectFactory.createTypedObject(valueString, 6);
					break;
				case 15 :
					convertedValue = TypedObjectFactory.createTypedObject(valueString, 5);
					break;
				default :
					LOG.error("Unknown field value type encountered in convertParameterValue ()");
					throw new ProcReportException("PROCREPORTJ0002","",ProcReportResources.getFactory(),"InternalError");
			}
		}
		catch (SDKException se) {
			LOG.error("Error converting parameter values.  Caught exception: " +se.getMessage());
			throw new ProcReportException("PROCREPORTJ0003","",ProcReportResources.getFactory(),"InternalError",se);
		}
		// The parsed object is stored only after parsing succeeds; a parse error raises
		// PROCREPORTJ0003 with the SDKException as its cause, and no value is returned.
		discreteValue.setValue(convertedValue);
		return discreteValue;
	}
	
	 /**
	 * Converts FieldValueType to ValueType.
	 */
	 static ValueType convertToValueTypeForPublishing(FieldValueType type){
	 
      // Stays null only until a case assigns it, since every other path throws.
      ValueType valueType = null; 
      switch (type.value()) {
		// Type values 0 through 6 all publish as number; for example, 3 gives number, 7 gives
		// currency and 15 gives dateTime, while anything not listed raises PROCREPORTJ0056.
		case 0 :
		case 1 :
		case 2 :
		case 3 :
		case 4 :
		case 5 :
		case 6 :
			valueType = ValueType.number;
			break;
		case 7 :
			valueType = ValueType.currency;
			break; 
		case 8 :
			valueType = ValueType.bool;
			break;
		case 9 :
			valueType = ValueType.date;
			break;
		case 10 :
			valueType = ValueType.time;
			break;
		case 11 :
			valueType = ValueType.string;
			break;
		case 15 :
			valueType = ValueType.dateTime;
			break;
		default:
	        throw new ProcReportException("PROCREPORTJ0056","", ProcReportResources.getFactory(), "InternalError");
		}
		
		return valueType;
	}

/**
 * Deletes each run of text that starts at the delimiter and ends just before the next newline,
 * keeping the newline. For example, "a--x\nb--y" with "--" becomes "a\nb": the first pass deletes
 * "--x", and the last comment has no newline, so it is cut to the end of the text.
 */
static String removeComments(String inText, String delimiter) {
		// Null or empty text, or a null or empty delimiter, is returned unchanged, which also
		// stops indexOf from matching an empty delimiter at every position.
		if (inText == null || inText.length() == 0 || delimiter == null || delimiter.length() == 0) {
			return inText;
		}

		// With no delimiter present, the original string is returned without building a copy.
		int delimiterIdx = inText.indexOf(delimiter);
		if(delimiterIdx < 0) {
			return inText;
		}

		// Deletions are made in a StringBuilder, so each index is found again in the shortened
		// text rather than in the original.
		StringBuilder outText = new StringBuilder(inText);

		// Each pass removes one comment, so the loop ends once no delimiter remains after the
		// current position.
		while(delimiterIdx >= 0)  {
			// The newline search starts one character past the delimiter position.
			int lineEndLoc = outText.indexOf("\n", delimiterIdx+1);
			if(lineEndLoc < 0) {
				outText.delete(delimiterIdx, outText.length());
				break;
			}
			// The end index is exclusive, so the newline itself stays and the line structure is
			// kept.
			outText.delete(delimiterIdx, lineEndLoc);
			// Searching from the same index works because the deleted span is gone and the text
			// after it has moved left.
			delimiterIdx = outText.indexOf(delimiter, delimiterIdx);
		}

		// Returns the text with the comments removed, as a new string.
		return outText.toString();
	}


	/**
	 * Wraps the layout step so that SDKException becomes PROCREPORTJ0039 and ReportSDKException
	 * becomes PROCREPORTJ0041, and each cause is logged before it is rethrown.
	 */
	static void applyPrintOptions(IPrintOptions reportPrintOptions, IReportPrinterOptions cePrintOptions, PrintOutputController printController) {
		try {
			applyPrintOptionsInternal(reportPrintOptions,cePrintOptions,printController);
		}
		catch (SDKException se) {
			LOG.error("Error applying print options.  Caught sdk exception: " + se.getMessage());
			throw ProcReportException.fromSDKException("PROCREPORTJ0039", "", se);
		}
		catch (ReportSDKException rse) {
			LOG.error("Error applying print options.  Caught exception: " + rse.getMessage());
			throw ProcReportException.fromReportSDKException("PROCREPORTJ0041", "", rse);
		}
	}

	/**
	 * Layout 0 returns early and nothing is sent to the controller; layouts 1 to 4 adjust a clone,
	 * and any other layout value sends the clone on unchanged.
	 */
	private static void applyPrintOptionsInternal(IPrintOptions reportPrintOptions, IReportPrinterOptions cePrintOptions, PrintOutputController printController) throws SDKException, ReportSDKException {

		// Page layout 0: keep the report's own printer settings
		if (cePrintOptions.getPageLayout() == 0)
			return;

		// Changes are made to the clone, and they reach the report only through modifyPrintOptions
		// at the end.
		IPrintOptions toPrintOptions = (IPrintOptions)reportPrintOptions.clone(true);

		boolean needToApplyUserPaperSize = false;
		// Layouts 1 and 3 take the printer name from the job, clear driver and port, and tie the
		// page size to the printer's default paper.
		if (cePrintOptions.getPageLayout() == 1 || cePrintOptions.getPageLayout() == 3) {
			toPrintOptions.setPrinterName(cePrintOptions.getPrinterName());
			((PrintOptions)toPrintOptions).setDriverName("");
			((PrintOptions)toPrintOptions).setPortName("");
			toPrintOptions.setDissociatePageSizeAndPrinterPaperSize(false);
			toPrintOptions.setPaperSize(PaperSize.useDefault);
		}
		else if (cePrintOptions.getPageLayout() == 2) {
			toPrintOptions.setPrinterName("");
			((PrintOptions)toPrintOptions).setDriverName("DISPLAY");
			((PrintOptions)toPrintOptions).setPortName("");
			toPrintOptions.setPaperSize(PaperSize.useDefault);
			toPrintOptions.setDissociatePageSizeAndPrinterPaperSize(true);
		}
		else if (cePrintOptions.getPageLayout() == 4) {
			// Layout 4 sets orientation and size explicitly and unties the page size from the
			// printer's paper size.
			toPrintOptions.setPaperOrientation(cePrintOptions.isLandscapeMode() ? PaperOrientation.landscape : PaperOrientation.portrait);
			toPrintOptions.setDissociatePageSizeAndPrinterPaperSize(true);
			// A page size of 0 asks for a custom size, whose dimensions are applied only after the
			// options are sent; any other value is passed through PaperSize.from_int.
			int pageSize = cePrintOptions.getPageSize();
                        if(pageSize == 0){
                                toPrintOptions.setPaperSize(PaperSize.user);
                                needToApplyUserPaperSize = true;
                        }
                        else
                                toPrintOptions.setPaperSize(PaperSize.from_int(pageSize));
		}

		// Sends all layout changes to the controller in one call.
		printController.modifyPrintOptions(toPrintOptions);
		// The custom dimensions go in after the options already sent set the paper size to
		// PaperSize.user; height is passed before width.
		if (needToApplyUserPaperSize) {
			// Job dimensions are in tenths of a millimetre and are converted to twips first.
			int pageHeightInTwips = tenthsOfMillimetreToTwips(cePrintOptions.getPageHeight());
			int pageWidthInTwips = tenthsOfMillimetreToTwips(cePrintOptions.getPageWidth());
			printController.modifyUserPaperSize(pageHeightInTwips, pageWidthInTwips);
		}
	}

	/**
	 * Wraps the builder so that SDKException becomes PROCREPORTJ0044; a null result means printing
	 * is disabled.
	 */
	static PrintReportOptions getPrintReportOptions(IReportPrinterOptions cePrintOptions, IPrintOptions printOptions, String jobTitle) {
		try {
			return getPrintReportOptionsInternal(cePrintOptions, printOptions, jobTitle);
		} catch (SDKException se) {
			LOG.error("Error getting print report options.  Caught exception: " + se.getMessage());
			throw ProcReportException.fromSDKException("PROCREPORTJ0044", "", se);
		}
	}

	/**
	 * Builds the options for one print run from the job printer settings, with paper size and
	 * dimensions taken from the given layout options.
	 */
	private static PrintReportOptions getPrintReportOptionsInternal(IReportPrinterOptions cePrintOptions, IPrintOptions layoutOptions, String jobTitle) throws SDKException {
		// When printing is disabled, a warning is logged and null is returned, and callers must
		// handle that.
		if (!cePrintOptions.isEnabled()) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("Printing is not enabled, but still trying to apply print options");
			}
			return null;
		}
		// Job title, printer name and copy count are copied directly from the job settings.
		PrintReportOptions printOptions = new PrintReportOptions();
		printOptions.setJobTitle(jobTitle);
		printOptions.setPrinterName(cePrintOptions.getPrinterName());
		printOptions.setNumberOfCopies(cePrintOptions.getCopies());

		// A single page range from the from-page to the to-page is added.
		printOptions.addPrinterPageRange(new PrintReportOptions.PageRange(cePrintOptions.getFromPage(),cePrintOptions.getToPage()));

		// Collation codes: 1 collates, 0 does not and 2 defers to the printer default; anything
		// else is logged and raises PROCREPORTJ0042.
		switch (cePrintOptions.getPrintCollationType()) {
			case 1:
				printOptions.setCollated(true);
				break;
			case 0:
				printOptions.setCollated(false);
				break;
			case 2:
				printOptions.setUsePrinterDefaultCollationOption(true);
				break;
			default:
				LOG.error("Unknown CePrintCollateType encountered: "+cePrintOptions.getPrintCollationType());
				throw new ProcReportException("PROCREPORTJ0042","",ProcReportResources.getFactory(),"InternalError");
		}
		// Centering and fit-horizontal-pages are copied as booleans.
		printOptions.setCenter(cePrintOptions.isPrintCenter());
		printOptions.setFitHorizontalPages(cePrintOptions.isFitHorizontalPages());
		// Scale codes: 0 always scales, 1 shrinks to fit and 2 does not scale; anything else
		// raises PROCREPORTJ0100.
		switch (cePrintOptions.getPrintScaleOption()) {
		case 0:
		    printOptions.setScaleOption(IPrintOptions.ScaleOptionType.AlwaysScale);
		    break;
		case 1:
            printOptions.setScaleOption(IPrintOptions.ScaleOptionType.ShrinkToFit);
            break;
		case 2:
		    printOptions.setScaleOption(IPrintOptions.ScaleOptionType.NoScale);
		    break;
		default:
		    throw new ProcReportException("PROCREPORTJ0100","",ProcReportResources.getFactory(),"NotImplementedYet");
		}
		

		// Paper dimensions: content area plus margins
		int width = layoutOptions.getContentWidth() + layoutOptions.getPageMargins().getLeft() + layoutOptions.getPageMargins().getRight();
		// For example, content height 15000 with top and bottom margins of 720 each gives 16440,
		// in the same units as the layout options.
		int height = layoutOptions.getContentHeight() + layoutOptions.getPageMargins().getTop() + layoutOptions.getPageMargins().getBottom();
		// The dimension pairs width with height, and the paper size is copied from the same layout
		// options.
		printOptions.setPaperDimension(new Dimension(width,height));
		printOptions.setPaperSize(layoutOptions.getPaperSize());

		return printOptions;
	}

	/**
	 * Converts via millimetres, since tenths divided by 100 and then multiplied by 567 equals
	 * millimetres times 56.7. For example, 2100 tenths (210 mm) gives 11907 twips, and adding 0.5
	 * before truncation rounds a non-negative result to the nearest twip.
	 */
	private static int tenthsOfMillimetreToTwips(int tenthsOfMillimetre) {
		// 1 mm == 56.7 Twips
		    return (int) ((tenthsOfMillimetre/100.0)*567+0.5);
    }

}
