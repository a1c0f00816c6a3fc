package com.torvevia.js.child;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.sdk.utils.internal.ListeningPortReport;
import com.crystaldecisions.celib.commandline.ArgsReader;
import com.crystaldecisions.enterprise.ocaframework.EnterpriseConfig;
import com.crystaldecisions.enterprise.ocaframework.IEnterpriseConfig;
import com.crystaldecisions.enterprise.ocaframework.ServiceMgrFactory;
import com.crystaldecisions.sdk.exception.internal.ServerMsgResourcesBundle;
import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;
import com.crystaldecisions.thirdparty.org.omg.CORBA.ORBPackage.InvalidName;
import com.crystaldecisions.thirdparty.org.omg.CORBA.SystemException;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POA;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POAHelper;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POAManager;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POAManagerPackage.AdapterInactive;

import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.NDC;

/**
 * <p>ORBManager class.
 * This Class is responsible for getting the ORB object and the root POA manager.
 * The POA manager is activated and the ORB is run in this thread. After the creation of the ORB and POA entities, this
 * class is the sole handler of the ORB object. It it also responsible for the future shutdown of the
 * ORB object.</p>
 */
public class ORBManager extends Thread
{
    //Constructor
    public ORBManager(boolean jxlibAvailable, boolean sysloggerAvailable)
    {
        m_jxlibAvailable = jxlibAvailable;
        m_syslogAvailable = sysloggerAvailable;
    }

    /**
     * This runs on its own thread after Initialize. The fields are copied under the lock because
     * Uninitialize clears them from another thread.
     */
    public void run()
    {
        // Add a diagnostics context using the current thread's ID
        NDC.push("TID:"+Thread.currentThread().getId());

        //Global field variables can change and since the ORB is run here and it is acessed at the same
        // time in Uninitialize we need to cache locally the variables
        POAManager poaManager = null;
        ORB orb = null;

        //lock only to get the current value of the orb and poaManager
        synchronized( this )
        {
            poaManager = m_poaManager;
            orb = m_orb;
        }

        //Activate the POA manager
        m_logger.info("Activating the POA manager");

        try
        {
            poaManager.activate();
        }
        catch(AdapterInactive ai)
        {
            m_logger.error("The POA manager could not be activated. AdapterInactive: ", ai);
            //Remove diagnostics context
            NDC.remove();
            // If activation fails, the ORB is never run and the thread ends.
            return;
        }

        m_logger.info("The POA manager is activated lets run the ORB");

        //Main loop of the ORB
        try
        {
            // This blocks until Uninitialize calls orb.shutdown; anything thrown is logged and not
            // rethrown.
            orb.run();
        }catch(Throwable throwable){
            m_logger.error("Exception caught while running orb: ", throwable);
        }

        m_logger.info("The orb has been stopped");

        //Remove diagnostics context
        NDC.remove();
    }


