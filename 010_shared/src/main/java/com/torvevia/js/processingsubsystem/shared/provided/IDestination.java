/*
 * Declares delivery to a destination on the host: files are added with a target name, locale and
 * encryption flag, then delivered, and schedule options can be read and submitted.
 */
package com.torvevia.js.processingsubsystem.shared.provided;

import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;

import java.util.Locale;

public abstract interface IDestination
{
  public abstract boolean areDestinationsInitialized();

  public abstract boolean hasDestinationInfo();

  /**
   * Returns a boolean for each added file; the locale and encryption flag apply to that file only.
   */
  public abstract boolean addFileForDelivery(String sourceFile, String targetName, Locale locale, boolean encryptFile);

  public abstract boolean deliverResultsToDestination();

  /**
   * Same delivery, but writes the extra audit info URL and error text into the caller's buffers.
   */
  public abstract boolean deliverResultsToDestination(StringBuffer extraAuditInfoUrl, StringBuffer errorMessage);

  public abstract String getDestinationName();

  public abstract IDestinationScheduleOptions getDestinationScheduleOptions();

  public abstract void submitDestinationScheduleOptions();
}
