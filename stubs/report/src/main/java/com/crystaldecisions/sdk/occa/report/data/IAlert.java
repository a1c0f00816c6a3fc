// Stand-in for the report SDK's alert of a report.
package com.crystaldecisions.sdk.occa.report.data;

public interface IAlert
{
    String getName();

    /** The message of a triggered alert; null for an alert that is not triggered. */
    String getTriggeredMessage();

    Filter getAlertConditionFormula();

    boolean isEnable();

    void setEnable(boolean enable);

    Object clone(boolean deep);
}
