// Stand-in for the SDK's event object that a job triggers.
package com.crystaldecisions.sdk.plugin.desktop.event.internal;

public interface IEventInternal
{
    void addTriggerAlertMessage(String message);

    void setTriggerEventSourceID(Integer sourceId);

    void setTriggerEventViewerURL(String url);

    void trigger();
}
