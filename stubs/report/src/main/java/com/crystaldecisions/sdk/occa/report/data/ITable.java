// Stand-in for the report SDK's database table of a report.
package com.crystaldecisions.sdk.occa.report.data;

public interface ITable
{
    TableConnection getConnection();

    String getQualifiedName();

    String getName();
}
