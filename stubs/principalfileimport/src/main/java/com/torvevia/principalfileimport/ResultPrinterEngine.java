// Stand-in for the import library's report of a read: lines, records by kind, lines left out.
package com.torvevia.principalfileimport;

import java.io.PrintWriter;
import java.util.Locale;
import java.util.Map;

public class ResultPrinterEngine
{
    /** The texts are English whatever the locale. */
    public static void printReadResult(PrintWriter printer, Locale locale, String indent, IReadResult result)
    {
        printer.println("Reading the " + result.getFileType() + " file: " + result.getLineCount() + " lines, "
            + result.getErrors().size() + " errors");
        for (Map.Entry<String, Integer> count : result.getRecordCounts().entrySet())
        {
            printer.println(indent + count.getKey() + " records: " + count.getValue());
        }
        for (String error : result.getErrors())
        {
            printer.println(indent + "error on " + error);
        }
    }
}
