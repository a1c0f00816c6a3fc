/*
 * Enumerates the outcomes that IProcessingSubsystem.run returns, including a retryable failure.
 */
package com.torvevia.js.processingsubsystem.shared.provided;

public enum IJobStatus
{
  Invalid, FailureButRetry, Ignore, Failure, Success;
}
