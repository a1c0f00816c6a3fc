package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystemFactory;

/**
 * The factory responsible for creating the Crystal Reports processing subsystem.
 */
public class CrystalReportsSubsystemFactory implements IProcessingSubsystemFactory
{
   
    /**
     * Constructs a new CrystalReportsProcessingSubsystem.
     * @return the IProcessingSubsystem to be used by the processing subsystem host. 
     */
    public IProcessingSubsystem newProcessingSubsystem()
    {
        // Every call builds a new, independent subsystem instance. Nothing is cached or shared
        // between calls.
        return new CrystalReportsProcessingSubsystem();
    }
}
