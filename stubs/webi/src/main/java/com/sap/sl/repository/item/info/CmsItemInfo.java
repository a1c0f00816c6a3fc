// Stand-in for the semantic layer's info on an item (universe) in the CMS.
package com.sap.sl.repository.item.info;

public interface CmsItemInfo extends RepositoryItemInfo
{
    String getCuid();
}
