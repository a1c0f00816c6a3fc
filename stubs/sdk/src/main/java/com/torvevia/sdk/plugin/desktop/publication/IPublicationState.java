// Stand-in for the SDK's state of a publication's last run.
package com.torvevia.sdk.plugin.desktop.publication;

public interface IPublicationState
{
    int getScheduleStatus();
}
