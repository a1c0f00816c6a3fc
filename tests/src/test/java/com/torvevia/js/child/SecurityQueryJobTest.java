/*
 * Runs security query instance 920, whose SI_ARGS holds a user id and a quoted WHERE clause. Tests
 * check the status line, the instance's new name and the CSV written to frs/920/Alice_export.txt.
 * run sets SI_ARGS only when it is given a value, so null keeps whatever the Cms already holds.
 * lines joins rows with the platform line separator and ends them with it, matching the export's
 * line ends.
 */
package com.torvevia.js.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Security query jobs (instance 920) run through the child: the rights of a user exported as CSV. */
public class SecurityQueryJobTest
{
    /**
     * Ten columns; every expected row has ten fields, with quoting when a field holds commas or
     * quotes.
     */
    private static final String HEADER =
        "Object ID,Object Name,Path,Object Type,Right Category,Right Type,Right,Permission,Scope,Assignment";

    private static String run(Cms cms, String args) throws Exception
    {
        if (args != null)
        {
            cms.set(920, "SI_PROCESSINFO.SI_ARGS", args);
        }
        return ParentRun.inTempDir("run:920", "Shutdown").out;
    }

    private static String export(Cms cms) throws Exception
    {
        return new String(Files.readAllBytes(new File(cms.dir, "frs/920/Alice_export.txt").toPath()));
    }

    private static String lines(String... lines)
    {
        // The last line is terminated too: lines(HEADER) is the header plus one separator.
        return String.join(System.lineSeparator(), lines) + System.lineSeparator();
    }

    @Test
    public void exportsTheRightsOfTheUserOnTheQueriedObjects() throws Exception
    {
        Cms cms = new Cms();
        String out = run(cms, null);
        assertTrue(out, out.contains("run:920 => status 1\nstatus text: \n"));
        // A successful run appends " for Alice" to the instance name.
        assertEquals("Security Query for Alice", cms.get(920).getProperty("SI_NAME"));
        // As expected here, rows are ordered by object id, then right category, then right name.
        // The Assignment field is "Granular " with a trailing space or "Granular (inherited)".
        assertEquals(lines(HEADER,
            "901,Sales,/Sales,Folder,General,General,Delete objects,Granted,This Object and Descendants,Editor",
            "901,Sales,/Sales,Folder,General,General,Edit objects,Denied,This Object,Granular ",
            "901,Sales,/Sales,Folder,General,General,View objects,Granted,This Object and Descendants,Granular (inherited)",
            "902,Europe,/Sales/Europe,Folder,Content,Folder,Add objects to the folder,Granted,This Object and Descendants,Granular ",
            "902,Europe,/Sales/Europe,Folder,General,General,Delete objects,Granted,This Object and Descendants,Editor (inherited)",
            "902,Europe,/Sales/Europe,Folder,General,General,Edit objects,Granted,This Object and Descendants,Editor (inherited)",
            "902,Europe,/Sales/Europe,Folder,General,General,View objects,Granted,This Object and Descendants,Granular (inherited)"),
            export(cms));
        // The run's journal must not hold that text.
        assertFalse(cms.journal().contains("should not commit to db"));
    }

    @Test
    public void quotesFieldsHoldingCommasOrQuotes() throws Exception
    {
        Cms cms = new Cms();
        // A name with a comma and quotes is written wrapped in quotes, with inner quotes doubled;
        // the Path field, built from the name, is quoted the same way.
        cms.set(901, "SI_NAME", "Sales, \"East\"");
        assertTrue(run(cms, null).contains("run:920 => status 1\n"));
        assertTrue(export(cms), export(cms).contains(System.lineSeparator()
            + "901,\"Sales, \"\"East\"\"\",\"/Sales, \"\"East\"\"\",Folder,General,General,Delete objects,"));
    }

    @Test
    public void exportsTheHeaderAloneWhenNothingMatches() throws Exception
    {
        Cms cms = new Cms();
        // WHERE SI_ID=0 matches nothing, so the export is the header alone.
        assertTrue(run(cms, "910 \"WHERE SI_ID=0\"").contains("run:920 => status 1\n"));
        assertEquals(lines(HEADER), export(cms));
    }

    @Test
    public void failsWithoutAWhereClauseOrArguments() throws Exception
    {
        // The same failure text is expected for a user id without a clause and for no SI_ARGS at
        // all.
        String invalid = "run:920 => status 2\nstatus text: 33500: Invalid argument format. Expects \"USER_ID WHERE_CLAUSE\"\n";
        String out = run(new Cms(), "910");
        assertTrue(out, out.contains(invalid));
        Cms cms = new Cms();
        cms.remove(920, "SI_PROCESSINFO.SI_ARGS");
        out = run(cms, null);
        assertTrue(out, out.contains(invalid));
    }

    @Test
    public void failsForAnUnknownUser() throws Exception
    {
        Cms cms = new Cms();
        // Unknown user 999 fails with status 2 before the rename, so the name stays "Security
        // Query".
        String out = run(cms, "999 \"WHERE SI_ID=901\"");
        assertTrue(out, out.contains("run:920 => status 2\nstatus text: 33500: User with ID=999 is not found.\n"));
        assertEquals("Security Query", cms.get(920).getProperty("SI_NAME"));
    }

    @Test
    public void failsWhenTheQueryCannotBeRun() throws Exception
    {
        // An unbalanced parenthesis in the clause fails with status 2 and an "Invalid argument:
        // query:" text.
        String out = run(new Cms(), "910 \"WHERE (SI_ID=901\"");
        assertTrue(out, out.contains("run:920 => status 2\nstatus text: 33500: Error in Processing: Invalid argument: query: "));
    }
}
