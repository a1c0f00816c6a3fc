// Stand-in for the semantic layer's list of values properties.
package com.sap.sl.lov;

public interface LovProperties
{
    boolean isHierarchical();
}
