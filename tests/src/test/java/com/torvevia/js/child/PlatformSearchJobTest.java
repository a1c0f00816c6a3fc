/*
 * Runs platform search jobs, mostly instance 31, through the child with the subsystem found
 * through the CMS copy. Each test builds a fresh Cms, changes at most a few properties and checks
 * the status line, whose code and status text carry the reason. One test names the factory through
 * system properties instead, and @After clears those so later tests go back to the CMS.
 */
package com.torvevia.js.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/** Platform search jobs run through the child, the subsystem found through the CMS stand-in. */
public class PlatformSearchJobTest
{
    /**
     * The factory class loaded in runsTheFactoryNamedBySystemProperties from the
     * procPlatformSearch module's class folder.
     */
    private static final String FACTORY = "com.torvevia.js.processingsubsystem.procPlatformSearch.PlatformSearchSchedulingFactory";

    @After
    public void clearOverrides()
    {
        System.clearProperty("pss.factory.class");
        System.clearProperty("pss.jar.path");
    }

    /**
     * Unlike the other test classes, this adds no Shutdown; each test passes its own, and
     * killEndsTheChild leaves it out.
     */
    private static ParentRun run(String... args) throws Exception
    {
        return ParentRun.inTempDir(args);
    }

    @Test
    public void startsAndStopsTheSearchServiceAndAuditsTheRun() throws Exception
    {
        Cms cms = new Cms();
        // Details 69, 12 and 17 appear as the job name, the program CUID and 0.
        ParentRun run = run("-auditEvents", "1011", "-auditDetails", "69,12,17", "run:31", "Shutdown");
        assertTrue(run.out, run.out.contains("audit event 1011 object=PlatformSearchInstanceCuid "
            + "service=PlatformSearchServiceCuid status=0 [69=Platform Search Scheduling] [12=PlatformSearchProgramCuid] [17=0]"));
        assertTrue(run.out, run.out.contains("run:31 => status 1\nstatus text: \n"));
        String journal = cms.journal();
        // The journal must show the service context action set to 1 and, later in the file, to 0,
        // meaning the service was started and then stopped.
        int start = journal.indexOf("SI_PLATFORM_SEARCH_SERVICE_CONTEXT_ACTION=1");
        assertTrue(journal, start >= 0 && journal.indexOf("SI_PLATFORM_SEARCH_SERVICE_CONTEXT_ACTION=0", start) > start);
        assertEquals(0, run.exit);
    }

    @Test
    public void failsWhenIndexingIsNotScheduled() throws Exception
    {
        // Indexing type 1 on object 40 alone is enough to make run 31 fail with status 2.
        new Cms().set(40, "SI_PLATFORM_SEARCH_INDEXING_TYPE", "1");
        assertTrue(run("run:31", "Shutdown").out.contains("run:31 => status 2\n"));
    }

    @Test
    public void failsWhileAnotherInstanceRuns() throws Exception
    {
        Cms cms = new Cms();
        // Object 32 is made a second instance under parent 30 with schedule status 0, which is
        // what makes run 31 fail here.
        cms.set(32, "SI_ID", "32");
        cms.set(32, "SI_PARENTID", "30");
        cms.set(32, "SI_SCHEDULE_STATUS", "0");
        assertTrue(run("run:31", "Shutdown").out.contains("run:31 => status 2\n"));
    }

    @Test
    public void refusesAnUnknownLogonToken() throws Exception
    {
        // A token the CMS copy does not know makes the logon fail with code 65179.
        new Cms().set(31, "SI_LOGON_TOKEN", "unknown");
        String out = run("run:31", "Shutdown").out;
        assertTrue(out, out.contains("run:31 => status 2\nstatus text: 65179: Logon with the user token failed:"));
    }

    @Test
    public void retriesWhenTheRunCannotBeAudited() throws Exception
    {
        new Cms();
        // -auditFail makes the audit of event 1011 fail, and the run ends in status 4 with code
        // 45406.
        String out = run("-auditEvents", "1011", "-auditFail", "run:31", "Shutdown").out;
        assertTrue(out, out.contains("run:31 => status 4\nstatus text: 45406:"));
    }

    @Test
    public void runsTheFactoryNamedBySystemProperties() throws Exception
    {
        // The job names service 99, and the factory class and its location are taken from the two
        // system properties set below.
        new Cms().set(31, "SI_PSS_SERVICE_ID", "99");
        System.setProperty("pss.factory.class", FACTORY);
        // The URI of the module's class folder; the trailing slash marks it as a folder.
        System.setProperty("pss.jar.path", new java.io.File(Cms.ROOT, "003_procPlatformSearch/target/classes/").toURI().toString());
        assertTrue(run("run:31", "Shutdown").out.contains("run:31 => status 1\n"));
    }

    @Test
    public void failsWhenTheSubsystemCannotBeLoaded() throws Exception
    {
        // A factory class that cannot be loaded fails the run with code 42254.
        new Cms().set(10, "SI_HOSTED_SERVICES.1.SI_EXEC_PROPS.SI_FILEPATH", "com.example.MissingFactory");
        String out = run("run:31", "Shutdown").out;
        assertTrue(out, out.contains("run:31 => status 2\nstatus text: 42254:"));
    }

    @Test
    public void validatesTheServiceConfiguration() throws Exception
    {
        new Cms();
        // PCURL:20 validates the configuration of service object 20, and an empty reply is
        // expected.
        assertTrue(run("PCURL:20", "Shutdown").out.contains("PCURL:20 => \n"));
    }

    @Test
    public void killEndsTheChild() throws Exception
    {
        // A schedule duration of 1 is set before kill:31, and with no Shutdown the child ends with
        // exit code 1.
        new Cms().set(31, "SI_PLATFORM_SEARCH_SCHEDULE_DURATION", "1");
        ParentRun run = run("kill:31");
        assertTrue(run.out, run.out.contains("kill:31\n"));
        assertEquals(1, run.exit);
    }
}
