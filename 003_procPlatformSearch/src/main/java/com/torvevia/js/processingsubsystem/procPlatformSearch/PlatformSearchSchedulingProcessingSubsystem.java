/*
 * Runs one scheduled platform-search indexing window. run reads the scheduled object's parent and
 * duration, fails if a sibling with status 0 exists, then requires the PlatformSearchApplication
 * object to be in scheduled indexing mode. It sets the application's action to start and saves it,
 * sleeps for the configured minutes, then re-reads the application and sets the action to stop if
 * it is still scheduled. run assigns infoStore before any call to getAppObject, which depends on
 * it.
 */
package com.torvevia.js.processingsubsystem.procPlatformSearch;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.provided.IConfigHelper;
import com.torvevia.js.processingsubsystem.shared.provided.IJobStatus;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.sap.businessobjects.sdk.plugin.desktop.platform.search.searchapp.IPlatformSearchApplicationInfoObject;

public class PlatformSearchSchedulingProcessingSubsystem implements IProcessingSubsystem
{
	private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.js.child.processingsubsystem.procPlatformSearch");
	/**
	 * Set in run and read by getAppObject, so it must be assigned before that helper runs.
	 */
	private IInfoStore infoStore = null;
	/**
	 * Kept in a field so the interrupt handler can reset the action of the object that was
	 * started.
	 */
	private IPlatformSearchApplicationInfoObject appObject = null;
	private static final int INDEXING_TYPE_AUTO 	= 1;
	private static final int INDEXING_TYPE_NO 		= 0;
	
	private static final int ACTION_TYPE_START = 1;
	private static final int ACTION_TYPE_STOP = 0;
	
	private static final int INDEXING_TYPE_SCHEDULE = 2;
	
	public PlatformSearchSchedulingProcessingSubsystem() 
	{
		LOG.info("procPlatformSearch created");
	}
	public boolean stop() {
		return false;
	}
	public boolean validate(IConfigHelper i_configHelper) {
		return false;
	}
	public IJobStatus run(IProcessingSubsystemHost i_pssHost) 
	{	
		LOG.info(" Running procPlatformSearch");
		IEnterpriseSession uSession = i_pssHost.getUserEnterpriseSession();	 
		
		if (uSession == null){
		   	LOG.error(" The enterprise session is null. ");
		   	return IJobStatus.Failure;
		}
		
		String objectId = i_pssHost.getObjectID();
		
			try {
				infoStore = (IInfoStore) uSession.getService("InfoStore");
				
				// Fetches the parent id and duration for this job's object; get(0) expects the
				// query to match it.
				IInfoObjects objs = infoStore.query("select si_parentid,SI_PLATFORM_SEARCH_SCHEDULE_DURATION from ci_infoobjects where si_id="+objectId);
	            IInfoObject obj = (IInfoObject)objs.get(0);
	            /* Fail the job if another instance of it is already running. */
	            try {
	            	// A NumberFormatException from a non-numeric object id, or any other exception
	            	// from the check, is printed and the job carries on.
	            	boolean instanceStatus = ensureSingleRunningInstance(infoStore, Integer.valueOf(objectId),obj.getParentID());
    	         if(!instanceStatus){
    	        	LOG.error(" Failing the Job as Multiple instances of the Job are runnning. ");
    	         	return IJobStatus.Failure;
         	        }
                } 
	            catch (NumberFormatException e) {
    	          e.printStackTrace();
    	        } 
	            catch (Exception e) {
	           e.printStackTrace();
    	        } 
	            
				appObject = getAppObject();
				
				int indexingType = appObject.getIndexingType();
				LOG.info(" indexingType is "+indexingType);
				
				// Only types 0 and 1 are rejected here; any other value, including 2, goes on.
				if(indexingType == INDEXING_TYPE_AUTO || indexingType == INDEXING_TYPE_NO )
				{
				 LOG.error(" indexing Type has not been set to scheduling.");
				 return IJobStatus.Failure;
				}	
				
				String duration  = obj.properties().getString("SI_PLATFORM_SEARCH_SCHEDULE_DURATION");
				// For example, a duration of "30" gives a sleep of 30 * 60 * 1000 = 1,800,000 ms.
				long scheduleDuration = Long.valueOf(duration);
				// set action type to start
				appObject.setActionType(ACTION_TYPE_START);
				appObject.save();
				// duration is in minutes
				Thread.sleep(scheduleDuration*60*1000);
				// set action type to stop if indexing is still scheduled
				appObject = getAppObject();
				indexingType = appObject.getIndexingType();
				if(indexingType == INDEXING_TYPE_SCHEDULE){
				appObject.setActionType(ACTION_TYPE_STOP);
				appObject.save();
				}
				
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag that Thread.sleep cleared, so callers can still see it.
			Thread.currentThread().interrupt();
			// The wait was cut short: set the action type back to stop and fail the job.
			try {
				// appObject is always set here, because only the sleep throws InterruptedException
				// and it runs after the assignment.
				appObject.setActionType(ACTION_TYPE_STOP);
				appObject.save();
			} catch (SDKException e2) {
				e2.printStackTrace();
			}
			return IJobStatus.Failure;
		} catch (SDKException e1) {
			e1.printStackTrace();
			return IJobStatus.Failure;
		}  
	    LOG.info(" procPlatformSearch executed successfully ");
	    return IJobStatus.Success;
	}
	
	private IPlatformSearchApplicationInfoObject getAppObject() throws SDKException
	{
		// Queries the three tables for PlatformSearchApplication objects and returns the first
		// one.
		IInfoObjects appObjs = infoStore.query("SELECT SI_PLATFORM_SEARCH_INDEXING_TYPE,SI_PLATFORM_SEARCH_SCHEDULE_DURATION,SI_PLATFORM_SEARCH_SERVICE_CONTEXT_ACTION " +
	  		"FROM CI_APPOBJECTS, CI_InfoObjectS, CI_SYSTEMOBJECTS WHERE SI_KIND='PlatformSearchApplication'");
		return (IPlatformSearchApplicationInfoObject) appObjs.get(0);
	}
	
	private boolean ensureSingleRunningInstance(IInfoStore iStore,int thisInstanceID, int programObjID) throws Exception
    {   
		// Matches other objects under the same parent with schedule status 0, leaving out this
		// instance.
		String queryStr = 
       	 				"select si_id from ci_infoobjects where si_parentid=" +programObjID
       	 				+ " and si_schedule_status=0 " +
       	 				"and si_id != " +  thisInstanceID;
           	 

            IInfoObjects objs =null;
            try
            {
                objs = iStore.query(queryStr);
            }
            catch (SDKException ex)
            {
                // A failed query counts as a duplicate, so run fails the job.
                return false;
            }
            if (objs.size() <= 0)
            {
            	// No matching sibling, so this instance may go on.
            	return true;
            }
            return false;
        }
}
