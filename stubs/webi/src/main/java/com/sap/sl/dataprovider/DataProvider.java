// Stand-in for the semantic layer's data provider (a query of a document).
package com.sap.sl.dataprovider;

import com.sap.sl.datasource.DataSourceHeader;

public interface DataProvider
{
    Object getID();

    String getName();

    DataSourceHeader getDataSourceHeader();
}
