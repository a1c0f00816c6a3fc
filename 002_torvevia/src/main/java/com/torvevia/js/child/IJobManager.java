/*
 * Runs a child process that takes string commands from a parent and hosts job objects over CORBA.
 * The constructor reads the command-line arguments, activates a Child servant and hands it to the
 * parent through handshake. request() handles each command. Some commands report the pid or the
 * load, or create a new IJob servant with its own temp directory. Others configure auditing,
 * destinations or the processing subsystem, store a token, or ask for shutdown. run() blocks in a
 * wait loop on this object's monitor until shutdown or an idle timeout, then deactivates the
 * servant and cleans up. Jobs move from a waiting set to a running set through addJob, runJob and
 * delJob. checkRunStatus frees jobs that waited too long, and the shared sets, flags and audit
 * caches are all guarded by the same monitor.
 */
package com.torvevia.js.child;

import com.torvevia.com.js.ParentChild.Child;
import com.torvevia.com.js.ParentChild.Parent;
import com.torvevia.com.js.ParentChild.ParentHelper;
import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.crystaldecisions.celib.commandline.ArgsReader;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.enterprise.ocaframework.WireOb3Unpacker;
import com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit.AuditEx2;
import com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit.AuditEx2Helper;
import com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit.SeqULongHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit.osca_audit_abuse;
import com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAip.IJob;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;
import com.crystaldecisions.thirdparty.org.omg.CORBA.SystemException;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POA;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POAPackage.ObjectNotActive;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POAPackage.ServantNotActive;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POAPackage.WrongPolicy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class IJobManager
{
	// Constructor.
	public IJobManager ( ORB i_orb, ArgsReader i_argsReader )
	{
		// Both arguments are checked before any field is assigned, so a null ORB or reader fails
		// fast with NullPointerException.
		m_logger.info("constructing new IJobManager");
		if (null == i_orb)
		{
			m_logger.info("i_orb is null: cannot proceed with initialization.");
			throw new NullPointerException("i_orb is null.");
		}
		if (null == i_argsReader)
		{
			m_logger.info("i_argsReader is null: cannot proceed with initialization.");
			throw new NullPointerException("i_argsReader is null.");
		}
		m_argsReader = i_argsReader;

		String parentIOR   = i_argsReader.getArg( "parentIOR" );
		String pid         = i_argsReader.getArg( "childPID", "unknown" );
		String tempDir     = i_argsReader.getArg( "dir", "" );
		// Both timeouts are read in seconds and default to 120 each.
		int runTimeout     = i_argsReader.getArg( "childProcTimeOut" , 120 );
		int pingTimeout    = i_argsReader.getArg( "pipeTimeOut", 120 );
		
		String fileSep = System.getProperties().getProperty( "file.separator" );
		// Each child gets its own subdirectory named after its pid, for example dir "/tmp" and pid
		// "42" give "/tmp/42" on Unix. Without a dir argument it becomes "/42", or "/unknown" if
		// the pid is also missing.
		tempDir = tempDir + fileSep + pid;
		
		m_orb          = i_orb;
		m_tempDir      = tempDir;
		m_pid          = pid;
		
		long runTimeoutMillis = runTimeout * 1000;
		// The run timeout has a floor of 30 s: a 10 s setting gives 10000 ms, which is raised to
		// 30000, while the default 120 gives 120000.
		if (runTimeoutMillis < 30000) // don't consider runTimeout smaller than 30 seconds
			runTimeoutMillis = 30000;
		m_runTimeoutMillis = runTimeoutMillis;
		
		long pingTimeoutMillis = pingTimeout * 1000;
		// The ping timeout has a floor of 5 s: a 2 s setting gives 2000 ms, which is raised to
		// 5000.
		if (pingTimeoutMillis < 5000) // don't consider pingTimeout smaller than 5 seconds
			pingTimeoutMillis = 5000;
		m_pingTimeoutMillis = pingTimeoutMillis;
		
		m_childImpl = new ChildImpl( this );
		// The servant is activated on the ORB before the handshake, so the parent gets a live
		// reference it can call back on.
		m_child = m_childImpl._this( m_orb );
		
		// The task is only created here; it is not scheduled until run() starts.
		m_runStatusTask = new RunStatusTimerTask(this);
		
		// string_to_object may return null. Check for it.
		com.crystaldecisions.thirdparty.org.omg.CORBA.Object parentObj = m_orb.string_to_object( parentIOR );
		// If the IOR cannot be resolved or narrowed, no handshake happens but construction still
		// completes.
		if( parentObj != null )
		{
		    Parent parent = ParentHelper.narrow( parentObj );
		    if( parent != null )
		        parent.handshake( m_child );
		}
	}
    
	// Handle methods (messages) that have been sent to us.
	public String request( String msg )
	{
		// Any unrecognised message returns "BAD"; a thrown exception returns a string starting
		// "Unexpected exception:" instead.
		String response = "BAD";

		try
		{
			// A null message throws NullPointerException here, which the outer catch turns into
			// the exception response.
			if( msg.equals(GETPID) )
				response = m_pid;

			else if( msg.startsWith("ACURL") )
			{
			    // The five-character prefix is stripped, and the rest is the packed auditing
			    // configuration. The reply is "OK" whether or not initialization succeeds.
			    String auditingConfigUrl = msg.substring(5);
			    if (initializeAuditingFromURL(auditingConfigUrl))
			        m_logger.info("Successfully initialized auditing");
			    else
			        m_logger.info("Failed to initialize auditing");
			    response = "OK";
			
			}

			else if( msg.equals(AUDITUPDATE) )
			{
				// Emptying the caches makes the next isAuditEventEnabled or isAuditDetailEnabled
				// call fetch fresh ids from the audit server.
				m_enabledAuditEventIds.clear();
				m_enabledAuditDetailIds.clear();
				response = "OK";
			}

			else if( msg.startsWith("DCURL") )
			{
			    String jsFriendlyName           = m_argsReader.getArg( "name", "UnknownJobServer" );
			    String destinationsConfigUrl    = msg.substring(5);
			    // The wrapper name is followed by every argument in " -name value" form, built by
			    // getCommandLine.
			    String commandLine              = "DestinationWrapper " + getCommandLine(m_argsReader);
    
				if (ProcessingSubsystemHost.initializeDestinations(commandLine, 
						                                           jsFriendlyName, 
						                                           destinationsConfigUrl,
						                                           m_logger))
				    m_logger.info("Successfully initialized destinations");
				else
				    m_logger.warn("Failed to initialize destinations");
				response = "OK";

			}

			else if( msg.equals(GETLOAD) )
			    response = Integer.toString( getLoad() );

			else if( msg.equals(GETIOR) )
			{
				// Only a GetIOR request and delJob refresh the idle clock; ping does not.
				m_lastPingMillis = System.currentTimeMillis();
				long cnt = 0;
				synchronized(this){
					// Each job gets the next number under the monitor, giving distinct names: with
					// m_tempDir "/tmp/42", the third request gets "/tmp/42/JOB3".
					m_jobCount++;
					cnt = m_jobCount;
				}
				String fileSep = System.getProperties().getProperty( "file.separator" );
				String tempDir = m_tempDir + fileSep + "JOB" + Long.toString(cnt);
				
				IJobImpl jobImpl = new IJobImpl(m_orb, this, m_argsReader, tempDir );
				IJob job = jobImpl._this( m_orb );
				
				// The reply is the stringified IOR of the newly activated IJob servant.
				response = m_orb.object_to_string( job );
			}

			else if( msg.startsWith("PCURL") ) {
			    
			    String pssConfigUrl = msg.substring(5);
			    
				// This inner catch makes a failing PCURL reply with an empty string rather than
				// the generic exception text.
				try {
                    // Whatever token the last TOKEN message stored is passed on, or null if none
                    // has arrived yet.
                    ProcessingSubsystemHelper pssHelper = new ProcessingSubsystemHelper(m_argsReader, 
                                                                                        m_serverToken, 
                                                                                        pssConfigUrl);
                    IProcessingSubsystem pss = pssHelper.getProcessingSubsystem();
                    if (pss.validate(pssHelper))
                        response = pssHelper.getProcessingConfigResult();
                    else
                        response = "";
                } catch (Throwable throwable) {
                    m_logger.error("Caught unexpected exception: ", throwable);
                    response = "";
                }
			}

			else if( msg.equals(SHUTDOWN) ) {
                // Shutdown only raises the flag and wakes run(), then replies at once. run() then
                // calls shutdown(true), which waits for the load to drain.
                synchronized (this) {
                    m_shutdownInitialized = true;
                    notifyAll();
                    response = "OK";
                }
			}

			else if( msg.equals(SHUTDOWNNOW) ) {
				// ShutdownNow sets m_quit without waiting for waiting or running jobs to finish.
				shutdown(false);
				response = "OK";
			}

			// Store the server token; it is passed on to the processing subsystem helper.
			else if( msg.startsWith("TOKEN") )
			{
				// The five-character prefix is stripped, and the remainder is kept as the token.
				m_serverToken = msg.substring( 5 );
				response = "OK";
			}
			
			else if( msg.equals( "ping" ) ) {
			    response = "OK";
			}
		}
		catch( Throwable throwable )
		{
			response = "Unexpected exception: " + throwable.toString();
			m_logger.error("Unexpected exception caught: ", throwable);
		}

		return response;
	}
	
	/**
	 * The method is synchronized, but wait() releases the monitor, so request handlers and job
	 * callbacks can still run. The method returns only after quitting.
	 */
	public synchronized void run() throws Exception {
	    
	    m_logger.info("IJobManager:run() starting...");
	    
	    // start timer for checking run status of all running jobs
	    long taskPeriod = m_runTimeoutMillis/10; 
		if(taskPeriod < 30000) // don't consider taskPeriod smaller than 30 seconds
			taskPeriod = 30000;
		// A zero delay makes the first run-status check happen immediately.
		m_runStatusTimer.schedule(m_runStatusTask, 0, taskPeriod);

		////////////////////////////////////////
		//
		//           TIMEOUT LOGIC
		//
		// timeout check is done every timeout period;
		// quit if there was no activity during the last timeout period
		// and no jobs are loaded.
		while (!m_quit )
		{
			try {
			    // The wait ends after the ping timeout or earlier on notifyAll from shutdown,
			    // delJob or the Shutdown command.
			    wait(m_pingTimeoutMillis); 
			} 
			catch (InterruptedException e) { 
			    
			}
			
			if (m_shutdownInitialized) {
	            // shutdown(true) re-enters this monitor and waits until the load reaches zero. It
	            // then sets m_quit, which ends this loop.
	            shutdown(true);	
			}

			// Check timeout if not in the middle of shutting down
			if ( !m_quit )
			{
			    // The child quits only when it has been idle past the ping timeout and no job is
			    // waiting or running. With a 120000 ms timeout and last activity 130 s ago, a load
			    // of 0 quits, while a load of 1 keeps running.
			    m_quit = (System.currentTimeMillis() - m_lastPingMillis > m_pingTimeoutMillis && getLoad() == 0);
			    
			    if (m_quit)
			        m_logger.info("timed out waiting for jobs");
			}
		}

		m_logger.info("stopping...");

		try {
			// Deactivate our child servant so that the ORB does not
			// run any pending requests on that servant.

			m_logger.info("Trying to deactivate child servant...");

			POA childPOA = m_childImpl._default_POA();
			byte[] POAId = childPOA.servant_to_id( m_childImpl );
			// Once the object is deactivated, the ORB dispatches no further requests to the Child
			// servant.
			childPOA.deactivate_object( POAId );

			m_logger.info("Successfully deactivated the child servant");

		} catch (ServantNotActive e) {
		    m_logger.error("ServantNotActive");
			throw e;
		} catch (ObjectNotActive e) {
		    m_logger.error("ObjectNotActive");
			throw e;
		} catch (WrongPolicy e) {
		    m_logger.error("WrongPolicy");
			throw e;
		} finally {
		    // The timer and task are cancelled and the processing subsystem is cleaned up whether
		    // or not deactivation succeeded.
		    m_runStatusTimer.cancel();
			m_runStatusTask.cancel(); 
		    
		    ProcessingSubsystemHost.cleanup(m_logger);	
		    
			m_logger.info( "...finished" );
		}

	}

	// order to shutdown, optionally waiting until no jobs are loaded
	public synchronized void shutdown(boolean i_waitForZeroLoad)
	{
	    if(i_waitForZeroLoad){
	        // Unlike the timer period, this poll interval has no floor: 120000 ms gives a 12000 ms
	        // wait. delJob's notifyAll can wake it sooner.
	        long checkPeriod = m_runTimeoutMillis / 10;
			// Wait for the load to clear out
			while (!m_quit && getLoad() > 0)
			{
				try { wait(checkPeriod); } catch (InterruptedException xn) { }
			}
	    }
		m_quit = true;
		// notifyAll wakes run() so it sees m_quit without waiting out its timeout.
		notifyAll();
	}
	
	// allow to check if a shutdown was requested
	public synchronized boolean ShutdownInitiated(){
		// Returns true as soon as Shutdown has been received, even while jobs are still draining.
		return m_shutdownInitialized || m_quit;
	}

	// IJobImpl is done waiting for the response to start executing 
	public synchronized void runJob(IJobImpl job){
		// The job moves from the waiting set to the running set, so it is no longer subject to
		// checkRunStatus.
		m_waitingToRunJobList.remove(job);
		m_runningJobList.add(job);
	}
	// add IJobImpl to the queue of pending client calls
	public synchronized void addJob(IJobImpl job){
		m_waitingToRunJobList.add(job);
	}
	// remove IJobImpl from either the list of pending client calls or running list
	public synchronized void delJob(IJobImpl job){
		// The job is removed from both sets, so the caller need not know which state it was in.
		// Removing a job that is absent changes nothing.
		m_runningJobList.remove(job);
		m_waitingToRunJobList.remove(job);
		m_lastPingMillis = System.currentTimeMillis();
		// Wakes run() and any shutdown(true) waiting for the load to reach zero.
		notifyAll();
	}
	
	// will verify if any jobs has stalled for much too long, and delete them if so
	// this won't touch running jobs, will only check jobs corresponding to 
	// a pending call by a client
	public void checkRunStatus(){
		// build list of stalled jobs to free
		HashSet<IJobImpl> freeList = new HashSet<IJobImpl>();
		
		// Stalled jobs are taken out of the waiting set under the lock, but free() is called after
		// the lock is released, so the monitor is not held during those calls.
		synchronized(this){
			Iterator<IJobImpl> i = m_waitingToRunJobList.iterator();
			while(i.hasNext()){
				IJobImpl job = i.next();
				long timespan = System.currentTimeMillis() - job.m_startTimeMillis;
				// A job that started 150 s ago under a 120000 ms run timeout has a timespan of
				// 150000, which exceeds the limit, so it is freed. Running jobs are never checked.
				if (timespan > m_runTimeoutMillis){ // waited too long: free the job
					freeList.add(job);
					i.remove();
				}
			}
		}
		
		for(Iterator<IJobImpl> i = freeList.iterator();i.hasNext(); ){
			IJobImpl job = i.next();
			job.free();
		}
		freeList.clear();
	}

    private synchronized boolean initializeAuditingFromURL( String i_auditingConfigURL )
    {
        WireOb3Unpacker wireOb3Unpacker = new WireOb3Unpacker();
        // A null configuration returns false before anything is unpacked.
        if (null == i_auditingConfigURL)
        {
            return false;
        }
        // Unpack auditing configuration URL
        wireOb3Unpacker.initialize(i_auditingConfigURL);
        PropertyBag auditingConfigBag = new PropertyBag();
        auditingConfigBag.unpack(wireOb3Unpacker);
        // Retrieve auditing IOR
        String auditingIOR = auditingConfigBag.getString(PropertyIDs.SI_SERVER_IOR);
        if (null == auditingIOR)
        {
            m_logger.warn("initializeAuditingFromURL(): failed to retrieve auditing IOR from auditing configuration bag.");
            return false;
        }
        // Retrieve audit interface.
        com.crystaldecisions.thirdparty.org.omg.CORBA.Object auditObj = m_orb.string_to_object(auditingIOR);
        // If the IOR does not resolve, the previous audit interface is kept.
        if( auditObj != null )
            m_iauditEx2 = AuditEx2Helper.narrow(auditObj);
        // Retrieve server type CUID.
        m_jsClientTypeCuid = auditingConfigBag.getString(PropertyIDs.SI_CUID);
        // A missing CUID returns false, but by this point the audit interface may already have
        // been replaced.
        if (null == m_jsClientTypeCuid)
        {
            m_logger.warn("initializeAuditingFromURL(): failed to retrieve job server client type CUID from auditing configuration bag.");
            return false;
        }
        // The name-to-CUID map is rebuilt from scratch on each successful load.
        m_nameToCuid.clear();
        // The source names and CUIDs are stored in sub bags.
        // We store these in a hash_map.
        PropertyBag configuredContainersBag = auditingConfigBag.getPropertyBag(PropertyIDs.SI_CONFIGURED_CONTAINERS);
        PropertyBag hostedServicesBag       = auditingConfigBag.getPropertyBag(PropertyIDs.SI_HOSTED_SERVICES);

        // Unpack configured containers.
        long totalContainers = configuredContainersBag.getLong(PropertyIDs.SI_TOTAL);
        // The sub-bags are keyed by 1-based decimal names: a total of 2 reads bags "1" and "2".
        for (long i = 0; i < totalContainers; ++i)
        {
            String containerBagName = Long.toString(i + 1);
            PropertyBag containerBag = configuredContainersBag.getPropertyBag(containerBagName);
            String sourceName = containerBag.getString(PropertyIDs.SI_NAME);
            String sourceCUID = containerBag.getString(PropertyIDs.SI_CUID);
            m_nameToCuid.put(sourceName, sourceCUID);
        }
        // Unpack hosted services.
        long totalServices = hostedServicesBag.getLong(PropertyIDs.SI_TOTAL);
        for (long i = 0; i < totalServices; ++i)
        {
            String serviceBagName = Long.toString(i + 1);
            PropertyBag serviceBag = hostedServicesBag.getPropertyBag(serviceBagName);
            String sourceName = serviceBag.getString(PropertyIDs.SI_NAME);
            String sourceCUID = serviceBag.getString(PropertyIDs.SI_CUID);
            // Hosted services are added after the containers, so a service with the same name
            // overwrites the container's CUID.
            m_nameToCuid.put(sourceName, sourceCUID);
        }
        return true;
    }
    
    
	public boolean isAuditEventEnabled( int i_eventTypeId )
	{
		synchronized(this)
		{
			// An empty cache means the ids were never loaded or were cleared by AuditUpdate, so
			// the method falls through to a server fetch.
			if( !m_enabledAuditEventIds.isEmpty() )
			{
				if( m_enabledAuditEventIds.contains(i_eventTypeId) )
					return true;
				else
				{
					m_logger.info( "isAuditEventEnabled(): audit event [" + i_eventTypeId + "] is not enabled." );
					return false;
				}
			}
			else
				m_logger.warn( "isAuditEventEnabled(): could not find any enabled audit event ids. Attempting to " +
						"retrieve info from server." );
		}
	
		// The fetch runs outside the monitor into a fresh set, and the cache is swapped in
		// afterwards.
		HashSet<Integer> enabledAuditEventIds = new HashSet<Integer>();
		
		// If the ids cannot be fetched, every event is reported enabled and the cache stays empty,
		// so the next call tries again.
		if( !getEnabledAuditEventIds(enabledAuditEventIds) )
			return true;
		
		synchronized(this)
		{
			m_enabledAuditEventIds = enabledAuditEventIds;
		}
		
		// If the server returns no ids, the cache stays empty, so every later call fetches again
		// and reports the event disabled.
		if( enabledAuditEventIds.contains(i_eventTypeId) )
			return true;
		else
		{
			m_logger.info( "isAuditEventEnabled(): audit event [" + i_eventTypeId + "] is not enabled." );
			return false;
		}
	}
	
	/**
	 * Follows the same cache, fetch and fallback steps as isAuditEventEnabled, but for audit
	 * detail type ids.
	 */
	public boolean isAuditDetailEnabled( int i_auditDetailId )
	{
		synchronized(this)
		{
			if( !m_enabledAuditDetailIds.isEmpty() )
			{
				if( m_enabledAuditDetailIds.contains(i_auditDetailId) )
					return true;
				else
				{
					m_logger.info( "isAuditDetailEnabled(): audit detail [" + i_auditDetailId + "] is not enabled." );
					return false;
				}
			}
			else
				m_logger.warn( "isAuditDetailEnabled(): could not find any enabled audit detail ids. Attempting " +
						"to retrieve info from server." );
		}
		
		HashSet<Integer> enabledAuditDetailIds = new HashSet<Integer>();
		
		// If the detail ids cannot be fetched, every detail is reported enabled and the cache
		// stays empty for the next call to retry.
		if( !getEnabledAuditDetailIds(enabledAuditDetailIds) )
			return true;
		
		synchronized(this)
		{
			m_enabledAuditDetailIds = enabledAuditDetailIds;
		}
		
		if( enabledAuditDetailIds.contains(i_auditDetailId) )
			return true;
		else
		{
			m_logger.info( "isAuditDetailEnabled(): audit detail [" + i_auditDetailId + "] is not enabled." );
			return false;
		}
	}
	
	/**
	 * Returns null for a name that was not in the last loaded configuration.
	 */
	public synchronized String getSourceCUID( String i_sourceName )
	{
		return m_nameToCuid.get(i_sourceName);
	}
	
	public synchronized String getClientTypeCUID()
	{
		return m_jsClientTypeCuid;
	}

	/**
	 * Fills the caller's set and returns true only when an audit interface exists, the server call
	 * succeeds and the array is not null. Otherwise, including on CORBA or audit exceptions, it
	 * returns false.
	 */
	private synchronized boolean getEnabledAuditEventIds( HashSet<Integer> o_enabledAuditEventIds )
	{
		SeqULongHolder enabledAuditEventIds = new SeqULongHolder();
		
		try
		{
			if( m_iauditEx2 == null        || 
				!m_iauditEx2.GetEnabledAuditEventIds(enabledAuditEventIds) ||
				enabledAuditEventIds.value == null )
			{
				return false;
			}
			
			for( int i = 0; i < enabledAuditEventIds.value.length; ++i )
				o_enabledAuditEventIds.add(enabledAuditEventIds.value[i]);
			
			return true;
		}
		catch( SystemException ex )
		{
			m_logger.error( "getEnabledAuditEventIds(): failure to retrieve enabled audit event ids: reason: [" +
					ex.toString() + "] CORBA minor code: [" + ex.minor + "]." );
		}
		catch( osca_audit_abuse ex )
		{
			m_logger.error( "getEnabledAuditEventIds(): failure to retrieve enabled audit event ids: reason: [" +
					ex.toString() + "]." );
		}

		return false;
	}
	
	/**
	 * Mirrors getEnabledAuditEventIds, but asks the server for audit detail type ids.
	 */
	private synchronized boolean getEnabledAuditDetailIds( HashSet<Integer> o_enabledAuditDetailIds )
	{
		SeqULongHolder enabledAuditDetailIds = new SeqULongHolder();
		
		try
		{
			if( m_iauditEx2 == null        || 
				!m_iauditEx2.GetEnabledAuditDetailTypeIds(enabledAuditDetailIds) ||
				enabledAuditDetailIds.value == null )
			{
				return false;
			}
			
			for( int i = 0; i < enabledAuditDetailIds.value.length; ++i )
				o_enabledAuditDetailIds.add(enabledAuditDetailIds.value[i]);
			
			return true;
		}
		catch( SystemException ex )
		{
			m_logger.error( "getEnabledAuditDetailIds(): failure to retrieve enabled audit detail ids: reason: [" +
					ex.toString() + "] CORBA minor code: [" + ex.minor + "]." );
		}
		catch( osca_audit_abuse ex )
		{
			m_logger.error( "getEnabledAuditDetailIds(): failure to retrieve enabled audit detail ids: reason: [" +
					ex.toString() + "]." );
		}

		return false;
	}
	
	public synchronized AuditEx2 getAuditInterface()
	{
		return m_iauditEx2;
	}
	
    /**
     * Builds " -name value" for each argument, leaving out the value when it is null. The order
     * follows the map's iteration order, for example " -name JS -dir /tmp".
     */
    private synchronized String getCommandLine(ArgsReader i_argsReader)
    {
        Map<String, String> argsMap = i_argsReader.getArgs();
        Set<String> argsNameSet = argsMap.keySet();
        
        Iterator<String> argsNameSetIterator = argsNameSet.iterator();
        StringBuffer commandLine = new StringBuffer();

        while (argsNameSetIterator.hasNext())
        {
            String name = argsNameSetIterator.next();  
            commandLine.append(" -" + name);
            
            String value = argsMap.get(name);
            
            if (null != value)
                commandLine.append(" " + value);
        }
        return commandLine.toString();
    }    
    
	/**
	 * The load counts jobs both waiting to run and running; run() and shutdown(true) use it to
	 * decide when to stop.
	 */
	private synchronized int getLoad(){
		return m_waitingToRunJobList.size() + m_runningJobList.size();
	}

	// THE FOLLOWING VARIABLES ARE MUTUALLY ACCESSED BY MULTIPLE THREADS
	// SO ALL SHOULD BE SYNCHRONIZED
	private HashMap<String,String> m_nameToCuid = new HashMap<String, String>();
	/**
	 * An empty set stands for "not loaded" and triggers a server fetch, not a "nothing enabled"
	 * answer.
	 */
	private HashSet<Integer> m_enabledAuditEventIds = new HashSet<Integer>();
	private HashSet<Integer> m_enabledAuditDetailIds = new HashSet<Integer>();
	
	private boolean m_quit = false;
	private boolean m_shutdownInitialized = false;

	/**
	 * The counter is static, so job numbers are shared by every manager in the JVM.
	 */
	private static long m_jobCount = 0;
	
	/**
	 * Holds jobs waiting for a client call before they start; only these are subject to the run
	 * timeout.
	 */
	private HashSet<IJobImpl> m_waitingToRunJobList = new HashSet<IJobImpl>(); 
	private HashSet<IJobImpl> m_runningJobList = new HashSet<IJobImpl>();

	/**
	 * At least 30000 ms. It limits how long a job may wait to start and sets the timer period.
	 */
	private final long m_runTimeoutMillis;
	
	private long m_lastPingMillis = System.currentTimeMillis(); // updated at GetIOR requests and when a job is completed (calls delJob)
	/**
	 * At least 5000 ms. It is both the wait interval in run() and the idle limit before quitting.
	 */
	private final long m_pingTimeoutMillis;

	private final TimerTask m_runStatusTask;
	/**
	 * A named Timer, so its background thread is easy to identify in thread dumps.
	 */
	private final Timer m_runStatusTimer = new Timer("IJobManager:CheckRunStatus");

	// command line arguments
	private final ArgsReader m_argsReader;
	
	private final ORB m_orb;
	private final Child m_child;
	private final ChildImpl m_childImpl;

	private final String m_tempDir;
	private final String m_pid;
	/**
	 * Set by the TOKEN command, and null until then.
	 */
	private String m_serverToken;
	
	/**
	 * Stays null until ACURL resolves an audit server; while it is null, id fetches fail and every
	 * event is reported enabled.
	 */
	private AuditEx2 m_iauditEx2;
	private String m_jsClientTypeCuid;

	// command strings
	private static final String GETPID       = "GetPID";
	/**
	 * These commands must match exactly; the ACURL, DCURL, PCURL and TOKEN commands are instead
	 * matched as five-character prefixes.
	 */
	private static final String GETLOAD      = "GetLoad";
	private static final String GETIOR        = "GetIOR";
	private static final String SHUTDOWN      = "Shutdown";
	private static final String SHUTDOWNNOW   = "ShutdownNow";
	private static final String AUDITUPDATE   = "AuditUpdate";

	private ILogger m_logger = LoggerManager.getLogger(IJobManager.class);    
}
