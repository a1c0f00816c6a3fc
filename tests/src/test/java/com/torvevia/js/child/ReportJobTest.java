/*
 * Runs report instance 801 and its file frs/801/orders.rpt through parent runs. Tests vary the
 * instance's properties, JVM system properties and the report file's text. They then check the
 * status line and the export left in the instance folder or delivered elsewhere. System properties
 * outlive a test, so the @After method clears every one that any test sets. deliver puts
 * -destinations and a servers folder before the requests, run appends Shutdown, and report writes
 * an edited copy of orders.rpt into a subfolder, or over the original when the folder name is
 * empty.
 */
package com.torvevia.js.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Report scheduling jobs run through the child: instance 801 of the example CMS, report file orders.rpt. */
public class ReportJobTest
{
    @After
    public void clearProperties()
    {
        // This list must name every property a test sets; one left set would change how later runs
        // in the same JVM behave.
        for (String name : new String[] {"report.printer.dir", "destination.wrapper.path", "destination.dll.path",
            "pss.factory.class", "pss.jar.path"})
        {
            System.clearProperty(name);
        }
    }

    /** Runs with the destination wrapper library; the mail and FTP servers are folders in servers. */
    private static String deliver(File servers, String... requests) throws Exception
    {
        // The destination wrapper library and its folder come from stubs/destination/target under
        // Cms.ROOT.
        File lib = new File(Cms.ROOT, "stubs/destination/target");
        System.setProperty("destination.wrapper.path", new File(lib, "libdestinationwrapper.so").getPath());
        System.setProperty("destination.dll.path", lib.getPath());
        // Two extra slots: deliver(dir, "run:801") builds {"-destinations", dir's path,
        // "run:801"}, and run then adds Shutdown.
        String[] all = new String[requests.length + 2];
        all[0] = "-destinations";
        all[1] = servers.getPath();
        System.arraycopy(requests, 0, all, 2, requests.length);
        return run(all);
    }

    private static String run(String... requests) throws Exception
    {
        // copyOf pads with one null slot that Shutdown then fills: {"run:801"} becomes {"run:801",
        // "Shutdown"}.
        String[] args = Arrays.copyOf(requests, requests.length + 1);
        args[requests.length] = "Shutdown";
        return ParentRun.inTempDir(args).out;
    }

