// Stand-in for the SDK's list of audit event details.
package com.crystaldecisions.sdk.occa.audit;

public interface IEventDetails
{
    IEventDetail add(int detailTypeId, String value);

    IEventDetail add(int detailTypeId, String value, int bunch);

    int size();

    Object get(int index);
}
