/*
 * Supplies platform-search scheduling work: each call to newProcessingSubsystem builds a new
 * PlatformSearchSchedulingProcessingSubsystem, so instances share no state.
 */
package com.torvevia.js.processingsubsystem.procPlatformSearch;

import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystemFactory;

public class PlatformSearchSchedulingFactory implements IProcessingSubsystemFactory
{
	public IProcessingSubsystem newProcessingSubsystem() {
		return new PlatformSearchSchedulingProcessingSubsystem();
	}
}
