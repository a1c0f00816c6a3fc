/*
 * Runs replication instance 701 of job 700 against the origin folder stubs/jobserver/origin. Each
 * test checks the copied objects, the result files attached under frs/701, the copy in the logging
 * folder and the job's lock file. The @Before method sets the library and logging placeholders on
 * object 11 and the origin on 701 before every test. Tests then only override or remove those
 * values. Copied objects are found by SI_CUID, since their local ids come from the run.
 */
package com.torvevia.js.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/** Replication jobs (instance 701 of job 700) run through the child: objects 720 and 721 of the origin. */
public class ReplicationJobTest
{
    private Cms cms;
    /**
     * Lies under the folder ParentRun.tempDir returns; tests assert it is never created when no
     * log copy is wanted.
     */
    private File loggingDir;

    @Before
    public void cms() throws Exception
    {
        cms = new Cms();
        loggingDir = new File(ParentRun.tempDir(), "logging");
        // CommonJavaLibDir points at the compiled classes of 007_procreplication under Cms.ROOT.
        cms.set(11, "SI_PLACEHOLDERS.CommonJavaLibDir", new File(Cms.ROOT, "007_procreplication/target/classes").getPath());
        cms.set(11, "SI_PLACEHOLDERS.DefaultLoggingDir", loggingDir.getPath());
        cms.set(701, "SI_REPLICATION_ORIGIN", new File(Cms.ROOT, "stubs/jobserver/origin").getPath());
    }

    private static String run() throws Exception
    {
        return ParentRun.inTempDir("run:701", "Shutdown").out;
    }

    private String attached(String name) throws Exception
    {
        // Reads a file attached to instance 701, that is, one under frs/701.
        return new String(Files.readAllBytes(new File(cms.dir, "frs/701/" + name).toPath()));
    }

    /** The local object with this SI_CUID, or null. */
    private Properties object(String cuid) throws Exception
    {
        for (String name : cms.dir.list((d, n) -> n.matches("\\d+\\.properties")))
        {
            // Stripping .properties leaves the numeric id, e.g. 720.properties gives 720.
            Properties object = cms.get(Integer.parseInt(name.replace(".properties", "")));
            if (cuid.equals(object.getProperty("SI_CUID")))
            {
                return object;
            }
        }
        return null;
    }

    @Test
    public void copiesTheNamedObjectsAndAttachesTheLogs() throws Exception
    {
        // The report (721) is listed before its folder (720), yet the report must end up with the
        // folder's local SI_ID as its SI_PARENTID.
        cms.set(701, "SI_REPLICATION_OBJECTS.1", "721");
        cms.set(701, "SI_REPLICATION_OBJECTS.2", "720");
        String out = run();
        assertTrue(out, out.contains("run:701 => status 1\nstatus text: 33500: Replication succeeded.\n"));
        Properties folder = object("MarketingFolderCuid");
        Properties report = object("MarketingReportCuid");
        assertEquals(folder.getProperty("SI_ID"), report.getProperty("SI_PARENTID"));
        assertTrue(new File(cms.dir, "frs/" + report.getProperty("SI_ID") + "/marketing.rpt").isFile());
        // The same counts appear in results.log; results.xml holds them as attributes and
        // results.html as "Objects added".
        String counts = "2 added, 0 updated, 0 failed, 1 files copied";
        assertTrue(attached("results.log").contains(counts));
        assertTrue(attached("results.xml").contains("added=\"2\" updated=\"0\" failed=\"0\" files=\"1\""));
        assertTrue(attached("results.html").contains("Objects added: 2"));
        String[] copies = loggingDir.list();
        // Exactly one copy, named replicationlog_, an 8-digit and a 6-digit group, then
        // _700_701.xml, combining job and instance ids.
        assertTrue(copies[0], copies.length == 1 && copies[0].matches("replicationlog_\\d{8}_\\d{6}_700_701\\.xml"));
        // A successful run removes the job's lock file.
        assertFalse(new File(cms.dir, "replication_700.lock").exists());
    }

    @Test
    public void retriesWhileAnotherReplicationOfTheJobHoldsTheLock() throws Exception
    {
        File lock = new File(cms.dir, "replication_700.lock");
        // A lock file for job 700 holding 699 makes the run end with status 4. The text names
        // instance 699, the lock stays and nothing is copied.
        Files.write(lock.toPath(), "699".getBytes());
        String out = run();
        assertTrue(out, out.contains("run:701 => status 4\nstatus text: 33500: Replication job 700 is locked by instance 699"));
        assertTrue(lock.exists());
        assertNull(object("MarketingFolderCuid"));
    }

    @Test
    public void failsWhenTheOriginIsMissing() throws Exception
    {
        // A nonexistent origin gives status 2, and results.log is still attached with an ERROR
        // line.
        cms.set(701, "SI_REPLICATION_ORIGIN", new File(cms.dir, "missing").getPath());
        String out = run();
        assertTrue(out, out.contains("run:701 => status 2\nstatus text: 33500: The origin system "));
        assertTrue(attached("results.log").contains("ERROR The origin system "));
    }

    @Test
    public void withoutALoggingDirectoryAttachesTheLogsAndKeepsNoCopy() throws Exception
    {
        // Without DefaultLoggingDir the HTML log is still attached but no logging folder is
        // created.
        cms.remove(11, "SI_PLACEHOLDERS.DefaultLoggingDir");
        assertTrue(run().contains("run:701 => status 1\n"));
        assertTrue(new File(cms.dir, "frs/701/results.html").isFile());
        assertFalse(loggingDir.exists());
    }

    @Test
    public void withoutTheJobServersNodeAttachesNoHtmlAndKeepsNoCopy() throws Exception
    {
        // Naming another machine in SI_MACHINE_USED leaves only results.log and results.xml
        // attached and no logging copy.
        cms.set(701, "SI_SCHEDULEINFO.SI_MACHINE_USED", "otherserver");
        assertTrue(run().contains("run:701 => status 1\n"));
        assertEquals("[results.log, results.xml]", java.util.Arrays.toString(new File(cms.dir, "frs/701").list((d, n) -> true)));
        assertFalse(loggingDir.exists());
    }
}
