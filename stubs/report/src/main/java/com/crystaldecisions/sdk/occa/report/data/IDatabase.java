// Stand-in for the report SDK's database of a report: its tables.
package com.crystaldecisions.sdk.occa.report.data;

import java.util.List;

public interface IDatabase
{
    List<ITable> getTables();
}
