package com.torvevia.js.child;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystemFactory;
import com.torvevia.js.processingsubsystem.shared.provided.IJobStatus;
import com.crystaldecisions.celib.commandline.ArgsReader;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAip.IJobListener;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAip.IJobPOA;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.audit.IEventDetails;
import com.crystaldecisions.sdk.occa.audit.IEventObject;
import com.crystaldecisions.sdk.occa.audit.IEventObjects;
import com.crystaldecisions.sdk.occa.audit.internal.EventObjects;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;
import com.crystaldecisions.thirdparty.org.omg.CORBA.SystemException;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POA;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POAPackage.ObjectNotActive;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POAPackage.ServantNotActive;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POAPackage.WrongPolicy;
import com.sap.tracelog.Scope;
import com.sap.tracelog.TraceLog;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.NDC;

/**
 * This class implements the CORBA IJob interface for running a single job.
 *
 * An instance is created for each job and registered with the IJobManager; it loads the
 * processing subsystem, runs it, audits the result and pushes the job status back to CMS.
 */
public class IJobImpl extends IJobPOA
{
  /** 
   * Standard constructor. 
   *
   * @param i_orb      ORB object.
   * @param i_mgr      JobManager object.
   * @param i_tempDir  Temp directory for this child.
   * @param i_argsReader Args reader.
   */
  public IJobImpl( ORB i_orb, IJobManager i_mgr, ArgsReader i_argsReader, String i_tempDir)
  {
  	m_logger.info("constructing new IJob");

    if (null == i_orb)
    {
      m_logger.info("i_orb is null: cannot proceed with initialization.");
      throw new NullPointerException("i_orb is null.");
    }

    if (null == i_mgr)
    {
      m_logger.info("i_mgr is null: cannot proceed with initialization.");
      throw new NullPointerException("i_mgr is null.");
    }

	if (null == i_argsReader)
	{
	  m_logger.info("i_argsReader is null: cannot proceed with initialization.");
	  throw new NullPointerException("i_argsReader is null.");
	}

    m_orb = i_orb;
    m_mgr = i_mgr;
    m_tempDir = i_tempDir;
    m_argsReader = i_argsReader;

    // Registered here; the finally block in run() removes it with delJob().
    m_mgr.addJob(this);
  }

  /**
   * @see IJob#sync()
   */
  public void sync()
  {
  	m_logger.info("not implemented yet!");
  }

