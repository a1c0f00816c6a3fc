// Stand-in for the SDK's scheduling info of an object (its SI_SCHEDULEINFO bag).
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.properties.IProperties;

public interface ISchedulingInfo
{
    int getServerGroupChoice();

    int getServerGroup();

    int getRetriesAllowed();

    IProperties properties();
}
