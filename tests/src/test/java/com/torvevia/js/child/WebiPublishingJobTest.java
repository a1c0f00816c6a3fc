/*
 * Runs the document publication jobs 1303, 1304 and 1305 through a parent process in a temporary
 * directory and checks what each run leaves in the Cms store. Each test first builds a Cms and may
 * edit the job's properties, or those of a related object, before calling run, which returns the
 * parent's output for the status line. artifacts then gathers the files written for the job. rows
 * and flags reduce those files and the job's scope properties to strings the assertions can
 * compare. publishingProperties swaps in a copy of the service jar with an overrides file, so it
 * is called after the Cms is built and before run.
 */
package com.torvevia.js.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.Test;

/** Document publication jobs (001) run through the child: 1303 single pass, 1304 multi pass, 1305 dynamic recipients. */
public class WebiPublishingJobTest
{
    /**
     * Prefix of the numbered scope properties on a job object; a scope's key is SCOPE plus its
     * index plus a dot and a name, and flags reads indexes from 1.
     */
    private static final String SCOPE = "SI_SCOPE_BATCH_SCOPES.";

    private static String run(int id) throws Exception
    {
        // Sends the job request followed by Shutdown and keeps only the captured output, in which
        // callers look for a "run:<id> => status n" line.
        return ParentRun.inTempDir("run:" + id, "Shutdown").out;
    }

