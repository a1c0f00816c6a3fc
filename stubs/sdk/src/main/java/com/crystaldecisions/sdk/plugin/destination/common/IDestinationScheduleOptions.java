// Stand-in for the SDK's destination schedule options.
package com.crystaldecisions.sdk.plugin.destination.common;

public interface IDestinationScheduleOptions
{
}
