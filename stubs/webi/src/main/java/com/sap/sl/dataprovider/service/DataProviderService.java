// Stand-in for the semantic layer's data provider service (query specifications).
package com.sap.sl.dataprovider.service;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.queryspec.QuerySpec;

public interface DataProviderService
{
    QuerySpec getQuerySpec(DataProvider dataProvider);

    void setQuerySpec(DataProvider dataProvider, QuerySpec spec);
}
