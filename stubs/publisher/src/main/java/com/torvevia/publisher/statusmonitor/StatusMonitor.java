// Stand-in for the publishing library's status monitor: polls a job's status until it ends.
package com.torvevia.publisher.statusmonitor;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import com.torvevia.publisher.exception.PublishingException;

public class StatusMonitor
{
    static final long POLL_MILLIS = 100;

    public interface StatusQueryer
    {
        /** The JobStatus of each job (Integer), keyed by the job. */
        Map queryForStatus(Collection jobs);
    }

    /**
     * Polls until the job succeeds (true) or fails (false); without a time limit (null) it waits
     * as long as the job runs, else it gives up (false) once the limit has passed or when interrupted.
     */
    public static boolean waitForJobToComplete(int jobID, StatusQueryer queryer, Long timeLimitMillis)
        throws PublishingException.JobStatusNotFound
    {
        Integer job = Integer.valueOf(jobID);
        long end = timeLimitMillis == null ? Long.MAX_VALUE : System.currentTimeMillis() + timeLimitMillis.longValue();
        while (true)
        {
            JobStatus status = (JobStatus) queryer.queryForStatus(Collections.singletonList(job)).get(job);
            if (status == null || status.getJobID() != jobID)
            {
                throw new PublishingException.JobStatusNotFound(jobID);
            }
            if (status.getStatus() == JobStatus.SUCCESS)
            {
                return true;
            }
            if (status.getStatus() == JobStatus.FAILURE || System.currentTimeMillis() >= end)
            {
                return false;
            }
            try
            {
                Thread.sleep(POLL_MILLIS);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
