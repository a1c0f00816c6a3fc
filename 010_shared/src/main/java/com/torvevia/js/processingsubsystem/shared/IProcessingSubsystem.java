/*
 * Declares a pluggable job processor: validate checks configuration through an IConfigHelper, run
 * works through a host and returns an IJobStatus, and stop returns a boolean.
 */
package com.torvevia.js.processingsubsystem.shared;

import com.torvevia.js.processingsubsystem.shared.provided.IConfigHelper;
import com.torvevia.js.processingsubsystem.shared.provided.IJobStatus;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;

public abstract interface IProcessingSubsystem
{
  public abstract boolean stop();

  public abstract boolean validate(IConfigHelper configHelper);

  public abstract IJobStatus run(IProcessingSubsystemHost host);
}
