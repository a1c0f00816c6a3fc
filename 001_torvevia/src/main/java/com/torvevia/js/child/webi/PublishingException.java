/*
 * Unchecked exception for publishing failures that also logs its message through TraceLog when it
 * is built.
 */
package com.torvevia.js.child.webi;

import com.sap.tracelog.TraceLog;

public class PublishingException extends RuntimeException
{
    static final long serialVersionUID = 1;
    public PublishingException(String s)
    {
	super(s);
	TraceLog.L(s);
    }
}
