/*
 * Declares event hooks: a trigger check, plus messages and viewer URLs keyed by an int event id.
 */
package com.torvevia.js.processingsubsystem.shared.provided;

public abstract interface IEvent
{
  public abstract boolean shouldTriggerEvent();

  public abstract void addAlertableEvent(int eventId, String message);

  public abstract void addViewerUrltoEvent(int eventId, String viewerUrl);
}
