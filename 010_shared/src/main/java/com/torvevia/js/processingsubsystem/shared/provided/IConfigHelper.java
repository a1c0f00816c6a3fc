/*
 * Supplies the processing configuration as an SDK IProperties; this is what
 * IProcessingSubsystem.validate receives.
 */
package com.torvevia.js.processingsubsystem.shared.provided;

import com.crystaldecisions.sdk.properties.IProperties;

public abstract interface IConfigHelper
{
  public abstract IProperties getProcessingConfig();
}
