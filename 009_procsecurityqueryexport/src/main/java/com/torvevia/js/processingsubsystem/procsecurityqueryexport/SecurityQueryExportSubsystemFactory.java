/*
 * Gives the host a new SecurityQueryExportProcessingSubsystem on every call; instances are never
 * cached or reused.
 */
package com.torvevia.js.processingsubsystem.procsecurityqueryexport;

import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystemFactory;

public class SecurityQueryExportSubsystemFactory implements IProcessingSubsystemFactory {
	public IProcessingSubsystem newProcessingSubsystem() {
		return new SecurityQueryExportProcessingSubsystem();
	}
}