    /**
     * Sets up the ORB properties, gets the ORB and the root POA manager.
     */
    public synchronized void Initialize(ArgsReader i_argsReader) throws Exception
    {
        // This is the live JVM property set, so every setProperty below is process-wide.
        Properties props = System.getProperties();

        IEnterpriseConfig ec = EnterpriseConfig.getEnterpriseConfig();
        ec.setClientMode(false);

        //The port that the ORB will use for requests.

        int port = i_argsReader.getArg("requestPort", 0);

        // The default of 0, or any negative value, leaves the port property unset.
        if (port > 0)
        {
            props.setProperty("businessobjects.enterprise.orb.port", Integer.toString(port));
        }

        //Set the ORB request timeout to the value specified by -requestTimeout,
        // which is milliseconds. If the command line argument is not specified, default to 10 minutes.

        // Orb timeout in milliseconds
        int reqTimeout = i_argsReader.getArg("requestTimeout", 600000);

        // The default of 600000 ms is 10 minutes; a value of 0 or below leaves the property unset.
        if (reqTimeout > 0 )
        {
            props.setProperty("businessobjects.enterprise.orb.request_timeout", Integer.toString(reqTimeout));
        }

        /*
        Set the ORBs for this process to use the thread_per_request concurrency model
        and, unless already configured, a threaded model with a pool of 8 threads
        */

        // The time in milliseconds to use for requests at the client.
        props.setProperty("businessobjects.enterprise.orb.client_timeout",Integer.toString(0));

        String orb_thread_model = props.getProperty("businessobjects.enterprise.orb.threadmodel");

        // These are filled in only when unset, so a value already present as a system property
        // wins; the same holds for the pool size of 8 below. The concurrency model, by contrast,
        // is always overwritten.
        if (orb_thread_model == null){
            props.setProperty("businessobjects.enterprise.orb.threadmodel", "threaded");
        }

        String orb_thread_pool = props.getProperty("businessobjects.enterprise.orb.thread_pool_size");
        if (orb_thread_pool == null){
            props.setProperty("businessobjects.enterprise.orb.thread_pool_size", "8");
        }

        props.setProperty("ooc.orb.oa.conc_model", "thread_per_request");

        //The protocol to be used for communication with other processes.
        String protocol = i_argsReader.getArg("protocol");

        // Here and for each SSL option below, a missing or empty argument leaves the property
        // untouched.
        if (protocol != null && protocol.length() > 0)
        {
            props.setProperty("businessobjects.orb.oci.protocol", protocol);
        }

        //The directory where all the certificates and keys are stored.
        String ssl_certdir = i_argsReader.getArg("ssl_certdir");
        if ( ssl_certdir != null && ssl_certdir.length() > 0 )
        {
            props.setProperty("certDir", ssl_certdir);
        }

        //The current process's SSL certificate.
        String ssl_mycertificate = i_argsReader.getArg("ssl_mycertificate");
        if ( ssl_mycertificate != null && ssl_mycertificate.length() > 0 )
        {
            props.setProperty("sslCert", ssl_mycertificate);
        }

        //The trusted certificate.
        String ssl_trustedcertificate = i_argsReader.getArg("ssl_trustedcertificate");
        if ( ssl_trustedcertificate != null && ssl_trustedcertificate.length() > 0 )
        {
            props.setProperty("trustedCert", ssl_trustedcertificate);
        }

        //The current process's SSL RSA private key
        String ssl_mykey = i_argsReader.getArg("ssl_mykey");
        if ( ssl_mykey != null && ssl_mykey.length() > 0 )
        {
            props.setProperty("sslKey", ssl_mykey);
        }

        //The passphrase used to open the RSA private key.
        String ssl_mykey_passphrase = i_argsReader.getArg("ssl_mykey_passphrase");
        if( ssl_mykey_passphrase != null && ssl_mykey_passphrase.length() > 0 )
        {
            props.setProperty("passphrase", ssl_mykey_passphrase);
        }

        // All ORB properties are set before the ORB is fetched.
        m_orb = ServiceMgrFactory.getServiceMgr().getORB();
        m_logger.info("Getting the Root POA from the ORB");

        POA rootPOA = null;

        try
        {
            rootPOA = POAHelper.narrow(m_orb.resolve_initial_references("RootPOA"));
            // ORB has been initialized correctly. Report the allocated ports.

            Locale locale = Locale.getDefault();

            ListeningPortReport portReport = new ListeningPortReport(
                ServerMsgResourcesBundle.getString(
                    65284, locale));

            portReport.addPortAllocationFromPOA(rootPOA);

            emitPortReport( portReport );

        }catch(InvalidName ex){
            m_logger.error("Cannot create POA");
            // Both failure paths rethrow and leave m_poaManager null, so the thread must not be
            // started after a failed Initialize.
            throw ex;
        }catch(SystemException ex){
            // Report the failed port allocation.

            Locale locale = Locale.getDefault();

            ListeningPortReport portReport = new ListeningPortReport(
                ServerMsgResourcesBundle.getString(
                    65284, locale));

            // A failed allocation is still reported before the exception is rethrown.
            portReport.addPortAllocation(ex);

            emitPortReport( portReport );

            throw ex;
        }

        m_logger.info("Successfully got the Root POA");
        //Get the POA manager

        m_logger.info("Getting the POA Manager");
        m_poaManager = rootPOA.the_POAManager();

        // This check ensures run() never gets a null POA manager after Initialize succeeds.
        if(m_poaManager == null)
        {
            m_logger.error("Cannot create POA manager");
            throw new Exception("Cannot create POA manager");
        }

        m_logger.info("Successfully got the POA Manager");

    }

