/*
 * Supplies replication subsystems to the processing host, building a fresh one on every request so
 * no subsystem state carries between calls.
 */
package com.torvevia.js.processingsubsystem.procreplication;

import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystemFactory;

/**
 * Factory for the replication processing subsystem.
 **/
public class ReplicationMain implements IProcessingSubsystemFactory
{
    /**
     * Empty because the factory keeps no fields.
     */
    public ReplicationMain()
    {
    }

    // Must implement.
    public IProcessingSubsystem newProcessingSubsystem()
    {
	return new ReplicationProcessingSubsystem();
    }
}
