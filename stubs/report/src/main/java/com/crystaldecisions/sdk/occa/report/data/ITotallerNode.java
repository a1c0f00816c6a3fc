// Stand-in for the report SDK's totaller node: the number of records under it.
package com.crystaldecisions.sdk.occa.report.data;

public interface ITotallerNode
{
    int getRecordCount();
}
