// Stand-in for the semantic layer's data source of a data provider.
package com.sap.sl.datasource;

public interface DataSource
{
}
