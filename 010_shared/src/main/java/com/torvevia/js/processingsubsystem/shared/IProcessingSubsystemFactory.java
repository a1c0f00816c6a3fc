/*
 * Declares a factory whose single method creates a new IProcessingSubsystem.
 */
package com.torvevia.js.processingsubsystem.shared;

public abstract interface IProcessingSubsystemFactory
{
  public abstract IProcessingSubsystem newProcessingSubsystem();
}
