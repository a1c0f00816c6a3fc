// Stand-in for the report SDK's universe of a view.
package com.crystaldecisions.sdk.occa.report.application.audit;

public interface IViewUniverseInfo
{
    String getCuid();

    String getName();
}
