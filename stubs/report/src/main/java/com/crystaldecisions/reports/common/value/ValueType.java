// Stand-in for the report engine's value types.
package com.crystaldecisions.reports.common.value;

public enum ValueType
{
    number, currency, bool, date, time, string, dateTime
}
