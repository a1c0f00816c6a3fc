// Stand-in for the publishing server's processing: the states of a publication run.
package com.torvevia.publisher.processing;

public class ProcessingMain
{
    public enum JobStatusEnum
    {
        UNKNOWN, RUNNING, SUCCESS, FAILURE
    }
}
