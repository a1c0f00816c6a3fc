// Stand-in for the job server, the parent process of the job server child (a host program, kept
// plain): it starts JobServerChild as a child JVM with a job server's arguments, serves Parent and
// an audit service (AuditEx2, sent with ACURL), sends the requests it is given in order and prints
// each answer, runs jobs on objects of the CMS stand-in (GetIOR, IJob.run) and prints what they
// push back, then ends with the child's exit status.
package com.torvevia.js.parent;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.crystaldecisions.celib.properties.ObURLPacker;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.celib.properties.URLEncoder;
import com.crystaldecisions.enterprise.ocaframework.ServiceMgrFactory;
import com.crystaldecisions.enterprise.ocaframework.WireOb3Packer;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAip.IJobListenerHelper;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POA;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POAHelper;
import com.torvevia.com.js.ParentChild.Child;
import com.torvevia.com.js.ParentChild.ParentPOA;

/**
 * Usage: JobServerParent [options] request...
 * Options: -ns NAME, -name NAME, -dir DIR, -childPID N, -pipeTimeOut S, -childProcTimeOut S,
 * -cmdLine TEXT (the parent's own command line handed to the child), -noCmdLine (start the child
 * without -cmdLine), -serverToken T (the job server's logon token), -auditEvents IDS and
 * -auditDetails IDS (comma lists of the audit event and detail ids enabled), -auditFail (the audit
 * service refuses events), -destinations DIR (sends DCURL with the destinations' global options:
 * the SMTP and FTP servers are the folders DIR/mail and DIR/ftp). System properties cms.dir, pss.factory.class, pss.jar.path,
 * destination.wrapper.path, destination.dll.path and report.printer.dir are handed on to the child.
 * Requests: run:ID runs a job on CMS object ID; stop:ID and kill:ID start one and then stop or kill
 * it; PCURL:ID sends TOKEN and PCURL for the service ID of this job server; anything else is sent
 * as it is through Child.request, and its answer printed as "request => answer".
 */
public class JobServerParent extends ParentPOA
{
    static final String[] CHILD_PROPERTIES =
    {
        "cms.dir", "pss.factory.class", "pss.jar.path", "destination.wrapper.path", "destination.dll.path",
        "report.printer.dir"
    };

    private Child m_child;

    public static void main(String[] args) throws Exception
    {
        System.exit(run(args, System.out));
    }

    /**
     * Starts the child, sends the requests and returns the child's exit status.
     */
    public static int run(String[] args, PrintStream out) throws Exception
    {
        String ns = "cms";
        String name = "jobserver";
        String dir = new File(System.getProperty("java.io.tmpdir"), "jobserver").getPath();
        String childPID = "1";
        String pipeTimeOut = "120";
        String childProcTimeOut = "120";
        String cmdLine = null;
        boolean withCmdLine = true;
        String destinations = null;
        List<String> requests = new ArrayList<String>();
        AuditServer audit = new AuditServer(out);
        Jobs jobs = new Jobs(out);
        for (int i = 0; i < args.length; i++)
        {
            switch (args[i])
            {
                case "-ns": ns = args[++i]; break;
                case "-name": name = args[++i]; break;
                case "-dir": dir = args[++i]; break;
                case "-childPID": childPID = args[++i]; break;
                case "-pipeTimeOut": pipeTimeOut = args[++i]; break;
                case "-childProcTimeOut": childProcTimeOut = args[++i]; break;
                case "-cmdLine": cmdLine = args[++i]; break;
                case "-noCmdLine": withCmdLine = false; break;
                case "-serverToken": jobs.m_serverToken = args[++i]; break;
                case "-auditEvents": audit.m_events = ids(args[++i]); break;
                case "-auditDetails": audit.m_details = ids(args[++i]); break;
                case "-auditFail": audit.m_fail = true; break;
                case "-destinations": destinations = args[++i]; break;
                default: requests.add(args[i]);
            }
        }
        if (cmdLine == null)
        {
            cmdLine = "jobserver -ns " + ns + " -name " + name;
        }
        new File(dir).mkdirs();

        ORB orb = ServiceMgrFactory.getServiceMgr().getORB();
        POA rootPOA = rootPOA(orb);

        JobServerParent parent = new JobServerParent();
        String parentIOR = orb.object_to_string(rootPOA.servant_to_reference(parent));
        jobs.m_orb = orb;
        jobs.m_listener = IJobListenerHelper.narrow(rootPOA.servant_to_reference(jobs));
        String auditIOR = orb.object_to_string(rootPOA.servant_to_reference(audit));

        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        for (String property : CHILD_PROPERTIES)
        {
            if (System.getProperty(property) != null)
            {
                command.add("-D" + property + "=" + System.getProperty(property));
            }
        }
        command.add("com.torvevia.js.child.JobServerChild");
        if (withCmdLine)
        {
            PropertyBag cmdLineBag = new PropertyBag();
            cmdLineBag.setProperty("cmdLine", URLEncoder.encode(cmdLine));
            command.add("-cmdLine");
            command.add(new ObURLPacker().pack(cmdLineBag, 0, 0, false));
        }
        String[] childArgs =
        {
            "-parentIOR", parentIOR, "-childPID", childPID, "-dir", dir, "-ns", ns, "-name", name,
            "-sysloghostname", "127.0.0.1", "-pipeTimeOut", pipeTimeOut, "-childProcTimeOut", childProcTimeOut
        };
        command.addAll(List.of(childArgs));
        File log = new File(dir, "child-" + childPID + ".log");
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();

        Child child = parent.waitForHandshake(process);
        if (child != null)
        {
            child.ping();
            child.request("ACURL" + audit.configUrl(auditIOR));
            if (destinations != null)
            {
                child.request("DCURL" + destinationsUrl(new File(destinations)));
            }
            jobs.m_child = child;
            for (String request : requests)
            {
                try
                {
                    if (!jobs.handle(request))
                    {
                        out.println(request + " => " + child.request(request));
                    }
                }
                catch (RuntimeException e)
                {
                    out.println(request + " => " + e);
                }
            }
        }
        process.waitFor();
        out.println("child exit " + process.exitValue());
        return process.exitValue();
    }

