// Stand-in for the semantic layer's info on a data source kept in a repository.
package com.sap.sl.datasourceinfo;

import com.sap.sl.repository.item.info.RepositoryItemInfo;

public interface RepositoryDataSourceInfo
{
    RepositoryItemInfo getResourceInfo();
}
