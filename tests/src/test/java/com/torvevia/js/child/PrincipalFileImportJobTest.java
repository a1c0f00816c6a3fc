/*
 * Tests the job of instance 501, which reads a pipe-separated principals file. Each test writes
 * principals.txt into frs/501 and runs the parent with run:501 then Shutdown. It then checks the
 * printed status line, the objects in the Cms folder and resultReport.txt. report is only
 * meaningful after run, because it requires the report to be the folder's sole entry, so the input
 * file must be gone. find scans the numbered properties files by kind and name, because the tests
 * cannot know the ids the job gives new objects.
 */
package com.torvevia.js.child;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/** Principal file import jobs (instance 501) run through the child. */
public class PrincipalFileImportJobTest
{
    /**
     * Writes the file text as UTF-8 and returns the out text of a parent run of run:501 followed
     * by Shutdown.
     */
    private static String run(Cms cms, String file) throws Exception
    {
        File dir = new File(cms.dir, "frs/501");
        // mkdirs returns false when the folder already exists; its result is ignored, so repeated
        // setup still proceeds to the write.
        dir.mkdirs();
        Files.write(new File(dir, "principals.txt").toPath(), file.getBytes(StandardCharsets.UTF_8));
        return ParentRun.inTempDir("run:501", "Shutdown").out;
    }

    private static String report(Cms cms) throws Exception
    {
        File dir = new File(cms.dir, "frs/501");
        // Exactly one entry, resultReport.txt, must remain: a leftover principals.txt or any extra
        // file fails the test.
        assertArrayEquals(new String[] {"resultReport.txt"}, dir.list());
        return new String(Files.readAllBytes(new File(dir, "resultReport.txt").toPath()), StandardCharsets.UTF_8);
    }

    /** The object of that kind and name. */
    private static Properties find(Cms cms, String kind, String name) throws Exception
    {
        // Only names made of digits and .properties match, for example 520.properties, so the frs
        // folder and other files are skipped.
        for (String file : cms.dir.list((d, n) -> n.matches("\\d+\\.properties")))
        {
            // The id is the name up to its first dot: 520.properties gives 520.
            Properties object = cms.get(Integer.parseInt(file.substring(0, file.indexOf('.'))));
            if (kind.equals(object.getProperty("SI_KIND")) && name.equals(object.getProperty("SI_NAME")))
            {
                return object;
            }
        }
        // Null when nothing matches; callers either compare it with null or read properties from
        // it directly.
        return null;
    }

    @Test
    public void importsUsersAndAGroupWithItsMembers() throws Exception
    {
        Cms cms = new Cms();
        // Two user records (name, full name, optional email; bob has no email field) and one group
        // record whose members are comma-separated, with a space after the comma.
        String out = run(cms, "user|alice|Alice Martin|alice@example.com\nuser|bob|Bob Stone\ngroup|Sales|alice, bob\n");
        assertTrue(out, out.contains("run:501 => status 1\n"));
        Properties alice = find(cms, "User", "alice");
        assertEquals("alice@example.com", alice.getProperty("SI_EMAIL_ADDRESS"));
        Properties sales = find(cms, "UserGroup", "Sales");
        // Members are stored as a SI_TOTAL count plus 1-based keys in file order: alice is 1, bob
        // is 2, both given by their SI_ID.
        assertEquals("2", sales.getProperty("SI_GROUP_MEMBERS.SI_TOTAL"));
        assertEquals(alice.getProperty("SI_ID"), sales.getProperty("SI_GROUP_MEMBERS.1"));
        assertEquals(find(cms, "User", "bob").getProperty("SI_ID"), sales.getProperty("SI_GROUP_MEMBERS.2"));
        // The report counts 3 lines read, 2 user and 1 group records, then one commit per
        // principal.
        assertEquals("Reading the PRINCIPAL_INFO file: 3 lines, 0 errors\n"
            + "    user records: 2\n    group records: 1\n\nUpdating the CMS:\n"
            + "    User commits: 2\n    Group commits: 1\n\n", report(cms));
    }

    @Test
    public void importsTheGoodLinesOfAFileWithABadLine() throws Exception
    {
        Cms cms = new Cms();
        String out = run(cms, "# users\nusr|carol\nuser|dave\n");
        assertTrue(out, out.contains("run:501 => status 1\n"));
        assertTrue(find(cms, "User", "dave") != null);
        String report = report(cms);
        assertTrue(report, report.contains("3 lines, 1 errors\n    user records: 1\n    error on line 2: unknown record kind \"usr\"\n"));
        assertTrue(report, report.contains("    User commits: 1\n"));
    }

    @Test
    public void failsOnAnUnknownArgument() throws Exception
    {
        Cms cms = new Cms();
        // With SI_ARGS set to USERS the run ends with status 2 and no user is created, so erin is
        // absent afterwards.
        cms.set(501, "SI_PROCESSINFO.SI_ARGS", "USERS");
        String out = run(cms, "user|erin\n");
        assertTrue(out, out.contains("run:501 => status 2\nstatus text: 33500: Unexpected value for SI_ARGS: USERS\n"));
        assertEquals(null, find(cms, "User", "erin"));
    }

    @Test
    public void removesMarkedPrincipalsAndLeavesOutUnknownMembers() throws Exception
    {
        Cms cms = new Cms();
        // Object 520 is set up as an existing user frank, giving the remove record a target.
        cms.set(520, "SI_ID", "520");
        cms.set(520, "SI_KIND", "User");
        cms.set(520, "SI_NAME", "frank");
        cms.set(520, "SI_TABLE", "ci_systemobjects");
        // Nobody does not exist and is listed as not removed. grace is unknown, so Ops is created
        // with zero members and a warning.
        String out = run(cms, "remove|user|frank\nremove|group|Nobody\ngroup|Ops|grace\n");
        assertTrue(out, out.contains("run:501 => status 1\n"));
        // Removing frank deletes the properties file of object 520.
        assertTrue(!new File(cms.dir, "520.properties").exists());
        assertEquals("0", find(cms, "UserGroup", "Ops").getProperty("SI_GROUP_MEMBERS.SI_TOTAL"));
        String report = report(cms);
        assertTrue(report, report.contains("Not removed, the CMS has no such objects:\n        Nobody\n"));
        assertTrue(report, report.endsWith("Warning on: Ops\n    Warning: no user or group \"grace\"; it is left out\n\n"));
    }

    @Test
    public void setsTheDatabaseCredentialsOfExistingUsers() throws Exception
    {
        Cms cms = new Cms();
        cms.set(520, "SI_ID", "520");
        cms.set(520, "SI_KIND", "User");
        cms.set(520, "SI_NAME", "frank");
        cms.set(520, "SI_TABLE", "ci_systemobjects");
        cms.set(501, "SI_PROCESSINFO.SI_ARGS", "DB_CREDENTIAL");
        String out = run(cms, "credential|frank|dbfrank|secret\ncredential|henry|dbhenry|pw\nuser|ivy\n");
        assertTrue(out, out.contains("run:501 => status 1\n"));
        // The credential lands on the existing object 520 as SI_DB_USER.
        assertEquals("dbfrank", cms.get(520).getProperty("SI_DB_USER"));
        String report = report(cms);
        assertTrue(report, report.contains("error on line 3: a user record does not belong in a DB_CREDENTIAL file\n"));
        assertTrue(report, report.contains("Warning on: henry\n    Warning: no such user; the credential is not set\n"));
    }
}