  /**
   * @see IJob#run(IJobListener, String)
   */
  public void run( IJobListener i_pIListener, String i_propertyString)
  {
    Scope.Scoper scoper = TraceLog.M.scopeBuilder().scope("JSC_RunJob");

  	// These are declared outside the try so the catch blocks can build a fallback host from
  	// whatever was created before the failure.
  	RunJobInfo runJobInfo = null;
  	PushInfo pushInfo = null;
  	StatusInfo statusInfo = null;
 
    ProcessingSubsystemHost pssHost = null;
    // job status codes: 1 success, 2 failure, 3 ignored, 4 failure to be retried
    int status = 0;

    try
    {
      NDC.push("TID:" + Thread.currentThread().getId());

      m_runTimeMillis = System.currentTimeMillis();

      // m_orb is cleared by free() under the same lock.
      synchronized (this)
      {
        // Returning here still runs the finally block, so the listener is pushed an empty URL
        // batch, delJob() is called and free() runs again.
        if (m_orb == null)
        {
          m_logger.info("shutdown detected, aborting run");
          return;
        }

        // create the processing subsystem host
        runJobInfo = new RunJobInfo(i_propertyString); // Creating RunJobInfo object for current job
        pushInfo = new PushInfo();
        statusInfo = new StatusInfo();
        pssHost = new ProcessingSubsystemHost(m_mgr, m_argsReader, m_tempDir, runJobInfo, pushInfo, statusInfo);
      }

      PropertyBag infoObjectInfo = runJobInfo.getInfoObjectInfo();


	  // m_startTimeMillis is set at construction, so this is the wait between creation and run().
	  m_logger.info("create->start: " + Long.toString(m_runTimeMillis - m_startTimeMillis) + "ms");

      // add it to our list.
      m_mgr.runJob(this);

      m_mgr.isAuditEventEnabled(1011); // checks whether the job run event is audited

      // initialize the processing subsystem
      m_logger.info("initializing processing subsystem");
      IProcessingSubsystem pss = getProcessingSubsystem(pssHost);

      IJobStatus result = IJobStatus.Invalid;

 	  Date jobStartTime = new Date();
 	  Date jobEndTime = jobStartTime;

	  if ( null != pss)
	  {
	  	// Store PSS object in member variable so stop() can reach it.
	  	synchronized (this)
	  	{
	  		// Until this assignment, stop() only logs and returns.
	  		m_pss = pss;
	  	}

	  	// call the NON-GENERIC processing subsystem to do its thing
		m_logger.info("calling processing subsystem");

		// Get Start Time of the job.
	  	jobStartTime = new Date();

		result = pss.run(pssHost);

		// Get End Time of the job.
		jobEndTime = new Date();
		m_logger.info("returned from processing subsystem");

		// Process possible status code from Run()
		switch (result)
		{
			case Success:
				status = 1;

				// The checks run in order and each needs status still at 1. A failed event trigger
				// sets 2 and skips both notifications. A failed alert delivery sets 2 and skips
				// the success email. Only a failed success email gives 4.
				if (status == 1 && pssHost.shouldTriggerEvent())
				{
					m_logger.info("Trigger alertable event is detected.");
					boolean bEventResult = pssHost.triggerEvents();
					if (!bEventResult)
					{
						status  = 2;
						m_logger.info("Fail to trigger Alertable Events.");
					}
				}

				if (status == 1 && pssHost.isAlertNotificationEnabled() && pssHost.isAlertNotificationBodySet())
				{
					// Destinations that are not initialized count as a failed delivery.
					boolean deliveryResult = pssHost.areDestinationsInitialized()?pssHost.deliverAlertNotification():false;
					if (!deliveryResult)
						status  = 2;
				}

				if (status == 1 && pssHost.isEmailNotificationForSuccessEnabled())
				{
					boolean deliveryResult = pssHost.areDestinationsInitialized()?pssHost.deliverEmailNotification(true):false;
					if (!deliveryResult)
						status  = 4;
				}
				break;

			case Failure:
				// If it fails.

				status = 2;

				// A failure email that cannot be delivered moves status from 2 to 4, so CMS
				// retries the job.
				if (pssHost.isEmailNotificationForFailureEnabled())
				{
					boolean deliveryResult = pssHost.areDestinationsInitialized()?pssHost.deliverEmailNotification(false):false;
					if (!deliveryResult)
						status  =  4;
				}
				break;

			// Status is 4 whether or not the failure email goes out.
			case FailureButRetry:
				// If it fails but may be retried.

				status = 4;

				if (pssHost.isEmailNotificationForFailureEnabled())
				{
					boolean deliveryResult = pssHost.areDestinationsInitialized()?pssHost.deliverEmailNotification(false):false;
					if (!deliveryResult)
						status  = 4;
				}
				break;

			case Ignore:
				status = 3;
				break;
		}
	  }
	  else
 	  {
 	  	m_logger.info("failed to initialize processing subsystem");
	  	status = 2;
	  	pssHost.setStatusInfo(42254, null);
 	  }

	  // get Time difference between Job start time and end time.
	  int durationInMilliseconds = (int)(jobEndTime.getTime() - jobStartTime.getTime());

	  // audit status: 0 success, 1 failed, 2 failed but retry
	  int runEventStatus = 0;

	  m_logger.info("Auditing job status");

	  // Statuses 3 (ignored) and 0 (the PSS returned Invalid) have no case here, so both are
	  // audited as success.
	  switch (status)
	  {
	  	case 1:
	  		runEventStatus = 0;
	  		break;

	  	case 2:
	  		runEventStatus = 1;
	  		break;

	  	case 4:
	  		runEventStatus = 2;
	  		break;
	  }

	  try
	  {
	  	// Store Audit Events.

	    	 IEventObjects runEvents = new EventObjects();

	  	IEventObject runEvent = pssHost.createAuditEvent(1011,
	  													 pssHost.getSessionCUID(),
	  													 infoObjectInfo.getString(PropertyIDs.SI_CUID),
	  													 jobStartTime.getTime(),
	  													 durationInMilliseconds,
	  													 infoObjectInfo.getString(PropertyIDs.SI_USER_CUID),
	  													 runEventStatus,
	  													 runEvents);

  		IEventDetails runEventDetails = runEvent.getEventDetails();


  		// POSSIBLE AUDIT INFORMATION
  		//
  		// (1)  ERROR message (if needed).
  		// (2)  template CUID
  		// (3)  object name
  		// (4)  total file size

  		// Check to see if we need to store Object Name
		if (m_mgr.isAuditDetailEnabled(69))	// Returns TRUE/FALSE. checks the audit for object name
		{
			String objectName = pssHost.getObjectName();  // Object Name
			runEventDetails.add(69, objectName); // adds the object name to the event details.
		}

		// Check to see if we need to store template CUID
		if (m_mgr.isAuditDetailEnabled(12))	// Templated CUID
		{
			String templateCUID = infoObjectInfo.getString(PropertyIDs.SI_TEMPLATE_CUID);
			// A missing template CUID is still recorded, as the text "Internal Error".
			if (templateCUID == null)
				templateCUID = "Internal Error";

			runEventDetails.add(12, templateCUID);
		}

		long totalFilesSize = pssHost.getTotalFilesSize();

		String size = String.valueOf(totalFilesSize);

		// Check to see if we need to store total file size
		if (m_mgr.isAuditDetailEnabled(17)) // Total FileSize
			runEventDetails.add(17, size);

		// The status message is added only for runEventStatus 1 or 2.
		if (runEventStatus != 0) // If its Failed or Warning
		{
			if (m_mgr.isAuditDetailEnabled(1)) // If Status message is enabled include Info
			{
				String errorMessage = pssHost.getStatusMessage();
				runEventDetails.add(1, errorMessage);
			}
		}

		// Audit notification settings can force the event out even when event 1011 is not audited.
		// Success settings apply to runEventStatus 0, and failure settings apply to 1 and 2.
		boolean forceEvents = ( ( (runEventStatus == 0)
								&& pssHost.isAuditNotificationForSuccessEnabled() )
			                    || ( ( (runEventStatus == 1)
			                    	   || (runEventStatus == 2) )
			                        && pssHost.isAuditNotificationForFailureEnabled() ) );

		// When auditing succeeds, the return below still runs the finally block, which pushes the
		// status worked out above. A skipped or failed audit turns any status into 4 so CMS
		// retries the job.
		if ( m_mgr.isAuditEventEnabled(1011) || forceEvents)
		{
			// Short-circuit order: processAuditEvents() is called only when no shutdown is under
			// way and the total file size is non-negative.
			if ( m_mgr.ShutdownInitiated() || (totalFilesSize < 0) || !pssHost.processAuditEvents(runEvents, forceEvents) ) // checks for shutdown events.
			{
				m_logger.warn("No auditing done (shutting down["+ Boolean.valueOf(m_mgr.ShutdownInitiated()) +"], total files size[" + size + "]" + ").");
				
				// failed to audit, change status to failbutretry.
				status = 4;
				pssHost.setStatusInfo(45406, null);
			}
			else
			{
				// audit events notified.
				return;
			}
		}
	  }
	  catch (SDKException sdke)
	  {
		  	m_logger.error("run(): failed to audit job run. Reason: ", sdke);
		  	// failed to audit, change status to failbutretry.
		  	status = 4;
		  	pssHost.setStatusInfo(45406, null);
	  }
    }
    catch (SystemException systemException)
    {
      // CORBA system errors are treated like audit failures: status 4, so CMS retries.
      m_logger.error("Fail to audit: reason[" +
                     systemException.toString() +
                     "]. Job will fail and be retried by CMS.",
                     systemException);
      // failed to audit, change status to failbutretry.
      status = 4;
      // Raised while the host was constructed: a host that only sends back status information
      // is made from the info objects created before it, as for unexpected exceptions below.
      if (null == pssHost && null != statusInfo)
        pssHost = new ProcessingSubsystemHost(runJobInfo, pushInfo, statusInfo);
      if (null != pssHost)
        pssHost.setStatusInfo(45406, null);
    }
    catch (Throwable t)
    {
    	// Unexpected errors give status 2, a plain failure, unlike the audit failures above that
    	// give 4.
    	m_logger.error("Caught unexpected exception: ", t);
    	status = 2;
    	// pssHost is null only when the exception came before or during host construction. CMS
    	// then gets a status only if runJobInfo was built.
    	if (null == pssHost)
    	{
    		// We try one more time to create a new ProcessingSubsystemHost that does not do anything but
    		// send back status information to CMS. If this fails too, we just exit the job because we cant
    		// report any job status info back to CMS anyway.
    		m_logger.info("Failed to create ProcessingSubsystemHost due to an unexpected exception.");
    		try
    		{
	    		if ( null != runJobInfo)
	    		{
	    			// create default pushInfo if it didnt get created...
	    			if ( null == pushInfo)
	    			{
	    				pushInfo = new PushInfo();
	    			}

	    			// create default statusInfo if it didnt get created..
	    			if ( null == statusInfo)
	    			{
	    				statusInfo = new StatusInfo();
	    			}

	    			// created under the same lock as the initial host.
	    			synchronized ( this )
	    			{
	    				pssHost = new ProcessingSubsystemHost(runJobInfo, pushInfo, statusInfo);

	    				ArrayList<String> substitutionStrings = new ArrayList<String>();
	    				substitutionStrings.add(t.toString());

	    				pssHost.setStatusInfo(65204, substitutionStrings);
	    			}
	    		}
	    		else
	    		{
	    			m_logger.error("RunJobInfo is null fatal failure in ProcessingSubsystemHost creation.");
	    		}
	    	}
    		catch (Throwable t2)
    		{
    			m_logger.error("Failed second attempt to create ProcessingSubsystemHost due to an unexpected exception: ", t2);
    		}
    	}

    	else
    	{
    		ArrayList<String> substitutionStrings = new ArrayList<String>();
    		substitutionStrings.add(t.toString());

    		pssHost.setStatusInfo(65204, substitutionStrings);
    	}
    }
    finally
    {
     	try
    	{
     		String urlBatch = "";

     		// Without a host no status is set, and the listener still receives an empty URL batch.
     		if ( null != pssHost)
     		{
	     		pssHost.setStatus(status);

	      		urlBatch = pssHost.getPushURL();

	      		pssHost.cleanup();
     		}

      		m_logger.info("Got push back URL: [" + urlBatch + "].");
      		m_logger.info("Pushing status to CMS.");

      		// notify CMS
      		i_pIListener.push(urlBatch);
    	}
    	catch (oca_abuse oab)
    	{
      		m_logger.error("Failed to push status to CMS.", oab);
    	}
    	catch ( Throwable t)
    	{
      		m_logger.error("Failed to push. Caught unexpected exception: ", t);
    	}

      // remove ourself so the mgr doesn't know about us anymore.
      m_mgr.delJob(this);

      // free() clears m_orb under this object's lock, so any later run() on this instance aborts
      // at its m_orb check.
      try
      {
        free();
      }
      catch (Throwable t)
      {
      	m_logger.error("Failed free call. Caught unexpected exception: ", t);
      }

      m_endTimeMillis = System.currentTimeMillis();

	  m_logger.info("finished, runtime: " + Long.toString(m_endTimeMillis - m_runTimeMillis)
	        + "ms");

	  scoper.close();
      NDC.remove();
    }
  }

