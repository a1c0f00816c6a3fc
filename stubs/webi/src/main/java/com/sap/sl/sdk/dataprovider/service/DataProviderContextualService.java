// Stand-in for the semantic layer's data provider service bound to a context.
package com.sap.sl.sdk.dataprovider.service;

import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.service.DataProviderService;
import com.sap.sl.datasource.DataSource;

public interface DataProviderContextualService extends DataProviderService
{
    DataSource getDataSource(DataProvider dataProvider);
}