    /** The content of the only file in the folder. */
    private static String only(File dir, String suffix) throws Exception
    {
        // Subfolders count as entries too. The tests call this on frs/801 after a run, so the
        // export must be the folder's sole entry there.
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().endsWith(suffix));
        return new String(Files.readAllBytes(files[0].toPath()));
    }

    private static void report(Cms cms, String folder, String from, String to) throws Exception
    {
        // Always reads the original frs/801/orders.rpt, whichever folder the copy goes to.
        File orders = new File(cms.dir, "frs/801/orders.rpt");
        new File(cms.dir, "frs/801/" + folder).mkdirs();
        // With folder "" the path has a doubled separator, which File collapses, so the original
        // is overwritten. String.replace changes every occurrence of from.
        Files.write(new File(cms.dir, "frs/801/" + folder + "/orders.rpt").toPath(),
            new String(Files.readAllBytes(orders.toPath())).replace(from, to).getBytes());
    }

    @Test
    public void exportsThePdfOfTheSelectedRowsAndFiresTheAlert() throws Exception
    {
        Cms cms = new Cms();
        String out = run("run:801");
        // Success prints an empty status text and, because Acme's 1200 exceeds the alert formula,
        // the BigOrder alert line.
        assertTrue(out, out.contains("run:801 => status 1\nstatus text: \n"));
        assertTrue(out, out.contains("alert: BigOrder: Large order from Acme"));
        // The PDF text shows the title with Region resolved to East and only East's two rows.
        assertEquals("PDF: Orders of East\nRegion: East\nRegion | Customer | Amount\nEast | Acme | 1200\nEast | Bolt | 80\n"
            + "2 records\n", only(new File(cms.dir, "frs/801"), ".pdf"));
        // Alert object 802 records one trigger and its message; the formula {Amount} > 1000 is
        // read back from the instance.
        assertEquals("1", cms.get(802).getProperty("SI_TRIGGER_COUNT"));
        assertEquals("Large order from Acme", cms.get(802).getProperty("SI_ALERT_MESSAGES.1"));
        assertEquals("{Amount} > 1000", cms.get(801).getProperty("SI_PROCESSINFO.SI_ALERTS.1.SI_SELECTION_FORMULA"));
    }

    @Test
    public void exportsTheSelectedRowsAsCsv() throws Exception
    {
        Cms cms = new Cms();
        // Format 8 exports the same rows as CSV, each field in double quotes.
        cms.set(801, "SI_PROCESSINFO.SI_FORMAT_INFO.SI_FORMAT", "8");
        assertTrue(run("run:801").contains("run:801 => status 1\n"));
        assertEquals("\"Region\",\"Customer\",\"Amount\"\n\"East\",\"Acme\",\"1200\"\n\"East\",\"Bolt\",\"80\"\n",
            only(new File(cms.dir, "frs/801"), ".csv"));
    }

    @Test
    public void exportsTheReportFileWithTheInstancesRecordFormula() throws Exception
    {
        Cms cms = new Cms();
        // Format 0 exports the report file itself, and the instance's record formula shows up in
        // it as a formula line.
        cms.set(801, "SI_PROCESSINFO.SI_FORMAT_INFO.SI_FORMAT", "0");
        cms.set(801, "SI_PROCESSINFO.SI_RECORD_FORMULA", "{Amount} > 100");
        assertTrue(run("run:801").contains("run:801 => status 1\n"));
        String file = only(new File(cms.dir, "frs/801"), ".rpt");
        assertTrue(file, file.contains("\nformula: {Amount} > 100\n"));
    }

    @Test
    public void exportsTheReadOnlyReportFormatAsAReportFile() throws Exception
    {
        Cms cms = new Cms();
        // Format 17 gives a .rptr file whose title keeps the unresolved {?Region} prompt.
        cms.set(801, "SI_PROCESSINFO.SI_FORMAT_INFO.SI_FORMAT", "17");
        assertTrue(run("run:801").contains("run:801 => status 1\n"));
        assertTrue(only(new File(cms.dir, "frs/801"), ".rptr").startsWith("title: Orders of {?Region}\n"));
    }

    @Test
    public void logsOnASubreportAfterTheMainReportsConnectionIsReplaced() throws Exception
    {
        Cms cms = new Cms();
        // Inserts a subreport line with its own server db2 and credentials ahead of the formula
        // line. Logon entry 1 then redirects the main connection from db1 to the custom database
        // sales2025, and entry 2 supplies db2's user and password.
        report(cms, "", "formula:", "subreport: Returns | db2 | returns | crdb_jdbc.dll | returns.dbo.Returns | clerk | secret\nformula:");
        cms.set(801, "SI_PROCESSINFO.SI_LOGON_INFO.1.SI_SERVER", "db1");
        cms.set(801, "SI_PROCESSINFO.SI_LOGON_INFO.1.SI_ORIGINAL_DATA_SOURCE", "0");
        cms.set(801, "SI_PROCESSINFO.SI_LOGON_INFO.1.SI_CUSTOM_SERVER", "db1");
        cms.set(801, "SI_PROCESSINFO.SI_LOGON_INFO.1.SI_CUSTOM_DATABASE", "sales2025");
        cms.set(801, "SI_PROCESSINFO.SI_LOGON_INFO.1.SI_CUSTOM_DLL", "crdb_jdbc.dll");
        cms.set(801, "SI_PROCESSINFO.SI_LOGON_INFO.2.SI_SERVER", "db2");
        cms.set(801, "SI_PROCESSINFO.SI_LOGON_INFO.2.SI_USER", "clerk");
        cms.set(801, "SI_PROCESSINFO.SI_LOGON_INFO.2.SI_PASSWORD", "secret");
        String out = run("run:801");
        assertTrue(out, out.contains("run:801 => status 1\n"));
    }

    @Test
    public void exportsEachRunLocaleFromTheReportOfItsBatch() throws Exception
    {
        Cms cms = new Cms();
        // Only the fr copy gets a French title. fr-FR and fr-CA both export from it, en-US from
        // the original, and the fr source folder is gone afterwards.
        report(cms, "fr", "title: Orders of", "title: Commandes de");
        cms.set(801, "SI_VISIBLE_LOCALES", "en,fr");
        cms.set(801, "SI_DATA_SOURCE_LANGUAGE_LEVEL", "UNILINGUAL");
        cms.set(801, "SI_PROCESSINFO.SI_RUN_LOCALES", "en-US,fr-FR,fr-CA");
        assertTrue(run("run:801").contains("run:801 => status 1\n"));
        assertTrue(only(new File(cms.dir, "frs/801/en-US"), ".pdf").startsWith("PDF: Orders of East\n"));
        assertTrue(only(new File(cms.dir, "frs/801/fr-FR"), ".pdf").startsWith("PDF: Commandes de East\n"));
        assertTrue(only(new File(cms.dir, "frs/801/fr-CA"), ".pdf").startsWith("PDF: Commandes de East\n"));
        assertFalse(new File(cms.dir, "frs/801/fr").exists());
        // Processed locales are recorded in the same order as the run locales.
        assertEquals("en-US,fr-FR,fr-CA", cms.get(801).getProperty("SI_PROCESSINFO.SI_PROCESSED_LOCALES"));
    }

    @Test
    public void runsTheFactoryNamedBySystemProperties() throws Exception
    {
        new Cms();
        // The processing factory is named by class and loaded from the compiled classes folder
        // given as a file: URI string.
        System.setProperty("pss.factory.class", "com.torvevia.js.processingsubsystem.procreport.CrystalReportsSubsystemFactory");
        System.setProperty("pss.jar.path", new File(Cms.ROOT, "008_procreport/target/classes/").toURI().toString());
        String out = run("run:801");
        assertTrue(out, out.contains("run:801 => status 1\nstatus text: \n"));
    }

    @Test
    public void copiesTheExportToTheDiskDestination() throws Exception
    {
        // The target file sits in the temp folder that is also passed as the servers folder; its
        // bytes must equal the PDF left in frs/801.
        File target = new File(ParentRun.tempDir(), "orders.pdf");
        Cms cms = new Cms();
        cms.set(801, "SI_DESTINATION.SI_PROGID", "CrystalEnterprise.DiskUnmanaged");
        cms.set(801, "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_DEST_FILES.SI_TOTAL", "1");
        cms.set(801, "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_DEST_FILES.1", target.getPath());
        assertTrue(deliver(ParentRun.tempDir(), "run:801").contains("run:801 => status 1\n"));
        assertEquals(only(new File(cms.dir, "frs/801"), ".pdf"), new String(Files.readAllBytes(target.toPath())));
    }

    @Test
    public void mailsTheExport() throws Exception
    {
        File servers = ParentRun.tempDir();
        Cms cms = new Cms();
        // SMTP delivery to one address with attachments enabled; the mail server folder's
        // message-1 must hold a copy of the same PDF.
        cms.set(801, "SI_DESTINATION.SI_PROGID", "CrystalEnterprise.Smtp");
        cms.set(801, "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_TO_ADDRESSES.SI_TOTAL", "1");
        cms.set(801, "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_TO_ADDRESSES.1", "ann@example.com");
        cms.set(801, "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_ATTACHMENTS_ENABLED", "1");
        assertTrue(deliver(servers, "run:801").contains("run:801 => status 1\n"));
        String pdf = only(new File(cms.dir, "frs/801"), ".pdf");
        assertEquals(pdf, only(new File(servers, "mail/message-1"), ".pdf"));
    }

    @Test
    public void printsToTheConfiguredPrinter() throws Exception
    {
        Cms cms = new Cms();
        File printer = ParentRun.tempDir();
        // With printing enabled and report.printer.dir set, one .prn job appears there, naming the
        // printer, the job and one copy, followed by the rows.
        System.setProperty("report.printer.dir", printer.getPath());
        cms.set(801, "SI_PROCESSINFO.SI_PRINTER_INFO.SI_ENABLED", "1");
        assertTrue(run("run:801").contains("run:801 => status 1\n"));
        String job = only(printer, ".prn");
        assertTrue(job, job.startsWith("printer: Office Printer\njob: Orders\ncopies: 1\n"));
        assertTrue(job, job.contains("East | Acme | 1200\nEast | Bolt | 80\n2 records\n"));
    }

    @Test
    public void failsToPrintWithoutThePrintRight() throws Exception
    {
        Cms cms = new Cms();
        cms.set(801, "SI_PROCESSINFO.SI_PRINTER_INFO.SI_ENABLED", "1");
        // Denying this right on the instance's security entry makes a print-enabled run fail with
        // status 2.
        cms.set(801, "SI_SECURITY.12.SI_RIGHTS.131087", "denied this");
        String out = run("run:801");
        assertTrue(out, out.contains("run:801 => status 2\nstatus text: 33500: The submitter of the job has no right to print"));
    }

    @Test
    public void failsWhenARequiredParameterHasNoValue() throws Exception
    {
        Cms cms = new Cms();
        // A Year parameter line with empty value fields makes the run fail with status 2, naming
        // {?Year} in the text.
        report(cms, "", "formula:", "parameter: Year | number | | \nformula:");
        String out = run("run:801");
        assertTrue(out, out.contains("run:801 => status 2\nstatus text: 33500: These parameters need a value: {?Year}\n"));
    }
}
