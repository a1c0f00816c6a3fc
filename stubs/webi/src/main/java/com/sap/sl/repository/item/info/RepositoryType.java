// Stand-in for the semantic layer's repository kinds.
package com.sap.sl.repository.item.info;

public enum RepositoryType
{
    CMS, LOCAL
}
