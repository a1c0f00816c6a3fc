// Stand-in for the semantic layer's repository item info.
package com.sap.sl.repository.item.info;

public interface RepositoryItemInfo
{
    RepositoryType getRepositoryType();
}
