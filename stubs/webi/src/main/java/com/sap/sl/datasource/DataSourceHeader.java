// Stand-in for the semantic layer's data source header.
package com.sap.sl.datasource;

public interface DataSourceHeader
{
    Object getDataSourceInfo();
}
