// Stand-in for the report SDK's node of a data source's object tree.
package com.crystaldecisions.sdk.occa.report.data;

public interface INavigationHierarchyNode
{
    String getNodeDisplayName();

    boolean isFieldNode();

    NavigationHierarchyNodes getChildren();
}
