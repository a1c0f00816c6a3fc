// Stand-in for the report engine's output formats.
package com.torvevia.rebean.wi.model.viewing;

public enum ReportEngineOutputFormat
{
    XLS, XLSX, PDF, XML
}
