// Stand-in for the report SDK's character sets of text exports.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public enum ExportCharsetType
{
    UTF8, UTF16LE, UTF16BE
}
