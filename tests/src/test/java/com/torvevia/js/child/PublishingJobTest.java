/*
 * Runs publication objects 600 to 603 through a parent run ending in Shutdown. Each test checks
 * the status line and the publication's properties afterwards. A test that needs a prior state
 * writes publishing-publisher1.properties into the Cms folder with lines such as 600=FAILURE. It
 * then reads the same file back to see the state after the run.
 */
package com.torvevia.js.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/** Publication jobs run through the child: the publishing service stand-in runs them on publisher1. */
public class PublishingJobTest
{
    private static String run(String request) throws Exception
    {
        // Appends Shutdown after the single request and returns the captured out text.
        return ParentRun.inTempDir(request, "Shutdown").out;
    }

    @Test
    public void runsAPublicationTheServiceDoesNotKnow() throws Exception
    {
        Cms cms = new Cms();
        String out = run("run:600");
        // Success here prints an empty status text, leaves SI_PUBLICATION_SERVER_NAME empty and
        // sets the last schedule status to 1.
        assertTrue(out, out.contains("run:600 => status 1\nstatus text: \n"));
        Properties publication = cms.get(600);
        assertEquals("", publication.getProperty("SI_PUBLICATION_SERVER_NAME"));
        assertEquals("1", publication.getProperty("SI_PUBLICATION_LAST_STATE.SI_SCHEDULE_STATUS"));
    }

    @Test
    public void preparesAPublicationThatHasRunAndRerunsIt() throws Exception
    {
        Cms cms = new Cms();
        // Seeds 600 as FAILURE; after the run the same file must read 600=SUCCESS.
        Files.write(new File(cms.dir, "publishing-publisher1.properties").toPath(), "600=FAILURE\n".getBytes());
        String out = run("run:600");
        assertTrue(out, out.contains("run:600 => status 1\n"));
        assertTrue(new String(Files.readAllBytes(new File(cms.dir, "publishing-publisher1.properties").toPath())).contains("600=SUCCESS"));
    }

    @Test
    public void waitsForAPublicationThatIsRunning() throws Exception
    {
        Cms cms = new Cms();
        String out = run("run:602");
        assertTrue(out, out.contains("run:602 => status 1\n"));
        assertEquals("", cms.get(602).getProperty("SI_PUBLICATION_SERVER_NAME"));
    }

    @Test
    public void failedPublicationRetriesWithTheServiceStatusStrings() throws Exception
    {
        Cms cms = new Cms();
        String out = run("run:601");
        // Status 4 carries the service's status string in the text, and the last schedule status
        // becomes 3.
        assertTrue(out, out.contains("run:601 => status 4\nstatus text: 33500: The publication has no source document.\n"));
        assertEquals("3", cms.get(601).getProperty("SI_PUBLICATION_LAST_STATE.SI_SCHEDULE_STATUS"));
    }

    @Test
    public void retriesWhenNoServiceAnswersForTheServerName() throws Exception
    {
        Cms cms = new Cms();
        String out = run("run:603");
        // Publication 603 names publisher9; the run ends with status 4 and an empty text, and the
        // server name is kept.
        assertTrue(out, out.contains("run:603 => status 4\nstatus text: \n"));
        assertEquals("publisher9", cms.get(603).getProperty("SI_PUBLICATION_SERVER_NAME"));
    }
}
