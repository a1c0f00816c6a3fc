// Stand-in for the report SDK's print and export controller (the renderer of the report engine
// stand-in). Export writes the report in the asked kind: the report file with its saved rows for a
// report export, the selected rows as separated values for csv, and a text rendering (the kind,
// the title, the parameter values, the column names and the selected rows) for the other kinds.
// Printing writes the print job (its options and the text rendering) as a file into the folder
// that the system property report.printer.dir names, the folder standing in for the printers.
package com.crystaldecisions.sdk.occa.report.application;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.crystaldecisions.sdk.occa.report.data.IParameterField;
import com.crystaldecisions.sdk.occa.report.document.IPrintOptions;
import com.crystaldecisions.sdk.occa.report.document.PrintOptions;
import com.crystaldecisions.sdk.occa.report.document.PrintReportOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.CharacterSeparatedValuesExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.DataOnlyExcelExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.EditableRTFExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.ExcelExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.ExportOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.FormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.HTMLExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.IExportOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.PDFExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.PaginatedTextExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.RPTExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.RTFWordExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.exportoptions.ReportExportFormat;
import com.crystaldecisions.sdk.occa.report.exportoptions.XMLExportFormatOptions;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

public class PrintOutputController
{
    private final ReportClientDocument m_document;

    PrintOutputController(ReportClientDocument document)
    {
        m_document = document;
    }

    /** Export options of the kind with the kind's default format options. */
    public static IExportOptions createDefaultExportOptions(ReportExportFormat format)
    {
        ExportOptions options = new ExportOptions();
        options.setExportFormatType(format);
        switch (format)
        {
            case crystalReports: options.setFormatOptions(new RPTExportFormatOptions()); break;
            case PDF: options.setFormatOptions(new PDFExportFormatOptions()); break;
            case RTF: case MSWord: options.setFormatOptions(new RTFWordExportFormatOptions()); break;
            case editableRTF: options.setFormatOptions(new EditableRTFExportFormatOptions()); break;
            case MSExcel: options.setFormatOptions(new ExcelExportFormatOptions()); break;
            case recordToMSExcel: case recordToMSExcel2007: options.setFormatOptions(new DataOnlyExcelExportFormatOptions()); break;
            case characterSeparatedValues: options.setFormatOptions(new CharacterSeparatedValuesExportFormatOptions()); break;
            case MHTML: options.setFormatOptions(new HTMLExportFormatOptions()); break;
            case XML: options.setFormatOptions(new XMLExportFormatOptions()); break;
            default: options.setFormatOptions(new PaginatedTextExportFormatOptions());
        }
        return options;
    }

    public void export(IExportOptions options, OutputStream out)
    {
        FormatOptions format = (FormatOptions) options.getFormatOptions();
        String text;
        if (options.getExportFormatType() == ReportExportFormat.crystalReports)
        {
            text = m_document.file().write(Boolean.TRUE.equals(format.get("discardUnselectedRecords"))
                ? m_document.selectedRows() : m_document.file().rows, m_document.definition().getRecordFilter().getText());
        }
        else if (options.getExportFormatType() == ReportExportFormat.characterSeparatedValues)
        {
            text = csv((String) format.get("delimiter"), (String) format.get("separator"));
        }
        else
        {
            // Every other kind, PDF, Word and Excel included, gets UTF-8 text in this stub, not a
            // document in that format as the SDK writes.
            text = render(options.getExportFormatType().name(), format);
        }
        try
        {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new ReportSDKException("The export cannot be written: " + e);
        }
    }

    private String csv(String delimiter, String separator)
    {
        String d = delimiter == null ? "\"" : delimiter;
        StringBuilder text = new StringBuilder();
        List<String[]> rows = m_document.selectedRows();
        rows.add(0, m_document.file().columns.toArray(new String[0]));
        for (String[] row : rows)
        {
            for (int i = 0; i < row.length; i++)
            {
                text.append(i == 0 ? "" : separator == null ? "," : separator)
                    .append(d).append(d.isEmpty() ? row[i] : row[i].replace(d, d + d)).append(d);
            }
            text.append('\n');
        }
        return text.toString();
    }

    private String render(String kind, FormatOptions format)
    {
        StringBuilder text = new StringBuilder(kind + ": " + m_document.title() + "\n");
        if (format != null && format.get("startPageNumber") != null)
        {
            text.append("pages: ").append(format.get("startPageNumber")).append('-').append(format.get("endPageNumber")).append('\n');
        }
        for (IParameterField parameter : m_document.definition().getParameterFields())
        {
            text.append(parameter.getName()).append(": ").append(ReportClientDocument.valuesText(parameter)).append('\n');
        }
        List<String[]> rows = m_document.selectedRows();
        text.append(String.join(" | ", m_document.file().columns)).append('\n');
        for (String[] row : rows)
        {
            text.append(String.join(" | ", row)).append('\n');
        }
        return text.append(rows.size()).append(" records\n").toString();
    }

    public IPrintOptions getPrintOptions()
    {
        return m_document.printOptions();
    }

    public void modifyPrintOptions(IPrintOptions options)
    {
        m_document.setPrintOptions((PrintOptions) options);
    }

    public void modifyUserPaperSize(int heightTwips, int widthTwips)
    {
        m_document.printOptions().setUserPaperSize(heightTwips, widthTwips);
    }

    public void printReport(PrintReportOptions options)
    {
        String dir = System.getProperty("report.printer.dir");
        if (dir == null || !new File(dir).isDirectory())
        {
            throw new ReportSDKException("No printer is available (report.printer.dir=" + dir + ").");
        }
        String printer = options.getPrinterName() == null || options.getPrinterName().isEmpty() ? "default" : options.getPrinterName();
        try
        {
            File job = File.createTempFile(printer.replaceAll("[^A-Za-z0-9._-]", "_") + "-job", ".prn", new File(dir));
            Files.write(job.toPath(), ("printer: " + printer + "\n" + options + render("PRINT", null)).getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new ReportSDKException("The print job cannot be written: " + e);
        }
    }
}