  /**
   * @see IJob#stop()
   */
  public void stop()
  {
  	try
  	{
	  	IProcessingSubsystem pss = null;

	  	// Read m_pss under the same lock run() writes it with, then call stop() outside the lock
	  	// so the PSS call does not hold this object's monitor.
	  	synchronized (this)
	  	{
	  		if ( null != m_pss)
	  		{
	  			pss = m_pss;
	  		}
	  		else
	  		{
	  			m_logger.info("stop() call received but PSS has not been initialized yet.");
	  			return;
	  		}
	  	}

	  	if ( pss.stop() )
	  	{
	    	m_logger.info("stop() call received and passed on to PSS successfully.");
	  	}
	  	else
	  	{
	  		m_logger.warn("stop() call received but PSS rejected instruction.");
	  	}
  	}
  	catch (Throwable t)
  	{
  		m_logger.error("stop() call received but an unexpected exception was thrown: ", t);
  	}
  }

  /**
   * @see IJob#kill()
   */
  public void kill()
  {
  	m_logger.info("kill() call received; forcefully exiting JJSC.");
    // This exits the whole JVM and ends every job in this process. No running run() reaches its
    // finally block to push status.
    System.exit(1);
  }

  /**
   *  Deactivates this servant in its POA and drops the ORB reference.
   *
   */
  public synchronized void free()
  {
    m_logger.info("Trying to deactivate ijob servant...");

    POA ijobPOA = _default_POA();

    try
    {
      // get the ID for this object in ijob POA
      byte[] poaID = ijobPOA.servant_to_id(this);

      // ask the POA to deactivate the object.
      ijobPOA.deactivate_object(poaID);
    }
    catch (ServantNotActive sna)
    {
    	m_logger.error("Exception caught while deactivating ijob servant: ", sna);
    }
    catch (ObjectNotActive ona)
    {
    	m_logger.error("Exception caught while deactivating ijob servant: ", ona);
    }
    catch (WrongPolicy wp)
    {
    	m_logger.error("Exception caught while deactivating ijob servant: ", wp);
    }

    m_logger.info("Successfully deactivated the ijob servant");

    // Guarded by this object's lock; run() reads it under the same lock to detect a freed job.
    m_orb = null;
  }

