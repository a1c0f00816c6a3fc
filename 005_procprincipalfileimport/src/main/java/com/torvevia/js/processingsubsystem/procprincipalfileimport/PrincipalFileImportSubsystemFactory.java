/*
 * Creates a new principal-file-import processing subsystem on every call and keeps no state of its
 * own.
 */
package com.torvevia.js.processingsubsystem.procprincipalfileimport;

import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystemFactory;

public class PrincipalFileImportSubsystemFactory implements IProcessingSubsystemFactory {
    // @Override - implements IProcessingSubsystemFactory
    public IProcessingSubsystem newProcessingSubsystem() {
        return new PrincipalFileImportProcessingSubsystem();
    }
}
