package com.torvevia.js.processingsubsystem.shared.provided;

import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

import java.util.Locale;

public abstract interface IDestination
{
  public abstract boolean areDestinationsInitialized();

  public abstract boolean hasDestinationInfo();

  /**
   * The locale is given per file, so files queued for one delivery can differ in locale.
   */
  public abstract boolean addFileForDelivery(String sourceFile, String targetName, Locale locale, boolean flag);

  public abstract boolean deliverResultsToDestination();

  /**
   * Same delivery, but writes error and status text into buffers the caller supplies.
   */
  public abstract boolean deliverResultsToDestination(StringBuffer errorMessage, StringBuffer statusMessage);

  public abstract String getDestinationName();

  public abstract IDestinationScheduleOptions getDestinationScheduleOptions();

  public abstract void submitDestinationScheduleOptions();
}
