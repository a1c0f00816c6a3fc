/*
 * Runs destination and notification jobs through the child. Before each test, system properties
 * point at the destination wrapper library and its folder, and a fresh folder is made for the
 * destination servers. That folder is passed as -destinations, so sent mails appear as
 * mail/message-N.txt and FTP uploads under ftp/. job() builds a CMS copy in which object 55 is
 * handled by DeliveringSubsystem; the checks then read the output lines, the server folder and the
 * CMS object files.
 */
package com.torvevia.js.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs with destinations and notifications, run through the child with the destination wrapper
 * library: platform search jobs for the emails, DeliveringSubsystem jobs (object 55) for files.
 */
public class DestinationJobTest
{
    /**
     * The build folder of the destination stubs, under the project root, holding
     * libdestinationwrapper.so and the destination libraries.
     */
    private static final File LIB = new File(Cms.ROOT, "stubs/destination/target");

    /** The folder of the destination servers (-destinations): mail/ and ftp/. */
    private File m_servers;

    @Before
    public void useTheWrapper() throws Exception
    {
        // Some tests replace these paths after this runs; @After clears both so no later test
        // class in the same JVM inherits them.
        System.setProperty("destination.wrapper.path", new File(LIB, "libdestinationwrapper.so").getPath());
        System.setProperty("destination.dll.path", LIB.getPath());
        // A new folder per test means message-1.txt is always the first mail of the current test.
        m_servers = ParentRun.tempDir();
    }

    @After
    public void clearProperties()
    {
        System.clearProperty("destination.wrapper.path");
        System.clearProperty("destination.dll.path");
    }

    private String run(String... args) throws Exception
    {
        // -destinations goes first and Shutdown last, so the child ends after the requested runs
        // and the parent returns.
        List<String> all = new ArrayList<String>(List.of("-destinations", m_servers.getPath()));
        all.addAll(List.of(args));
        all.add("Shutdown");
        return ParentRun.inTempDir(all.toArray(new String[0])).out;
    }

    private String mail(String name) throws Exception
    {
        return new String(Files.readAllBytes(new File(m_servers, "mail/" + name).toPath()));
    }

    /** The CMS with job 55 for DeliveringSubsystem (service 59) and these properties of it. */
    private static Cms job(String... properties) throws Exception
    {
        Cms cms = new Cms();
        int n = 1;
        // Finds the first free hosted-service index on object 10; with entries 1 and 2 present the
        // loop stops at n = 3, so the new service never overwrites an existing one.
        while (cms.get(10).getProperty("SI_HOSTED_SERVICES." + n + ".SI_ID") != null)
        {
            n++;
        }
        String service = "SI_HOSTED_SERVICES." + n + ".";
        cms.set(10, service + "SI_ID", "59");
        cms.set(10, service + "SI_CUID", "DeliveryServiceCuid");
        cms.set(10, service + "SI_EXEC_PROPS.SI_FILEPATH", DeliveringSubsystem.class.getName());
        // %ProjectDir% refers to the placeholder that Cms sets on object 11 to the project root,
        // so this points at the compiled test classes that hold DeliveringSubsystem.
        cms.set(10, service + "SI_LOCAL_FILES.1", "file:%ProjectDir%/tests/target/test-classes/");
        // Key and value pairs for job 55; SI_PSS_SERVICE_ID 59 ties the job to the service entry
        // added above.
        String[] job = {"SI_ID", "55", "SI_CUID", "SalesCuid", "SI_NAME", "Sales", "SI_KIND", "Report",
            "SI_PARENTID", "23", "SI_LOGON_TOKEN", "admintoken", "SI_USER_CUID", "AdministratorCuid", "SI_TEMPLATE_CUID", "SalesTemplateCuid",
            "SI_PSS_SERVICE", "DeliveryService", "SI_PSS_SERVICE_ID", "59"};
        // The defaults are written before the caller's pairs, so a caller can override any of
        // them; an odd number of strings would throw on pairs[i + 1].
        for (String[] pairs : new String[][] {job, properties})
        {
            for (int i = 0; i < pairs.length; i += 2)
            {
                cms.set(55, pairs[i], pairs[i + 1]);
            }
        }
        return cms;
    }

