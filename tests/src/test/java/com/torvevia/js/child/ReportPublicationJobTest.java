/*
 * Runs report 1101, which makes the artifacts of publication 1100, and report 1105, which has a
 * global delivery rule. Tests check status lines, artifact files, printer output and audit lines.
 * artifacts collects every object whose SI_PARENTID is 1100 and keys it by its first recipient and
 * kind. Keys sit in a TreeMap, so their order is fixed and the key set can be compared as one
 * string. The printer folder property set by one test is cleared by the @After method.
 */
package com.torvevia.js.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;

/**
 * Report publication jobs run through the child: report 1101 makes the artifacts of publication
 * 1100 for its recipients Ann (East) and Bob (West), report 1105 evaluates its global delivery rule.
 */
public class ReportPublicationJobTest
{
    @After
    public void clearProperties()
    {
        System.clearProperty("report.printer.dir");
    }

    private static String run(String... requests) throws Exception
    {
        String[] args = Arrays.copyOf(requests, requests.length + 1);
        args[requests.length] = "Shutdown";
        return ParentRun.inTempDir(args).out;
    }

    /** The artifacts of publication 1100 by their recipients and kind, each with its file's content. */
    private static Map<String, String> artifacts(Cms cms) throws Exception
    {
        // A TreeMap sorts keys, so "1103 Pdf" comes before "1103 Txt" and both before "1104 Pdf".
        Map<String, String> artifacts = new TreeMap<String, String>();
        for (File file : cms.dir.listFiles((d, name) -> name.matches("\\d+\\.properties")))
        {
            int id = Integer.parseInt(file.getName().replace(".properties", ""));
            // SI_PARENTID is compared as the text "1100".
            if ("1100".equals(cms.get(id).getProperty("SI_PARENTID")))
            {
                // Each artifact's frs folder must hold exactly one file.
                File[] files = new File(cms.dir, "frs/" + id).listFiles();
                assertEquals(1, files.length);
                // A key such as "1103 Pdf" joins SI_RECIPIENTS.1 and SI_KIND; two artifacts with
                // the same recipient and kind would share one key, and the later one would replace
                // the earlier.
                artifacts.put(cms.get(id).getProperty("SI_RECIPIENTS.1") + " " + cms.get(id).getProperty("SI_KIND"),
                    new String(Files.readAllBytes(files[0].toPath())));
            }
        }
        return artifacts;
    }

    @Test
    public void makesAnArtifactPerScopeAndFormatWithTheScopesRows() throws Exception
    {
        Cms cms = new Cms();
        String out = run("run:1101");
        assertTrue(out, out.contains("run:1101 => status 1\nstatus text: \n"));
        Map<String, String> artifacts = artifacts(cms);
        // Two recipients times two formats give four artifacts, with recipient ids 1103 and 1104.
        assertEquals("[1103 Pdf, 1103 Txt, 1104 Pdf, 1104 Txt]", artifacts.keySet().toString());
        assertEquals("PDF: Orders of East\nRegion: East\nRegion | Customer | Amount\nEast | Acme | 1200\nEast | Bolt | 80\n"
            + "2 records\n", artifacts.get("1103 Pdf"));
        assertEquals("\"Region\",\"Customer\",\"Amount\"\n\"East\",\"Acme\",\"1200\"\n\"East\",\"Bolt\",\"80\"\n",
            artifacts.get("1103 Txt"));
        // The West scope's text holds only Zeta's row.
        assertEquals("\"Region\",\"Customer\",\"Amount\"\n\"West\",\"Zeta\",\"300\"\n", artifacts.get("1104 Txt"));
    }

    @Test
    public void personalisesAFieldThroughTheRecordSelection() throws Exception
    {
        Cms cms = new Cms();
        // Targeting {Region} and adding {Amount} > 100 drops Bolt (80) from East, leaving Acme
        // (1200); West keeps Zeta (300).
        cms.set(1101, "SI_PUBLICATION_DOCUMENTPROFILE_TARGETS.1.SI_TARGET", "{Region}");
        cms.set(1101, "SI_PROCESSINFO.SI_RECORD_FORMULA", "{Amount} > 100");
        assertTrue(run("run:1101").contains("run:1101 => status 1\n"));
        Map<String, String> artifacts = artifacts(cms);
        assertEquals("\"Region\",\"Customer\",\"Amount\"\n\"East\",\"Acme\",\"1200\"\n", artifacts.get("1103 Txt"));
        assertEquals("\"Region\",\"Customer\",\"Amount\"\n\"West\",\"Zeta\",\"300\"\n", artifacts.get("1104 Txt"));
    }

    @Test
    public void leavesOutTheScopeOfARecipientWithoutAProfileValue() throws Exception
    {
        Cms cms = new Cms();
        // A third recipient, 910, without a profile value makes the run end with status 4. The
        // four artifacts of the other scopes are still made.
        cms.set(1100, "SI_RECIPIENTS.SI_TOTAL", "3");
        cms.set(1100, "SI_RECIPIENTS.3", "910");
        String out = run("run:1101");
        assertTrue(out, out.contains("run:1101 => status 4\nstatus text: 33500: The publication could not process its scopes.\n"));
        assertEquals("[1103 Pdf, 1103 Txt, 1104 Pdf, 1104 Txt]", artifacts(cms).keySet().toString());
    }

    @Test
    public void printsEachScopeAndAuditsThePrintPerRecipientWithTheCustomDetails() throws Exception
    {
        Cms cms = new Cms();
        File printer = ParentRun.tempDir();
        System.setProperty("report.printer.dir", printer.getPath());
        cms.set(1101, "SI_PROCESSINFO.SI_PRINTER_INFO.SI_ENABLED", "1");
        cms.set(1101, "SI_EXTRA_AUDIT_INFO.1.SI_DETAIL_ID", "80");
        cms.set(1101, "SI_EXTRA_AUDIT_INFO.1.SI_VALUE", "Cost centre 7");
        // -auditEvents 1012 comes before the request. Each recipient's expected audit line must
        // contain its name, the printer details and the custom detail [80=Cost centre 7] from
        // SI_EXTRA_AUDIT_INFO.1.
        String out = run("-auditEvents", "1012", "run:1101");
        assertTrue(out, out.contains("run:1101 => status 1\n"));
        // One printed file per scope: Ann's and Bob's.
        assertEquals(2, printer.listFiles().length);
        for (String recipient : new String[] {"Ann", "Bob"})
        {
            assertTrue(out, out.contains("[48=" + recipient + "] [46=Office Printer] [47=1] [35=CrystalEnterprise.Printer] [36="
                + recipient + "] [75=2] [45=Administrator] [37=1100] [80=Cost centre 7]"));
        }
    }

    @Test
    public void meetsTheGlobalDeliveryRuleWhenTheDataTriggerTheAlert() throws Exception
    {
        new Cms();
        // With the prompt values the Cms already holds, the rule is met and the run ends with
        // status 1.
        String out = run("run:1105");
        assertTrue(out, out.contains("run:1105 => status 1\nstatus text: \n"));
    }

    @Test
    public void reportsTheGlobalDeliveryRuleNotMet() throws Exception
    {
        Cms cms = new Cms();
        // Setting the prompt to West makes the run end with status 4 and the rule-not-met text.
        cms.set(1105, "SI_PROCESSINFO.SI_PROMPTS.1.SI_VALUES.1", "West");
        String out = run("run:1105");
        assertTrue(out, out.contains("run:1105 => status 4\nstatus text: 33500: The global delivery rule of the publication is not met.\n"));
    }
}
