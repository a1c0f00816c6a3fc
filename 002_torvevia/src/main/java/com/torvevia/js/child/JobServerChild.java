package com.torvevia.js.child;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.foundation.logging.tracelog.TraceLogProvider;
import com.torvevia.foundation.platform.Platform;
import com.torvevia.jxlib.jxlib;
import com.crystaldecisions.celib.commandline.ArgsReader;
import com.crystaldecisions.celib.properties.ObURLUnpacker;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.thirdparty.com.ooc.OB.Net;
import com.sap.tracelog.Admin;
import com.sap.tracelog.Config;
import com.sap.tracelog.JNIHelpers;
import com.sap.tracelog.LogLevel;
import com.sap.tracelog.MutableConfig;
import com.sap.tracelog.TraceLog;
import com.sap.tracelog.log4j.TraceLogAppender;

import java.util.Arrays;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.net.SyslogAppender;
import org.apache.log4j.nt.NTEventLogAppender;

/*
 * The JobServerChild class is the entry point of the job server child process.
 * All the tasks of the jobserverchild happen here.
 */
public class JobServerChild
{
    // Name of the logger used for the system log (NT event log or UNIX syslog)
    public static final String SYSLOG_NAME = "com.torvevia.js.child.syslog";

    private static final String CMD_ARG_LOGGING_PATH    = "loggingPath";
    private static final String CMD_ARG_TRACE = "trace";
    private static final String CMD_ARG_CMD_LINE = "cmdLine";

    /**
     * JobServerChild main.
     * All args for the jobserverchild come here.
     */
    public static void main(String[] args)
    {
        // This must run before the constructor. TraceLog and the Foundation logger provider have
        // to be configured before the constructor and ORBManager fetch their loggers.
        initializeLogConfiguration();

        new JobServerChild(args);
    }

    private static void initializeLogConfiguration() {
        try {
            // TraceLog general purpose logging setup:
            // Before any other logging statements are executed
            // update the configuration.
            // Also passes the config down to the JXLIB layer, in case
            // the first Tracelog events are within the JXLIB layer.
            Admin.mainDeviceAdmin().update();
            JNIHelpers.pushMainDeviceConfigToCxx();
        } catch (Throwable t) {
            System.err.println("Fatal error: Failed to initialize TraceLog.");
            t.printStackTrace(System.err);
            // Only a TraceLog failure is fatal, and it ends main before the constructor runs. The
            // log4j and Foundation forwarding failures below are reported and startup continues.
            throw new RuntimeException(t);
        }

        // Log4j setup:
        // Route all Log4J logging to TraceLog
        try {
            TraceLogAppender.initLog4j();
            Logger.getRootLogger().addAppender(new TraceLogAppender());
        } catch (Exception e) {
            System.err.println("Failed to setup log forwarding from log4j to Tracelog.");
            e.printStackTrace(System.err);
            TraceLog.Error.println(e, "Failed to setup log forwarding from log4j to Tracelog.");
        }

        // Foundation logger setup:
        // Routes any logging from Foundation to the TraceLog provider.
        try {
            LoggerManager.setProvider( TraceLogProvider.class.getName() );
        } catch(Exception e) {
            System.err.println("Failed to setup log forwarding from Foundation logger to Tracelog.");
            e.printStackTrace(System.err);
            TraceLog.Error.println(e, "Failed to setup log forwarding from Foundation logger to Tracelog.");
        }
    }

    public JobServerChild(String[] args)
    {
        m_logger = LoggerManager.getLogger(getClass());

        if (m_logger.isInfoEnabled()) {
            m_logger.info("Starting JobServerChild with args: " + Arrays.toString(args));
        }


        int exitStatus = 0;

        // Add a diagnostics context using the current thread's ID
        NDC.push("TID:"+Thread.currentThread().getId());

        ORBManager orbManager = null;
        try {
            ArgsReader argsReader = parseArgs(args);

            // This runs before the ORBManager is built because the JXLib and syslog flags are
            // copied into its final fields at construction.
            setupLoggingEnvironment(argsReader);

            orbManager = new ORBManager(m_jxlibAvailable, m_syslogAvailable);
            // Initialize must finish before start(), because run() reads the ORB and POA manager
            // that Initialize sets.
            orbManager.Initialize(argsReader);
            // The POA is activated and the ORB run on the ORBManager thread, leaving this thread
            // to run the job manager.
            orbManager.start();

            IJobManager ijobManager = new IJobManager(orbManager.getORB(), argsReader);
            ijobManager.run();

        } catch (Throwable throwable) {
            m_logger.error("Unexpected exception caught.", throwable);
            // Any failure from argument parsing through the job run gives exit status 1.
            exitStatus = 1;
        } finally {
            try {
                if (orbManager != null) {
                    // This is null when the failure came before the ORBManager was built.
                    // Otherwise the ORB is shut down whether the job run succeeded or threw, and a
                    // shutdown failure is only logged.
                    orbManager.Uninitialize();
                }

            } catch (Throwable throwable) {
                m_logger.error("Error shutting down orb: ", throwable);
            }
            NDC.remove();
        }
        if (m_logger.isInfoEnabled()){
            m_logger.info("Exiting JobServerChild: " + Integer.toString(exitStatus));
        }
        System.exit(exitStatus);
    }

