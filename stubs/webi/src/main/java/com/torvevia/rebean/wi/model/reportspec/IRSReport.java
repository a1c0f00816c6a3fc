// Stand-in for the report engine's report of a document.
package com.torvevia.rebean.wi.model.reportspec;

public interface IRSReport
{
    int getRID();
}
