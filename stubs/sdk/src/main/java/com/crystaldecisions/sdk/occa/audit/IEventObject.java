// Stand-in for the SDK's audit event.
package com.crystaldecisions.sdk.occa.audit;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IEventObject
{
    IEventDetails getEventDetails() throws SDKException;

    int getEventTypeID() throws SDKException;

    String getSessionCUID();

    String getObjectCUID();

    long getStartTime();

    int getDuration();

    String getUserCUID();

    int getStatus();
}
