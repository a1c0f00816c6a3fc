// Stand-in for the publishing service interface: runs publications on a publishing server.
package com.torvevia.sdk.oca2.publishing;

import com.crystaldecisions.sdk.exception.SDKException;
import com.torvevia.publisher.processing.ProcessingMain;

public interface IPublishingService
{
    void init(int serverGroupMode, int serverGroup) throws SDKException;

    String getServerName();

    ProcessingMain.JobStatusEnum getStatus(int publicationID);

    void prepareRerun(int publicationID) throws SDKException;

    void run(int publicationID) throws SDKException;
}
