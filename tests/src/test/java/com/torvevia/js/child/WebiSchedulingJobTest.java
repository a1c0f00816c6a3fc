/*
 * Runs the scheduling of instance 1701 through a parent process and checks the files left under
 * frs/1701, the properties recorded on the instance and any delivered copies. runs sets the format
 * number on the instance, then starts the parent with run:1701 followed by Shutdown. output reads
 * back the single file with a given extension. The destination tests set two system properties
 * naming a stub library before building the Cms, and clear them in finally so later tests in the
 * same JVM start without them.
 */
package com.torvevia.js.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Document scheduling jobs (001) run through the child: instance 1701 of document 1700. */
public class WebiSchedulingJobTest
{
    private static ParentRun run(String... requests) throws Exception
    {
        // Requests go through in order; the destination tests put -destinations and a folder ahead
        // of the run request.
        return ParentRun.inTempDir(requests);
    }

    /** The text of the instance's only file with the extension. */
    private static String output(Cms cms, String extension) throws Exception
    {
        // Filters by extension so that other files of the instance don't count, and exactly one
        // match is required.
        File[] files = new File(cms.dir, "frs/1701").listFiles((d, name) -> name.endsWith(extension));
        assertEquals(1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
    }

    private static void runs(Cms cms, int format) throws Exception
    {
        // The format numbers the tests use: 0 wid, 1 xlsx, 2 pdf, 3 mhtml, 4 csv.
        cms.set(1701, "SI_PROCESSINFO.SI_FORMAT_INFO.SI_WEBI_FORMAT", Integer.toString(format));
        String out = run("run:1701", "Shutdown").out;
        assertTrue(out, out.contains("run:1701 => status 1\n"));
    }

    @Test
    public void rendersThePdfOfTheRowsTheSavedAnswerSelects() throws Exception
    {
        Cms cms = new Cms();
        runs(cms, 2);
        String pdf = output(cms, ".pdf");
        assertTrue(pdf, pdf.startsWith("format: PDF\nmode.selected: PAGE\noutput.dpi: 150\ntitle: Sales\n"));
        assertTrue(pdf, pdf.endsWith("report: Revenue by country\nCountry\tRevenue\nFrance\t100\nSpain\t50\n"));
        // After rendering, no sales.wid file is left for instance 1701.
        assertFalse(cms.file(1701, "sales.wid").exists());
    }

    @Test
    public void rendersTheSpreadsheetWithTheUsersPreference() throws Exception
    {
        Cms cms = new Cms();
        runs(cms, 1);
        assertTrue(output(cms, ".xlsx").startsWith("format: XLSX\noutput.format.xls.optimised: yes\n"));
    }

    @Test
    public void rendersTheOnlyReportAsMhtml() throws Exception
    {
        Cms cms = new Cms();
        runs(cms, 3);
        String mhtml = output(cms, ".mhtml");
        assertTrue(mhtml, mhtml.contains("<h2>Revenue by country</h2>\n<table>\n<tr><td>Country</td><td>Revenue</td></tr>\n"
            + "<tr><td>France</td><td>100</td></tr>\n<tr><td>Spain</td><td>50</td></tr>\n</table>"));
    }

    @Test
    public void writesTheRowsAsCsvWithTheInstancesDelimiter() throws Exception
    {
        Cms cms = new Cms();
        runs(cms, 4);
        // Every field is quoted, the delimiter is ';' and each line ends with CRLF.
        assertEquals("\"Country\";\"Revenue\"\r\n\"France\";\"100\"\r\n\"Spain\";\"50\"\r\n", output(cms, ".csv"));
    }

    @Test
    public void savesTheRefreshedDocumentAndRecordsItsPrompts() throws Exception
    {
        Cms cms = new Cms();
        // Without saved prompt answers the run uses the document's default answer, Germany, and
        // records the prompt and its value back on the instance as SI_WEBI_PROMPT.1.
        cms.remove(1701, "SI_PROCESSINFO.SI_WEBI_PROMPT");
        runs(cms, 0);
        String document = output(cms, ".wid");
        assertTrue(document, document.contains("property|refreshonopen|false\n"));
        assertTrue(document, document.contains("row|DP1|Germany|80\n"));
        assertTrue(document, document.contains("prompt|DP1|Which countries?|Country|multi|required|Germany|Germany\n"));
        assertEquals("Which countries?", cms.get(1701).getProperty("SI_PROCESSINFO.SI_WEBI_PROMPT.1.SI_NAME"));
        assertEquals("Germany", cms.get(1701).getProperty("SI_PROCESSINFO.SI_WEBI_PROMPT.1.SI_VALUES.1"));
    }

    @Test
    public void deliversTheRenderedFileToTheInstancesDiskDestination() throws Exception
    {
        File lib = new File(Cms.ROOT, "stubs/destination/target");
        // Both properties are set before the Cms and the parent start, and are cleared in finally
        // even when an assertion fails.
        System.setProperty("destination.wrapper.path", new File(lib, "libdestinationwrapper.so").getPath());
        System.setProperty("destination.dll.path", lib.getPath());
        try
        {
            Cms cms = new Cms();
            File folder = new File(ParentRun.tempDir(), "out");
            cms.set(1701, "SI_DESTINATION.SI_PROGID", "CrystalEnterprise.DiskUnmanaged");
            cms.set(1701, "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_DEST_FILES.SI_TOTAL", "1");
            // The trailing '/' makes the destination a folder; exactly one file is expected in it,
            // with the same text as the instance's pdf.
            cms.set(1701, "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_DEST_FILES.1", folder.getPath() + "/");
            String out = run("-destinations", ParentRun.tempDir().getPath(), "run:1701", "Shutdown").out;
            assertTrue(out, out.contains("run:1701 => status 1\n"));
            File[] delivered = folder.listFiles();
            assertEquals(1, delivered.length);
            assertEquals(output(cms, ".pdf"), new String(Files.readAllBytes(delivered[0].toPath()), "UTF-8"));
        }
        finally
        {
            System.clearProperty("destination.wrapper.path");
            System.clearProperty("destination.dll.path");
        }
    }

    @Test
    public void deliversTheCsvFilesOfEachDataProviderToAnFtpDestinationWithNoPaths() throws Exception
    {
        File lib = new File(Cms.ROOT, "stubs/destination/target");
        System.setProperty("destination.wrapper.path", new File(lib, "libdestinationwrapper.so").getPath());
        System.setProperty("destination.dll.path", lib.getPath());
        try
        {
            Cms cms = new Cms();
            // Appends a second data provider DP2 with one column and one data line, so
            // per-provider csv output has two providers to write.
            Files.write(cms.file(1701, "sales.wid").toPath(), "dp|DP2|Targets|SalesUniverseCuid\ncolumn|DP2|Country\ndata|DP2|France\n"
                .getBytes("UTF-8"), java.nio.file.StandardOpenOption.APPEND);
            cms.set(1701, "SI_PROCESSINFO.SI_FORMAT_INFO.SI_WEBI_FORMAT", "4");
            cms.set(1701, "SI_PROCESSINFO.SI_FORMAT_INFO.SI_IS_SEP_CSV_PERDP", "1");
            cms.set(1701, "SI_DESTINATION.SI_PROGID", "CrystalEnterprise.Ftp");
            // No destination file names are given, and three entries are expected in the ftp
            // folder under the servers directory.
            cms.set(1701, "SI_DESTINATION.SI_DEST_SCHEDULEOPTIONS.SI_DEST_FILES.SI_TOTAL", "0");
            File servers = ParentRun.tempDir();
            String out = run("-destinations", servers.getPath(), "run:1701", "Shutdown").out;
            assertTrue(out, out.contains("run:1701 => status 1\n"));
            assertEquals(3, new File(servers, "ftp").list().length);
        }
        finally
        {
            System.clearProperty("destination.wrapper.path");
            System.clearProperty("destination.dll.path");
        }
    }

    @Test
    public void failsWhenARequiredPromptHasNoAnswer() throws Exception
    {
        Cms cms = new Cms();
        cms.remove(1701, "SI_PROCESSINFO.SI_WEBI_PROMPT");
        File document = cms.file(1701, "sales.wid");
        Files.write(document.toPath(), new String(Files.readAllBytes(document.toPath()), "UTF-8")
            .replace("|required|Germany|Germany", "|required||").getBytes("UTF-8"));
        String out = run("run:1701", "Shutdown").out;
        assertTrue(out, out.contains("run:1701 => status 2\nstatus text: 33500: no data to fetch (\"Which countries?\": no given values)\n"));
        // With one retry allowed, the same failure gives status 4 instead of 2.
        cms.set(1701, "SI_SCHEDULEINFO.SI_RETRIES_ALLOWED", "1");
        assertTrue(run("run:1701", "Shutdown").out.contains("run:1701 => status 4\n"));
    }
}
