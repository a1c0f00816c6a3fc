/*
 * Entry point that the job server calls for a Webi job. It builds a PublishingHelper and loads the
 * job object with the user session. It then runs a Publishing job for publications or a Scheduling
 * job otherwise, and rejects global delivery rule jobs. Any throwable becomes a Failure or
 * FailureButRetry status, with its message stored on the host.
 */
package com.torvevia.js.child.webi;

import com.torvevia.js.child.webi.publishing.Publishing;
import com.torvevia.js.child.webi.scheduling.Scheduling;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.provided.IConfigHelper;
import com.torvevia.js.processingsubsystem.shared.provided.IJobStatus;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationInfo;
import com.sap.tracelog.Scope;
import com.sap.tracelog.TraceLog;

public class PublishingSubsystem implements IProcessingSubsystem
{

    /**
     * Kept in a field so that stop, which the host calls separately, can reach the running job.
     */
    private CommonBase job = null;

    @Override
    public IJobStatus run(IProcessingSubsystemHost ipsshost)
    {
        Scope.Scoper scope = TraceLog.L.scope(this.getClass().getName() + ".run()");
        boolean retryAllowed = false;
        try
        {
            PublishingHelper helper = new PublishingHelper(ipsshost);
            int id = Integer.parseInt(ipsshost.getObjectID());
            WebiSessionHelper sessionHelper = helper.getUserSessionHelper();
            IInfoObject instance = (IInfoObject) sessionHelper.queryIInfoObjects(id).get(0);
            // Read before dispatch. An earlier failure, in helper construction or the query,
            // leaves it false and so reports plain Failure.
            retryAllowed = instance.getSchedulingInfo().getRetriesAllowed() > 0;
            helper.setMasterDocument(instance);
         
            if (((IPublicationInfo) instance).isPublicationJob())
            {
                job = new Publishing(helper);
            }
            else if (((IPublicationInfo) instance).isPublicationGlobalDeliveryRuleJob())
            {
                TraceLog.XL("GlobalDeliveryRule is not yet implemented");
                throw new UnsupportedOperationException("GlobalDeliveryRule is not yet implemented");
            }
            else
            {
                job = new Scheduling(helper);
            }
            job.run();
            scope.setResult("leaving publishing subsystem");
        }
        catch (Throwable t)
        {
            TraceLog.XL(t, t.getMessage());
            // Falls back to the exception's toString when it has no localized message, so the
            // status text is not null.
            ipsshost.setStatusInfo(t.getLocalizedMessage()!=null?t.getLocalizedMessage():"exception raised: " + t.toString());
            if (retryAllowed)
            {
                scope.setError("job status : failure but retry");
                return IJobStatus.FailureButRetry;
            }
            scope.setError("job status : failure");
            return IJobStatus.Failure;
        }
        finally
        {
            if (job != null)
            {
                // Runs on success and on failure, but only once a job was created; a failure
                // before that point does not finish the helper here.
                job.finish();
            }
            scope.close();
        }
        return IJobStatus.Success;
    }

    @Override
    public boolean stop()
    {
        // Before a job exists there is nothing to stop, so it reports true.
        return job == null ? true : job.stop();
    }

    @Override
    public boolean validate(IConfigHelper i_configHelper)
    {
        // Always reports the configuration as invalid.
        return false;
    }
}
