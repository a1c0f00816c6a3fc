/*
 * Creates a new AuthUpdateProcessingSubsystem on every call, so each returned subsystem is a
 * separate instance; the factory keeps no state of its own.
 */
package com.torvevia.js.processingsubsystem.procauthupdate;

import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystemFactory;

public class AuthUpdateSubsystemFactory implements IProcessingSubsystemFactory {

	/* (non-Javadoc)
	 * @see com.torvevia.js.processingsubsystem.shared.IProcessingSubsystemFactory#newProcessingSubsystem()
	 */
	public IProcessingSubsystem newProcessingSubsystem() {
		return new AuthUpdateProcessingSubsystem();
	}
}