    /**
     * Configure the TraceLog LogDir and main configuration at runtime.
     *
     * @param argsReader JobServerChild arguments
     */
    private void setupTraceLog(ArgsReader argsReader)
    {
        // Main TraceLog device, whose configuration is adjusted below
        Admin.MutableDeviceAdmin deviceAdmin = Admin.mainDeviceAdmin();

        // Edits go to a copy, which takes effect only when handed back through config() and
        // update() below.
        MutableConfig config = deviceAdmin.config().copy();
        // First initialize the logging path based on what is in the config. If the logging path value is ".",
        // it means to use the logging directory that was passed to the JobServerChild in the "loggingPath"
        // argument.
        String loggingPath = deviceAdmin.logdir();

        // A logdir of "." defers to the loggingPath argument. If that argument is absent, the
        // configured directory stays unchanged.
        if (".".equals(loggingPath))
        {
            //Assume a different default log dir for the job server
            loggingPath = argsReader.getArg(CMD_ARG_LOGGING_PATH);

            if (loggingPath != null) {
                //set the config to have the log dir directed at the passed in logging path
                config.logdir(loggingPath);
            }
        }

        //If the -trace option is used for the child process and the log level can be assigned
        //we set the running level to high for debugging purposes
        int levelMask = config.assignMask() & Config.AssignMask.LogLevel.mask();
        // The level is forced only when every bit of the LogLevel assign mask is set in the
        // config.
        boolean canSetLogLevel = levelMask == Config.AssignMask.LogLevel.mask();

        // -trace defaults to false, so without it the configured level is kept.
        if ( canSetLogLevel && argsReader.getArg(CMD_ARG_TRACE, false) ) {
            config.logLevel(LogLevel.High);
        }

        //apply the config changes we made to the device settings
        deviceAdmin.config(config);

        //update the device from the new settings and send message to the logger
        deviceAdmin.update();
        // This is pushed after update so the native JXLIB layer logs with the same settings.
        JNIHelpers.pushMainDeviceConfigToCxx();
    }

    /**
     * Initializes the JXLIB library
     *
     */
    private void initializeJxLib() {
        try {
            String[] dummyArg = new String[0];
            int result = jxlib.init(dummyArg);
            // Only a result of 0 counts as success. Any other code or any Throwable leaves the
            // flag false and is logged as a warning.
            if (0 == result) {
                m_jxlibAvailable = true;
                if (m_logger.isDebugEnabled()) {
                    m_logger.debug("Loaded and initialized JXLib successfully.");
                }
            }
            else {
                m_jxlibAvailable = false;
                m_logger.warn("Failed to initialize JXLib. Result code = " + result);
             }
        }
        catch(SecurityException se) {
            m_jxlibAvailable = false;
            m_logger.warn("Insufficient permissions to load JXLib.", se);
        }
        catch(UnsatisfiedLinkError ule) {
            m_jxlibAvailable = false;
            m_logger.warn("Invalid path to JXLib.", ule);
        }
        catch(NullPointerException npe) {
            m_jxlibAvailable = false;
            m_logger.warn("Unspecified path to JXLib.", npe);
        }
        catch(Throwable t) {
            m_jxlibAvailable = false;
            m_logger.warn("Failed to load JXLib", t);
        }

     }

    /**
     * Sets up the logging environment. This includes both the TraceLog and SysLog environments.
     *
     * Note: Its possible that logging to sysloger is not allowed in which case we only log to
     * to TraceLog.
     *
     * @param argsReader JobServerChild arguments
     */
    private void setupLoggingEnvironment(ArgsReader argsReader)
    {

        //This sequence initializes the TraceLog environment, the JXLib and setp the SysLog environment
        setupTraceLog(argsReader);
        // This comes after setupTraceLog, so JXLib starts with the updated native log config. A
        // JXLib failure never stops startup; it only leaves m_jxlibAvailable false.
        initializeJxLib();

        Logger syslogger = Logger.getLogger(SYSLOG_NAME);

        if (Platform.getCurrentPlatform() instanceof Platform.WindowsPlatform) {
            try {
                NTEventLogAppender ntLogAppender;  // Windows
                ntLogAppender =
                    new NTEventLogAppender("BusinessObjects_jobserverchild_adaptive");

                syslogger.addAppender(ntLogAppender);
                m_syslogAvailable = true;

            }
            catch (Exception e) {
                m_logger.error("Failed to initialize NT Event Logging.", e);
                // A failure here is only logged; the false flag makes ORBManager skip the port
                // report.
                m_syslogAvailable = false;
            }
        }
        else {
            try {
                SyslogAppender unixSyslogAppender; // UNIX/non-Windows
                unixSyslogAppender = new SyslogAppender();
                String facility = argsReader.getArg("facility");

                // A missing or empty facility falls back to "user", and a missing or empty
                // hostname falls back to the canonical local host name.
                if (facility == null || facility.length() == 0) {
                    facility = "user";
                }

                String hostname = argsReader.getArg("sysloghostname");

                if (hostname == null || hostname.length() == 0) {
                    hostname = Net.getCanonicalHost();
                }

                unixSyslogAppender.setFacility(facility);
                unixSyslogAppender.setSyslogHost(hostname);

                syslogger.addAppender(unixSyslogAppender);
                m_syslogAvailable = true;

            }
            catch (Exception e) {
                m_logger.error("Failed to initialize UNIX SysLog.", e);
                m_syslogAvailable = false;
            }
        }
    }

