// Stand-in for the publishing library's job status: a job and its status code.
package com.torvevia.publisher.statusmonitor;

public class JobStatus
{
    public static final int RUNNING = 0;
    public static final int SUCCESS = 1;
    public static final int FAILURE = 3;

    private final int m_jobID;
    private final int m_status;

    public JobStatus(int jobID, int status)
    {
        m_jobID = jobID;
        m_status = status;
    }

    public int getJobID()
    {
        return m_jobID;
    }

    public int getStatus()
    {
        return m_status;
    }
}
