// Stand-in for the report SDK's list of object tree nodes.
package com.crystaldecisions.sdk.occa.report.data;

import java.util.ArrayList;

public class NavigationHierarchyNodes extends ArrayList<INavigationHierarchyNode>
{
}