    /**
     * Parses the arguments passed to the JobServerChild process.
     * The parent command line is passed with the -cmdLine option.
     * Need to get the parent cmd line details and add to the args.
     *
     * @param i_args The arguments
     */
    private ArgsReader parseArgs(String[] i_args)
    {
        ArgsReader argsReader = new ArgsReader(i_args);

        // need to dig in to get the parent command line details.
        String parentCmdLineUrl = argsReader.getArg(CMD_ARG_CMD_LINE);

        ObURLUnpacker urlUnpacker = new ObURLUnpacker();
        urlUnpacker.initialize(parentCmdLineUrl);

        PropertyBag parentArgsBag = new PropertyBag();
        parentArgsBag.unpack(urlUnpacker);

        String parentCmdLine = parentArgsBag.getString(CMD_ARG_CMD_LINE);

        // parentCmdLine contains the arguments of the parent process.
        // arguments start with '-'
        String parentArgs[] = parentCmdLine.split("\\s-");

        // Example: for a parent command line of prog -trace -loggingPath "C:\some dir\logs", the
        // split gives prog, trace and loggingPath "C:\some dir\logs". The count comes to 1 + 2 =
        // 3, and the combined array starts -trace, -loggingPath, C:\some dir\logs.
        int parentArgsLength = 0;

        // We are combining parent and child args into one array as we want to make one argsReader reference.
        // parentArgsLength is the number of parent arguments in the parentArgs.
        // arguments which have value separated by a space there value is maked by surrounding with quotes.
        //        for example:  -loggingPath "C:\some dir\logs" needs correct handling of value.
        // Note: start at 1
        int spaceIndex = 0;
        // Element 0 is the text before the first whitespace-dash and is never an option, so
        // counting starts at 1. An element with a space after a positive index takes two slots
        // (option and value); otherwise it takes one.
        for (int i = 1; i < parentArgs.length; ++i) 
        {
            spaceIndex = parentArgs[i].indexOf(" ");
            if (spaceIndex > 0) {
                parentArgsLength +=2;
            }
            else {
                parentArgsLength++;
            }
        }

        // This size comes from the counting pass, so the fill loop below must make the same space
        // test. Otherwise it overruns the array or leaves null slots.
        String[] combinedArgs = new String[parentArgsLength + i_args.length];
        String optionName = null;

        // process parent args
        for (int i = 1, j = 0; i < parentArgs.length; i++, j++)
        {
            spaceIndex = parentArgs[i].indexOf(" ");
        
            if (spaceIndex > 0) {
                // keep option "-option" in combinedArgs
                optionName = parentArgs[i].substring(0, spaceIndex);
                combinedArgs[j] = "-" + optionName;
                
                // keep value " value" with spaces.
                if ( parentArgs[i].charAt(spaceIndex + 1) == '\"') {
                    // A value that opens with a double quote loses that quote and its last
                    // character, so "C:\some dir\logs" becomes C:\some dir\logs.
                    combinedArgs[++j] = parentArgs[i].substring(spaceIndex+2, parentArgs[i].length() -1);
                }
                else {
                    combinedArgs[++j] = parentArgs[i].substring(spaceIndex+1);
                }
            }
            else {
                // keep option "-option" in combinedArgs
                combinedArgs[j] = "-" + parentArgs[i];
            }

        }

        // process child args
        int k = parentArgsLength;
        for (int i = 0; i < i_args.length; ++i) 
        {
            // Child arguments are placed after all parent arguments.
            combinedArgs[k] = i_args[i];
            k++;
        }

        // The first reader only serves to fetch cmdLine; the returned reader sees parent and child
        // arguments together.
        argsReader = new ArgsReader(combinedArgs);

        return argsReader;
    }

    // The JXLib availability at runtime
    private boolean m_jxlibAvailable;

    // The SysLog availability at runtime
    private boolean m_syslogAvailable;

    private final ILogger m_logger;
}
