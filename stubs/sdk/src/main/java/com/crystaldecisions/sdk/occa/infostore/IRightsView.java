// Stand-in for the SDK's sorted view of rights.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.List;

public interface IRightsView
{
    /** The rights (IRightBase), in the order the sort criteria give. */
    List getView(RightsFilterCriteria filter, RightsSortCriteria sorter);
}