    /**
     * The destinations' global options, {SI_TOTAL, "n": {SI_NAME: prog id, SI_VALUE: {SI_TOTAL,
     * "1": {SI_NAME: "PropertyBag", SI_VALUE: options}}}}: the server folders of SMTP and FTP.
     */
    static String destinationsUrl(File dir)
    {
        String[][] servers = {{"CrystalEnterprise.Smtp", "mail"}, {"CrystalEnterprise.Ftp", "ftp"}};
        PropertyBag config = new PropertyBag();
        config.setProperty(PropertyIDs.SI_TOTAL, servers.length);
        for (int i = 0; i < servers.length; i++)
        {
            File server = new File(dir, servers[i][1]);
            server.mkdirs();
            PropertyBag options = new PropertyBag();
            options.setProperty("SI_SERVER_NAME", server.getAbsolutePath());
            PropertyBag optionsArray = new PropertyBag();
            optionsArray.setProperty(PropertyIDs.SI_TOTAL, 1);
            optionsArray.setProperty("1", item("PropertyBag", options));
            config.setProperty(Integer.toString(i + 1), item(servers[i][0], optionsArray));
        }
        return new WireOb3Packer().pack(config, 0, 0, true, 0, 0);
    }

    private static PropertyBag item(String name, PropertyBag value)
    {
        PropertyBag item = new PropertyBag();
        item.setProperty(PropertyIDs.SI_NAME, name);
        item.setProperty(PropertyIDs.SI_VALUE, value);
        return item;
    }

    static int[] ids(String list)
    {
        return list.isEmpty() ? new int[0] : Arrays.stream(list.split(",")).mapToInt(Integer::parseInt).toArray();
    }

    /** The ORB is shared by every run in this process; the first run starts it. */
    private static synchronized POA rootPOA(ORB orb) throws Exception
    {
        POA rootPOA = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
        if (s_orbThread == null)
        {
            rootPOA.the_POAManager().activate();
            s_orbThread = new Thread(orb::run, "parent-orb");
            s_orbThread.setDaemon(true);
            s_orbThread.start();
        }
        return rootPOA;
    }

    private static Thread s_orbThread;

    private synchronized Child waitForHandshake(Process process) throws InterruptedException
    {
        while (m_child == null && process.isAlive())
        {
            wait(200);
        }
        return m_child;
    }

    public synchronized void handshake(Child child)
    {
        m_child = child;
        notifyAll();
    }

    public String request(String message)
    {
        return "";
    }
}
