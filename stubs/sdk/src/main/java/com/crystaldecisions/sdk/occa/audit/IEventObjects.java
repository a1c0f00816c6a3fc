// Stand-in for the SDK's list of audit events.
package com.crystaldecisions.sdk.occa.audit;

public interface IEventObjects
{
    IEventObject add(int eventTypeId, String sessionCuid, String objectCuid, long startTime, int duration,
                     String userCuid, int status);

    int size();

    Object get(int index);

    void clear();

    /** Adds an event made elsewhere. */
    void add(IEventObject event);
}
