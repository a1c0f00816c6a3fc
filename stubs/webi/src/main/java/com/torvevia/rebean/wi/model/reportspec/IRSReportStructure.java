// Stand-in for the report engine's report structure of a document.
package com.torvevia.rebean.wi.model.reportspec;

public interface IRSReportStructure
{
    MovableList<IRSReport> getChildren();
}
