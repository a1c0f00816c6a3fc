package com.torvevia.plugins.publishing.scheduling.implementation;

import com.torvevia.js.child.webi.PublishingSubsystem;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystemFactory;

/**
 * Default implementation of {@link IProcessingSubsystemFactory}. Returns the
 * {@link PublishingSubsystem} implementation of
 * {@link IProcessingSubsystem}.
 */
public class SchedulingSubsystemFactory implements IProcessingSubsystemFactory
{

	/**
	 * <p>
	 * Returns the subsystem for Webi scheduling.
	 * </p>
	 *
	 * @return the new instance of {@link PublishingSubsystem}
	 */

	public IProcessingSubsystem newProcessingSubsystem()
	{
		// Each call builds a new subsystem, so callers never share state through this factory.
		return new PublishingSubsystem();
	}
}