    /** The job's artifacts, "<scope> <kind>" -> the text of its file; each is a hidden child instance of the artifact parent 1302. */
    private static Map<String, String> artifacts(Cms cms, int job) throws Exception
    {
        // Artifacts are tied to the job by its SI_CUID, which they carry as SI_TEMPLATE_CUID;
        // objects without SI_SCOPE_ID are skipped.
        String cuid = cms.get(job).getProperty("SI_CUID");
        Map<String, String> artifacts = new TreeMap<String, String>();
        // Only names of the form digits.properties are object files, and the digits before the dot
        // are the object id, so 1402.properties gives 1402.
        for (String name : cms.dir.list((d, n) -> n.matches("\\d+\\.properties")))
        {
            int id = Integer.parseInt(name.substring(0, name.indexOf('.')));
            Properties object = cms.get(id);
            if (cuid.equals(object.getProperty("SI_TEMPLATE_CUID")) && object.getProperty("SI_SCOPE_ID") != null)
            {
                assertEquals("1302", object.getProperty("SI_PARENTID"));
                assertEquals("__%boe://hide%__", object.getProperty("SI_KEYWORD"));
                // Exactly one file is expected under frs/<id>; if that folder is missing,
                // listFiles returns null and the length check throws instead of failing an
                // assertion.
                File[] files = new File(cms.dir, "frs/" + id).listFiles();
                assertEquals(1, files.length);
                // Keys look like "2 Pdf"; the TreeMap sorts them as strings, which keeps
                // keySet().toString() stable for the assertions, and a second artifact with the
                // same scope and kind replaces the first.
                artifacts.put(object.getProperty("SI_SCOPE_ID") + " " + object.getProperty("SI_KIND"),
                    new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
            }
        }
        return artifacts;
    }

    /** The rows of a rendering (after its column names). */
    private static String rows(String rendering)
    {
        // 16 is the length of "Country\tRevenue\n" (7 + 1 + 7 + 1), so the result starts at the
        // first data row.
        return rendering.substring(rendering.indexOf("Country\tRevenue\n") + 16);
    }

    private static String flags(Cms cms, int job) throws Exception
    {
        Properties object = cms.get(job);
        String flags = "";
        // Stops at the first missing index, so "01" means scope 1 holds 0 and scope 2 holds 1, and
        // a gap in the numbering ends the string early.
        for (int i = 1; object.getProperty(SCOPE + i + ".SI_GENERATE_ARTIFACTS") != null; i++)
        {
            flags += object.getProperty(SCOPE + i + ".SI_GENERATE_ARTIFACTS");
        }
        return flags;
    }

    /** Runs the service's jar from a copy whose overrides file holds these publishing properties. */
    private static void publishingProperties(Cms cms, String properties) throws Exception
    {
        // The copy lives in the run's temporary directory, and the overrides file beside it takes
        // the jar's name with a .properties extension.
        File jar = new File(ParentRun.tempDir(), "001_torvevia-1.0.jar");
        Files.copy(new File(Cms.ROOT, "001_torvevia/target/001_torvevia-1.0.jar").toPath(), jar.toPath());
        Files.write(new File(jar.getParentFile(), "001_torvevia-1.0.properties").toPath(), properties.getBytes("UTF-8"));
        // Every property of object 10 whose value ends with the built jar's path is pointed at the
        // copy as a file: URL.
        for (Map.Entry<Object, Object> e : cms.get(10).entrySet())
        {
            if (e.getValue().toString().endsWith("/001_torvevia-1.0.jar"))
            {
                cms.set(10, e.getKey().toString(), "file:" + jar.getPath());
            }
        }
    }

    @Test
    public void singlePassLeavesAFilteredArtifactPerScopeAndFormat() throws Exception
    {
        Cms cms = new Cms();
        String out = run(1303);
        assertTrue(out, out.contains("run:1303 => status 1\n"));
        Map<String, String> artifacts = artifacts(cms, 1303);
        // Two scopes, each publishing a Pdf and a Webi artifact.
        assertEquals("[1 Pdf, 1 Webi, 2 Pdf, 2 Webi]", artifacts.keySet().toString());
        assertEquals("France\t100\n", rows(artifacts.get("1 Pdf")));
        assertEquals("Germany\t80\nSpain\t50\n", rows(artifacts.get("2 Pdf")));
        // A single value becomes an EQUAL filter under an AND node at level 0, while scope 2's two
        // values become INLIST with the values joined by ';'.
        assertTrue(artifacts.get("1 Webi").endsWith("report|R1|Revenue by country|DP1\nfilter|R1|0|AND\nfilter|R1|1|DP1.Country|EQUAL|France\n"));
        assertTrue(artifacts.get("2 Webi").endsWith("filter|R1|1|DP1.Country|INLIST|Germany;Spain\n"));
        // Both scopes end with flag 0 after a successful run.
        assertEquals("00", flags(cms, 1303));
    }

    @Test
    public void aProfileTargetWithoutObjectAddsNoFilter() throws Exception
    {
        Cms cms = new Cms();
        // A name given to profile target 2 of object 1310 leaves scope 1's filter exactly as it is
        // without that target.
        cms.set(1310, "SI_PROFILE_TARGETS.2.SI_NAME", "Region");
        assertTrue(run(1303).contains("run:1303 => status 1\n"));
        String document = artifacts(cms, 1303).get("1 Webi");
        assertTrue(document, document.endsWith("|DP1\nfilter|R1|0|AND\nfilter|R1|1|DP1.Country|EQUAL|France\n"));
    }

    @Test
    public void multiPassRefreshesEachScopeWithItsQueryCondition() throws Exception
    {
        Cms cms = new Cms();
        String out = run(1304);
        assertTrue(out, out.contains("run:1304 => status 1\n"));
        Map<String, String> artifacts = artifacts(cms, 1304);
        assertEquals("[1 Excel, 1 Webi, 2 Excel, 2 Webi]", artifacts.keySet().toString());
        // In multi pass the saved Italy data line stays and the scope's refreshed rows follow as
        // row lines, yet the Excel rendering shows only the scope's rows.
        assertTrue(artifacts.get("1 Webi").contains("data|DP1|Italy|70\nrow|DP1|France|100\nreport|"));
        assertTrue(artifacts.get("2 Webi").contains("data|DP1|Italy|70\nrow|DP1|Germany|80\nrow|DP1|Spain|50\nreport|"));
        assertEquals("France\t100\n", rows(artifacts.get("1 Excel")));
        assertEquals("Germany\t80\nSpain\t50\n", rows(artifacts.get("2 Excel")));
        assertEquals("00", flags(cms, 1304));
    }

    @Test
    public void dynamicRecipientsSelectTheRowsOfAnyOfTheScopesRecipients() throws Exception
    {
        Cms cms = new Cms();
        String out = run(1305);
        assertTrue(out, out.contains("run:1305 => status 1\n"));
        Map<String, String> artifacts = artifacts(cms, 1305);
        assertEquals("[1 Agnostic, 2 Agnostic]", artifacts.keySet().toString());
        String header = "<tr><td>Country</td><td>Revenue</td></tr>\n";
        assertTrue(artifacts.get("1 Agnostic").contains(header + "<tr><td>France</td><td>100</td></tr>\n</table>"));
        assertTrue(artifacts.get("2 Agnostic").contains(header
            + "<tr><td>Germany</td><td>80</td></tr>\n<tr><td>Spain</td><td>50</td></tr>\n</table>"));
        assertEquals("00", flags(cms, 1305));
    }

    @Test
    public void perRecipientBurstingNarrowsTheQueryOfEachDynamicRecipient() throws Exception
    {
        Cms cms = new Cms();
        // With SI_MULTIPASSBURSTING set to 2 and scope 2's second dynamic recipient values
        // removed, only Germany remains in scope 2's output.
        cms.set(1305, "SI_MULTIPASSBURSTING", "2");
        cms.remove(1305, SCOPE + "2.SI_DYNAMIC_RECIPIENT_PROFILE_VALUES.2.");
        assertTrue(run(1305).contains("run:1305 => status 1\n"));
        String html = artifacts(cms, 1305).get("2 Agnostic");
        assertTrue(html, html.contains("<td>Revenue</td></tr>\n<tr><td>Germany</td><td>80</td></tr>\n</table>"));
    }

    @Test
    public void severalConnectionsProcessEveryScope() throws Exception
    {
        Cms cms = new Cms();
        // Two connections with at least one document each; the three scopes set up below spread
        // over more than one connection.
        publishingProperties(cms, "concurrency.number_of_connections=2\nconcurrency.minimum_documents_per_connection=1\n");
        // Adds a third scope to do, with a value of type 1 excluding all three other countries,
        // which the rendering shows selecting Italy.
        cms.set(1303, SCOPE + "3.SI_GENERATE_ARTIFACTS", "1");
        cms.set(1303, SCOPE + "3.SI_DOCUMENT_PROFILE_VALUES.1.SI_PROFILE_VARIABLE_INDEX", "1");
        cms.set(1303, SCOPE + "3.SI_DOCUMENT_PROFILE_VALUES.1.SI_PROFILE_VALUE_TYPE", "1");
        cms.set(1303, SCOPE + "3.SI_DOCUMENT_PROFILE_VALUES.1.SI_PROFILE_VALUE_DATA.1", "NOT_IN_LIST[France;Germany;Spain]");
        String out = run(1303);
        assertTrue(out, out.contains("run:1303 => status 1\n"));
        Map<String, String> artifacts = artifacts(cms, 1303);
        // Three scopes times two formats gives 6 artifacts.
        assertEquals(6, artifacts.size());
        assertEquals("Germany\t80\nSpain\t50\n", rows(artifacts.get("2 Pdf")));
        assertEquals("Italy\t70\n", rows(artifacts.get("3 Pdf")));
        assertEquals("000", flags(cms, 1303));
    }

    @Test
    public void keptDocumentFiltersNarrowTheScopesFilter() throws Exception
    {
        Cms cms = new Cms();
        publishingProperties(cms, "filtering.keep_existing_filters=true\n");
        File document = cms.file(1303, "sales.wid");
        // The appended level-0 filter is kept, and the scope's INLIST is nested under a new AND at
        // level 1, which drops Spain because 50 is not greater than 60.
        Files.write(document.toPath(), "filter|R1|0|DP1.Revenue|GREATER|60\n".getBytes("UTF-8"), java.nio.file.StandardOpenOption.APPEND);
        assertTrue(run(1303).contains("run:1303 => status 1\n"));
        Map<String, String> artifacts = artifacts(cms, 1303);
        assertEquals("Germany\t80\n", rows(artifacts.get("2 Pdf")));
        assertTrue(artifacts.get("2 Webi").endsWith("filter|R1|0|AND\nfilter|R1|1|DP1.Revenue|GREATER|60\nfilter|R1|1|AND\n"
            + "filter|R1|2|DP1.Country|INLIST|Germany;Spain\n"));
    }

    @Test
    public void scopesAlreadyDoneAreSkipped() throws Exception
    {
        Cms cms = new Cms();
        // Scope 1 marked 0 before the run is not published, so only scope 2's artifacts appear.
        cms.set(1303, SCOPE + "1.SI_GENERATE_ARTIFACTS", "0");
        assertTrue(run(1303).contains("run:1303 => status 1\n"));
        assertEquals("[2 Pdf, 2 Webi]", artifacts(cms, 1303).keySet().toString());
    }

    @Test
    public void aFailedScopeFailsThePublicationAndStaysToDo() throws Exception
    {
        Cms cms = new Cms();
        // Value type 1 on scope 2 makes that scope fail: scope 1 still publishes and ends with
        // flag 0, scope 2 keeps flag 1, and the job ends with status 2.
        cms.set(1303, SCOPE + "2.SI_DOCUMENT_PROFILE_VALUES.1.SI_PROFILE_VALUE_TYPE", "1");
        String out = run(1303);
        assertTrue(out, out.contains("run:1303 => status 2\nstatus text: 33500: publishing failed\n"));
        assertEquals("[1 Pdf, 1 Webi]", artifacts(cms, 1303).keySet().toString());
        assertEquals("01", flags(cms, 1303));
    }
}
