// Stand-in for the publishing library's exceptions.
package com.torvevia.publisher.exception;

public class PublishingException extends Exception
{
    public PublishingException(String message)
    {
        super(message);
    }

    public static class JobStatusNotFound extends PublishingException
    {
        public JobStatusNotFound(int jobID)
        {
            super("No status was found for job " + jobID + ".");
        }
    }
}
