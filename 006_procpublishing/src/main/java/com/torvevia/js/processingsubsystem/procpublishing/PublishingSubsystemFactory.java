/*
 * Each call to newProcessingSubsystem returns a new PublishingProcessingSubsystem, so no instance
 * is shared between calls.
 */
package com.torvevia.js.processingsubsystem.procpublishing;

import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystemFactory;

public class PublishingSubsystemFactory implements IProcessingSubsystemFactory
{
	public IProcessingSubsystem newProcessingSubsystem()
	{
		return new PublishingProcessingSubsystem();
	}
}