    public void Uninitialize() throws Exception
    {
        //Global field variables can change and since the ORB is run in another thread and it is acessed at the same
        //time in Uninitialize we need to cache locally the variables
        POAManager poaManager = null;
        ORB orb = null;
        //lock to get the current value of the orb and poaManager
        synchronized( this )
        {
            // The fields are cleared under the lock, so getORB returns null from this point on.
            poaManager = m_poaManager;
            orb = m_orb;
            m_poaManager = null;
            m_orb = null;
        }

        try
        {
            m_logger.info("Deactivating the POA Manager");
            //Deactivate the POA manager so no more requests come in on the ORB
            poaManager.deactivate(true, true);
            m_logger.info("Successfully deactivated the POA Manager");

        }catch (AdapterInactive ex){
            m_logger.error("Error shutting down CORBA");
            throw ex;
        }
        finally
        {
            m_logger.info("Shutting down the ORB");

            //Shut down the ORB
            if( orb != null )
            {
                // This sits in finally so the ORB is shut down even when deactivation throws;
                // false means it does not wait for pending requests. Shutting down lets orb.run()
                // in run() return.
                orb.shutdown(false);
            }
            orb = null;
            poaManager =null;
        }
    }

    /**
     * This returns null before Initialize and after Uninitialize.
     */
    public synchronized ORB getORB()
    {
        return m_orb;
    }

    //The orb and poa manager member fields
    private ORB m_orb = null;
    private POAManager m_poaManager = null;

    // This is the jxlib library availability at runtime
    private final boolean m_jxlibAvailable;

    // This is the sysloger availability at runtime
    private final boolean m_syslogAvailable;

    private ILogger m_logger = LoggerManager.getLogger( ORBManager.class );

    private void emitPortReport( ListeningPortReport portReport ) {
        // Without syslog the report is not written anywhere, not even to m_logger.
        if( !m_syslogAvailable ) {
            m_logger.warn("SysLogger is unavailable. Cannot emit port report.");
            return;
        } 
        // This is the same logger name under which JobServerChild attached the event log or syslog
        // appender.
        ILogger syslogger = LoggerManager.getLogger(JobServerChild.SYSLOG_NAME);

        String serverName = portReport.getServerDisplayName();

        if ( (serverName != null) && serverName.length() > 0 ) {

            if ( m_jxlibAvailable ) {
                // The process id is appended only for a non-empty display name and only when JXLib
                // loaded.
                serverName =  serverName + "_" + com.torvevia.jxlib.Process.GetPID();
                portReport.setServerDisplayName( serverName );
                
            } else {
                m_logger.warn("JXlib is unavailable. Cannot provide PID in port report.");
            }
        }

        //
        // Emit a report of the port allocation to the logs
        //
        portReport.generateReport();
        String report = portReport.getReport();
        int loglevel = portReport.getLogLevel();

        // Report level 0 is logged as info, 1 as a warning and any other value as an error, to
        // both loggers.
        if( loglevel == 0) {
            m_logger.info(report);
            syslogger.info(report);
        }
        else if( loglevel == 1) {
            m_logger.warn(report);
            syslogger.warn(report);
        }
        else {
            m_logger.error(report);
            syslogger.error(report);
        }

    }


}