    @Test
    public void mailsTheSuccessOfAJob() throws Exception
    {
        // The Cms is built only for its side effect of setting cms.dir; object 50 of the example
        // CMS already carries the notification settings.
        new Cms();
        String out = run("run:50");
        assertTrue(out, out.contains("run:50 => status 1\nstatus text: \n"));
        assertEquals("From: jobserver@example.com\nTo: admin@example.com\nSubject: Job succeeded: Platform Search Scheduling\n"
            + "Attachments: \n\nThe job Platform Search Scheduling (object 50) succeeded.\n", mail("message-1.txt"));
    }

    @Test
    public void mailsTheFailureOfAJob() throws Exception
    {
        new Cms();
        String out = run("run:53");
        assertTrue(out, out.contains("run:53 => status 2\n"));
        assertTrue(mail("message-1.txt").contains("Subject: Job failed: Platform Search Scheduling\n"));
    }

    @Test
    public void retriesWhenTheSuccessMailCannotBeSent() throws Exception
    {
        // With a server path that does not exist, the run ends in status 4, the same status the
        // audit failure gives in PlatformSearchJobTest.
        new Cms().set(50, "SI_EMAIL_NOTIFY_SUCCESS.SI_DEST_SCHEDULEOPTIONS.SI_SERVER_NAME", "/no/mail/server");
        String out = run("run:50");
        assertTrue(out, out.contains("run:50 => status 4\nstatus text: 70001: Delivery to CrystalEnterprise.Smtp failed: "
            + "The server /no/mail/server cannot be reached.\n"));
    }

    @Test
    public void cannotNotifyWithoutTheWrapperLibrary() throws Exception
    {
        new Cms();
        String missing = new File(m_servers, "missing.so").getPath();
        // Points the wrapper at a file that is never created, replacing the path set in @Before.
        System.setProperty("destination.wrapper.path", missing);
        String out = run("run:50");
        assertTrue(out, out.contains("run:50 => status 4\nstatus text: 33500: UnsatisfiedLinkError: Destination wrapper path "
            + missing + " is invalid\n"));
        // The failure comes before anything is sent, so no message file appears.
        assertFalse(new File(m_servers, "mail/message-1.txt").exists());
    }

    @Test
    public void cannotNotifyWithoutTheDestinationsFolder() throws Exception
    {
        new Cms();
        // A folder with no destination libraries; the status text shows the path with a slash
        // appended.
        System.setProperty("destination.dll.path", "/no/destinations");
        String out = run("run:50");
        assertTrue(out, out.contains("status text: 33500: Failed to find any destination dlls in the specified path (/no/destinations/)\n"));
    }

    @Test
    public void copiesTheFilesToDiskAndAuditsTheDelivery() throws Exception
    {
        File target = new File(m_servers, "out/sales.txt");
        job("SI_DESTINATION.SI_PROGID", "CrystalEnterprise.DiskUnmanaged",
            "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_DEST_FILES.SI_TOTAL", "1",
            "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_DEST_FILES.1", target.getPath());
        // Audits event 1012 with details 12 and 70, which the output shows as the template CUID
        // and the target file path.
        String out = run("-auditEvents", "1012", "-auditDetails", "12,70", "run:55");
        assertTrue(out, out.contains("audit event 1012 object=SalesCuid service=DeliveryServiceCuid status=0 "
            + "[12=SalesTemplateCuid] [70=" + target + "]\n"));
        assertTrue(out, out.contains("run:55 => status 1\n"));
        assertEquals("report of object 55", new String(Files.readAllBytes(target.toPath())));
    }

    @Test
    public void writesTheFilesToTheFtpServerUnderTheirOwnNames() throws Exception
    {
        // The target "reports/" is a folder, so the file keeps its own name, report.txt, inside
        // it.
        job("SI_DESTINATION.SI_PROGID", "CrystalEnterprise.Ftp",
            "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_DEST_FILES.SI_TOTAL", "1",
            "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_DEST_FILES.1", "reports/");
        assertTrue(run("run:55").contains("run:55 => status 1\n"));
        assertTrue(new File(m_servers, "ftp/reports/report.txt").isFile());
    }

