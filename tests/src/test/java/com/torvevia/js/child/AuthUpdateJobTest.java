/*
 * Runs authentication update jobs end to end. Each test first builds a fresh Cms, whose
 * constructor points the cms.dir system property at its own copy, then has the parent send one run
 * request and Shutdown, and finally reads the child's reply lines and the CMS object files. Status
 * 1 means success and status 2 failure, and the 33500 status text names the reason. The commit
 * action is written on the plug-in's object, 420 or 421, and the test with a missing plug-in
 * leaves instance 411 in place.
 */
package com.torvevia.js.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Authentication update jobs run through the child: the instance's parent selects the security plug-in's commit action. */
public class AuthUpdateJobTest
{
    /**
     * Shutdown is sent after the request so the child ends and the parent returns everything the
     * child printed.
     */
    private static String run(String request) throws Exception
    {
        return ParentRun.inTempDir(request, "Shutdown").out;
    }

    @Test
    public void updatesGroupMembership() throws Exception
    {
        Cms cms = new Cms();
        // Request 410 asks for group membership only, which object 420 records as commit action 1;
        // request 415 below gives 2.
        String out = run("run:410");
        assertTrue(out, out.contains("run:410 => status 1\nstatus text: 33500: The security plug-in will update group membership.\n"));
        assertEquals("1", cms.get(420).getProperty("SI_SECPLUGIN_COMMIT_ACTION"));
    }

    @Test
    public void updatesGroupMembershipAndUserAliases() throws Exception
    {
        Cms cms = new Cms();
        String out = run("run:415");
        assertTrue(out, out.contains("run:415 => status 1\nstatus text: 33500: The security plug-in will update group membership and user aliases.\n"));
        assertEquals("2", cms.get(420).getProperty("SI_SECPLUGIN_COMMIT_ACTION"));
    }

    @Test
    public void removesFinishedOneOffInstancesOfTheProgramForThePlugin() throws Exception
    {
        Cms cms = new Cms();
        // Object 413 is made an instance under parent 400 with argument secLDAP but marked
        // recurring, so it must survive while instance 411 is deleted.
        cms.set(413, "SI_PARENTID", "400");
        cms.set(413, "SI_TABLE", "ci_appobjects");
        cms.set(413, "SI_PROCESSINFO.SI_ARGS", "secLDAP");
        cms.set(413, "SI_INSTANCE", "1");
        cms.set(413, "SI_RECURRING", "1");
        cms.set(413, "SI_SCHEDULEINFO.SI_OUTCOME", "1");
        assertTrue(run("run:410").contains("run:410 => status 1\n"));
        assertFalse(new File(cms.dir, "411.properties").exists());
        for (int kept : new int[] {410, 412, 413})
        {
            assertTrue(kept + " kept", new File(cms.dir, kept + ".properties").exists());
        }
    }

    @Test
    public void failsWhenThePluginIsNotFound() throws Exception
    {
        Cms cms = new Cms();
        // The quote makes the argument name no plug-in, and after this failure instance 411 still
        // exists.
        cms.set(410, "SI_PROCESSINFO.SI_ARGS", "sec'LDAP");
        String out = run("run:410");
        assertTrue(out, out.contains("run:410 => status 2\nstatus text: 33500: The security plug-in could not be found.\n"));
        assertTrue(new File(cms.dir, "411.properties").exists());
    }

    @Test
    public void failsWhenThePluginIsNotAvailable() throws Exception
    {
        Cms cms = new Cms();
        // This plug-in is found but not enabled, and its object 421 still ends with commit action
        // 0.
        cms.set(410, "SI_PROCESSINFO.SI_ARGS", "secWinAD");
        String out = run("run:410");
        assertTrue(out, out.contains("run:410 => status 2\nstatus text: 33500: The security plug-in is not enabled.\n"));
        assertEquals("0", cms.get(421).getProperty("SI_SECPLUGIN_COMMIT_ACTION"));
    }

    @Test
    public void failsUnderAnotherParent() throws Exception
    {
        // With parent 30, the child rejects the run, and the error names PlatformSearchProgramCuid
        // as the invalid argument.
        new Cms().set(410, "SI_PARENTID", "30");
        String out = run("run:410");
        assertTrue(out, out.contains("run:410 => status 2\nstatus text: 33500: Invalid argument: PlatformSearchProgramCuid\n"));
    }
}