  private IProcessingSubsystem getProcessingSubsystem(ProcessingSubsystemHost i_pssHost)
  {
  	m_logger.info("start...");

    ClassLoader currentThreadCCL = Thread.currentThread().getContextClassLoader();
	ClassLoader currentClassCL = getClass().getClassLoader();

	m_logger.info("current thread ContextClassLoader[" + currentThreadCCL + "]; current class ClassLoader[" + currentClassCL + "].");


	URL pssClasspathURLs[] = i_pssHost.getPSSClasspathURLs();
	String pssFactoryClassName = i_pssHost.getPSSFactoryClassName();
	// The key joins the whole classpath and the factory class name, so each classpath gets its own
	// factory.
	String pssFactoryKey = Arrays.toString(pssClasspathURLs) + pssFactoryClassName;

	IProcessingSubsystemFactory pssFactoryInstance = null;

	// Factories are shared by all jobs in this process, one per key. The map is static, and every
	// access holds its lock.
	synchronized(m_pssFactoryMap)
	{
		m_logger.info("searching for pssFactoryKey[" + pssFactoryKey + "].");
		pssFactoryInstance = m_pssFactoryMap.get(pssFactoryKey);
	}

	IProcessingSubsystem pssInstance = null;

	if (null == pssFactoryInstance)
	{
		m_logger.info("initializing class loader with parent class loader [" + currentClassCL + "]");

		// all the directories and archive files referenced by the URLs must be implicitly trusted.
		URLClassLoader pssCL = new URLClassLoader(pssClasspathURLs, currentClassCL);

		m_logger.info("loading processing subsystem factory using " + "pssCL[" + pssCL + "] with parentCL[" + pssCL.getParent() + "].");

		// The class is loaded outside the map lock, so two threads may load it at once. The
		// recheck below keeps the first factory stored and drops the other.
		try
		{
			Class pssFactoryClass = pssCL.loadClass(pssFactoryClassName);

			pssFactoryInstance = (IProcessingSubsystemFactory) pssFactoryClass.newInstance();

			synchronized(m_pssFactoryMap)
			{
				m_logger.info("adding entry for pssFactoryKey[" + pssFactoryKey + "].");

				IProcessingSubsystemFactory existingPssFactoryInstance = m_pssFactoryMap.get(pssFactoryKey);

				if (null == existingPssFactoryInstance)
				{
					// successfully added to map.
					m_pssFactoryMap.put(pssFactoryKey, pssFactoryInstance);

					m_logger.info("successfully added entry for pssFactoryKey[" + pssFactoryKey + "].");
				}
				else
				{
					pssFactoryInstance = existingPssFactoryInstance;

					m_logger.info("a different thread already added an entry for pssFactoryKey[" + pssFactoryKey + "].");
				}
			}
		}
		catch (ClassNotFoundException cnfe)
		{
			m_logger.error("failed to load processing subsystem factory: ClassNotFoundException: ", cnfe);
		}
		catch (IllegalAccessException iae)
		{
			m_logger.error("failed to load processing subsystem factory: IllegalAccessException: ", iae);
		}
		catch (InstantiationException ie)
		{
			m_logger.error("failed to load processing subsystem factory: Instantiation Exception: ", ie);
		}
		finally
		{
			// The loader stays open only while the map holds the factory it loaded.
			if (null == pssFactoryInstance || pssFactoryInstance.getClass().getClassLoader() != pssCL)
			{
				try
				{
					pssCL.close();
				}
				catch (IOException ioe)
				{
					m_logger.error("failed to close processing subsystem class loader: ", ioe);
				}
			}
		}
	}

	if (null != pssFactoryInstance)
	{
		// let the processing subsystem load its classes through the factory's class loader.
		currentThreadCCL = pssFactoryInstance.getClass().getClassLoader();

		m_logger.info("setting current thread ContextClassLoader[" + currentThreadCCL + "] with parentCL[" + currentThreadCCL.getParent() + "].");

		// The thread keeps this loader after the method returns, so pss.run() and later work on
		// this thread resolve classes through it.
		Thread.currentThread().setContextClassLoader(currentThreadCCL);

		m_logger.info("loading processing subsystem");

		pssInstance = pssFactoryInstance.newProcessingSubsystem();

		m_logger.info("successfully retrieved processing subsystem");
	}

	// Null when the factory could not be loaded; run() then sets status 2.
	return pssInstance;
  }

  /**
   * Non-null until free(); read and cleared only under this object's lock.
   */
  private ORB m_orb = null;

  // Job manager this object is registered with.
  private final IJobManager m_mgr;

  // Processing subsystem running this job.
  private IProcessingSubsystem m_pss = null;

  // Mapping from our pss factory key to Loaded Object.
  private static HashMap<String, IProcessingSubsystemFactory> m_pssFactoryMap = new HashMap<String, IProcessingSubsystemFactory>();

  // Temp directory for this child.
  private final String m_tempDir;

  // Command line args reader.
  private final ArgsReader m_argsReader;

  public final long m_startTimeMillis = System.currentTimeMillis();
  private long m_runTimeMillis = 0;
  private long m_endTimeMillis = 0;
  private ILogger m_logger = LoggerManager.getLogger(IJobImpl.class);
}
