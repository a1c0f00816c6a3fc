/*
 * Acts as both factory and subsystem, so newProcessingSubsystem just returns a fresh instance. run
 * writes one small report into the host's temp folder, registers it for delivery and sets the
 * alert body before it looks at destinations. Without destination info it stops there with
 * success; otherwise it renames the mail attachment and asks the host to deliver.
 */
package com.torvevia.js.child;

import java.io.File;
import java.nio.file.Files;

import com.crystaldecisions.sdk.plugin.destination.common.IDestinationScheduleOptions;
import com.crystaldecisions.sdk.plugin.destination.smtp.IAttachments;
import com.crystaldecisions.sdk.plugin.destination.smtp.ISMTPOptions;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystemFactory;
import com.torvevia.js.processingsubsystem.shared.provided.IConfigHelper;
import com.torvevia.js.processingsubsystem.shared.provided.IJobStatus;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;

/**
 * A processing subsystem for the delivery tests, run by the child like any other: it writes
 * report.txt, hands it to the host for its destination (named object-ID.txt when mailed) and
 * sets the alert notification body.
 */
public class DeliveringSubsystem implements IProcessingSubsystemFactory, IProcessingSubsystem
{
    public IProcessingSubsystem newProcessingSubsystem()
    {
        return new DeliveringSubsystem();
    }

    public boolean stop()
    {
        return true;
    }

    /**
     * Accepts any configuration, so service validation never fails for this subsystem.
     */
    public boolean validate(IConfigHelper configHelper)
    {
        return true;
    }

    public IJobStatus run(IProcessingSubsystemHost host)
    {
        try
        {
            File report = new File(host.getTempDir(), "report.txt");
            Files.write(report.toPath(), ("report of object " + host.getObjectID()).getBytes());
            host.addFileForDelivery(report.getPath(), "frs://Output/report.txt", null, false);
            // The alert body is set before the destination check, so an alert can be sent even for
            // a job with no destination.
            host.setAlertNotificationBody("Report " + host.getObjectID() + " is ready.");
            if (!host.hasDestinationInfo())
            {
                return IJobStatus.Success;
            }
            IDestinationScheduleOptions options = host.getDestinationScheduleOptions();
            if (options instanceof ISMTPOptions)
            {
                IAttachments attachments = ((ISMTPOptions) options).getAttachments();
                // Clearing first leaves exactly one attachment, object-55.txt for job 55, whatever
                // the options held before.
                attachments.clear();
                attachments.add("text/plain", "object-" + host.getObjectID() + ".txt");
                // The changed options are handed back to the host here, before delivery, which is
                // what makes the mail test see the new attachment name.
                host.submitDestinationScheduleOptions();
            }
            // Delivery only starts when the destinations were set up; either step returning false
            // turns the run into a failure.
            return host.areDestinationsInitialized() && host.deliverResultsToDestination()
                ? IJobStatus.Success : IJobStatus.Failure;
        }
        catch (java.io.IOException e)
        {
            // A report that cannot be written fails the job rather than throwing out of run.
            return IJobStatus.Failure;
        }
    }
}
