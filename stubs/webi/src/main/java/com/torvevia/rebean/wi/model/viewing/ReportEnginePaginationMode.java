// Stand-in for the report engine's pagination modes.
package com.torvevia.rebean.wi.model.viewing;

public enum ReportEnginePaginationMode
{
    PAGE, LISTING
}
