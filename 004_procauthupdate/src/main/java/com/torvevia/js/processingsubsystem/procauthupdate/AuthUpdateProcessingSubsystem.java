/*
 * Runs one scheduled admin-tool job that has a security plugin refresh its group membership, with
 * or without user aliases. run finds the job's own object through the host's object ID and picks
 * the mode from that object's parent CUID. It reads the plugin name from the admin-tool args and
 * passes the session, the InfoStore, the mode and the name to UpdateAuthPlugin. Any SDKException
 * ends as a Failure status, with its localized message set on the host; otherwise the job returns
 * Success.
 */
package com.torvevia.js.processingsubsystem.procauthupdate;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.provided.IConfigHelper;
import com.torvevia.js.processingsubsystem.shared.provided.IJobStatus;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.torvevia.sdk.plugin.desktop.admintool.IAdminTool;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class AuthUpdateProcessingSubsystem implements IProcessingSubsystem {

	static private final ILogger LOG = LoggerManager.getLogger("com.torvevia.js.child.processingsubsystem.procAuthUpdate");
	public AuthUpdateProcessingSubsystem() {
		LOG.info("procAuthUpdate created");
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem#run(com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost)
	 */
	public IJobStatus run(IProcessingSubsystemHost i_pssHost) {

		// The status starts as Success and only the SDKException handler changes it; other
		// exception types are not caught here.
		IJobStatus status = IJobStatus.Success;
		LOG.info("Running procAuthUpdate");
	    
		try {
			UpdateAuthPlugin engine = new UpdateAuthPlugin();
			IEnterpriseSession enterpriseSession = i_pssHost.getUserEnterpriseSession();

			IInfoStore infoStore = (IInfoStore) enterpriseSession.getService("InfoStore");
			String objectID = i_pssHost.getObjectID();
			// The parent CUID of the job's object tells which of the two admin tools was
			// scheduled.
			IInfoObjects infoObjectColl = infoStore.query("select static from ci_appobjects where si_id=" + objectID);
			// This check runs only when the JVM has assertions enabled.
			assert( infoObjectColl.size() > 0 );

			IInfoObject infoObject = (IInfoObject)infoObjectColl.get(0);
			String mode;
			String objParentCuid = infoObject.getParentCUID();
			// Each parent CUID maps to the mode string that UpdateAuthPlugin matches; any other
			// parent raises InvalidArg, which the catch turns into Failure.
			if( objParentCuid.equals(UpdateAuthPlugin.CUID_ADMINTOOL_OBJECT_UPDATE_GROUP_MEMBERSHIP) )
			    mode = UpdateAuthPlugin.PARAM_UPDATE_GROUP_MEMBERSHIP;
			else if( objParentCuid.equals(UpdateAuthPlugin.CUID_ADMINTOOL_OBJECT_UPDATE_GROUP_MEMBERSHIP_AND_USER_ALIASES) )
			    mode = UpdateAuthPlugin.PARAM_UPDATE_GROUP_MEMBERSHIP_AND_USER_ALIASES;
			else
				throw new SDKException.InvalidArg(objParentCuid);

			String argString = null;
			
			// Only IAdminTool objects supply args; for any other type argString stays null and the
			// job fails with InvalidArg.
			if (infoObject instanceof IAdminTool)
	        {
	            IAdminTool adminObj = (IAdminTool)infoObject;
	            argString = adminObj.getArgs();
	        }
			if (argString == null)
			    throw new SDKException.InvalidArg(argString);

			// The single argument is the security plugin name, passed as the one-element array
			// that runEx requires.
			engine.run(i_pssHost, enterpriseSession, infoStore, mode, new java.lang.String[] {argString});
		} catch (SDKException e)
		{
		    LOG.error("Error in Processing: ", e);
		    i_pssHost.setStatusInfo(e.getLocalizedMessage());
		    status = IJobStatus.Failure;
		}
		return status;
	}
	
	/* (non-Javadoc)
	 * @see com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem#stop()
	 */
	public boolean stop() {
		return false;
	}

	public boolean validate(IConfigHelper i_configHelper) {
		return false;
	}
}
