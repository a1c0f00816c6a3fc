// Stand-in for the SDK's audit event detail.
package com.crystaldecisions.sdk.occa.audit;

public interface IEventDetail
{
    int getDetailTypeID();

    String getDetailValue();

    int getBunch();
}
