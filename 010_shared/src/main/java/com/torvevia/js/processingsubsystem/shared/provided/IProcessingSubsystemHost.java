/*
 * Combines the audit, destination, file and event interfaces into the one host object passed to
 * IProcessingSubsystem.run. It adds status text, user and server sessions, the object id, alerts
 * and processing info.
 */
package com.torvevia.js.processingsubsystem.shared.provided;

import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IProcessingInfo;

public abstract interface IProcessingSubsystemHost
  extends IAudit, IDestination, IFile, IEvent
{
  public abstract void setStatusInfo(String statusInfo);

  public abstract IEnterpriseSession getUserEnterpriseSession();

  public abstract IEnterpriseSession getServerEnterpriseSession();

  public abstract String getObjectID();

  public abstract void addAlert(String title, String message);

  public abstract boolean isAlertNotificationEnabled();

  public abstract void setAlertNotificationBody(String body);

  public abstract void setProcessingInfo(IProcessingInfo processingInfo);
}
