// Stand-in for the semantic layer's result set service (CSV export).
package com.sap.sl.resultset.service;

import java.io.IOException;
import java.io.Writer;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.workspace.Workspace;

public interface ResultSetService
{
    void getResultsAsCSV(Workspace workspace, String delimiter, String qualifier, String eol, String charset, Writer out)
        throws IOException;

    void getResultsAsCSV(DataProvider dataProvider, int maxRows, String delimiter, String qualifier, String eol,
        String charset, Writer out) throws IOException;
}
