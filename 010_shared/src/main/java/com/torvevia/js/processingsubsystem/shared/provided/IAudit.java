/*
 * Declares the host's audit calls: checks whether an event type or detail type is enabled, creates
 * audit events, and processes audit events.
 */
package com.torvevia.js.processingsubsystem.shared.provided;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.audit.IEventObject;

public abstract interface IAudit
{
  public abstract boolean isAuditEventEnabled(int eventType);

  public abstract boolean isAuditDetailEnabled(int detailType);

  public abstract boolean createAuditEvent(int eventType, String extraAuditInfoUrl, int duration, String errorMessage);

  /**
   * Unlike the boolean overload, this returns the SDK event object and can throw SDKException.
   */
  public abstract IEventObject createAuditEvent(int eventType, String sessionCuid, long startTime, int durationInMilliseconds, int status)
    throws SDKException;

  public abstract boolean processAuditEvents();
}