    @Test
    public void mailsTheFilesAsAttachments() throws Exception
    {
        // Attachments must be enabled for the file to go along; it arrives renamed by
        // DeliveringSubsystem and is also saved under message-1/.
        job("SI_DESTINATION.SI_PROGID", "CrystalEnterprise.Smtp",
            "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_TO_ADDRESSES.SI_TOTAL", "1",
            "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_TO_ADDRESSES.1", "ann@example.com",
            "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_ATTACHMENTS_ENABLED", "1");
        assertTrue(run("run:55").contains("run:55 => status 1\n"));
        assertTrue(mail("message-1.txt").contains("To: ann@example.com\nSubject: Job output: Sales\nAttachments: object-55.txt\n"));
        assertEquals("report of object 55", mail("message-1/object-55.txt"));
    }

    @Test
    public void addsAnObjectHoldingTheFilesToEachInbox() throws Exception
    {
        // A managed destination that creates a new object in each of inboxes 56 and 57; each inbox
        // must end up with exactly one object named Sales holding report.txt in its file
        // repository folder.
        Cms cms = job("SI_DESTINATION.SI_PROGID", "CrystalEnterprise.Managed",
            "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_CREATE_NEW_OBJECT", "1",
            "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_DESTINATIONS.SI_TOTAL", "2",
            "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_DESTINATIONS.1", "56",
            "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_DESTINATIONS.2", "57");
        assertTrue(run("run:55").contains("run:55 => status 1\n"));
        for (String inbox : new String[] {"56", "57"})
        {
            // Scans every object file of the CMS copy and keeps those whose parent is this inbox.
            File[] added = cms.dir.listFiles((d, name) -> name.endsWith(".properties") && inbox(cms, name, inbox));
            assertEquals(1, added.length);
            String id = added[0].getName().replace(".properties", "");
            assertEquals("Sales", cms.get(Integer.parseInt(id)).getProperty("SI_NAME"));
            assertTrue(new File(cms.dir, "frs/" + id + "/report.txt").isFile());
        }
    }

    private static boolean inbox(Cms cms, String file, String inbox)
    {
        try
        {
            // The digits check comes first so a name that is not a number is never passed to
            // parseInt.
            return file.matches("\\d+\\.properties")
                && inbox.equals(cms.get(Integer.parseInt(file.replace(".properties", ""))).getProperty("SI_PARENTID"));
        }
        catch (Exception e)
        {
            // FilenameFilter cannot throw checked exceptions, so a read failure is rethrown
            // unchecked and fails the test.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void reportsAndAuditsAFailedDelivery() throws Exception
    {
        // A sender but no recipients, so the SMTP delivery fails and the run ends in status 2 with
        // code 70001.
        job("SI_DESTINATION.SI_PROGID", "CrystalEnterprise.Smtp",
            "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_SENDER_ADDRESS", "jobserver@example.com");
        // Detail 1 of the audit event carries the same failure text that the status line shows.
        String out = run("-auditEvents", "1012", "-auditDetails", "1", "run:55");
        String failed = "Delivery to CrystalEnterprise.Smtp failed: The message has no recipient.";
        assertTrue(out, out.contains("audit event 1012 object=SalesCuid service=DeliveryServiceCuid status=1 [1=" + failed + "]\n"));
        assertTrue(out, out.contains("run:55 => status 2\nstatus text: 70001: " + failed + "\n"));
    }

    @Test
    public void reportsAFailedDeliveryThatIsNotAudited() throws Exception
    {
        job("SI_DESTINATION.SI_PROGID", "CrystalEnterprise.Smtp",
            "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_SENDER_ADDRESS", "jobserver@example.com");
        // Without audit options the failure is still reported in the status text.
        String out = run("run:55");
        assertTrue(out, out.contains("run:55 => status 2\nstatus text: 70001: Delivery to CrystalEnterprise.Smtp failed: "
            + "The message has no recipient.\n"));
    }

    @Test
    public void mailsTheAlertNotification() throws Exception
    {
        // Only an alert destination is set, so the mail body comes from setAlertNotificationBody
        // and carries no attachment.
        job("SI_ALERT_DESTINATION.SI_PROGID", "CrystalEnterprise.Smtp",
            "SI_ALERT_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_TO_ADDRESSES.SI_TOTAL", "1",
            "SI_ALERT_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_TO_ADDRESSES.1", "ann@example.com");
        String out = run("run:55");
        assertTrue(out, out.contains("run:55 => status 1\n"));
        assertTrue(mail("message-1.txt").contains("Subject: Alert: Sales\nAttachments: \n\nReport 55 is ready.\n"));
    }
}
