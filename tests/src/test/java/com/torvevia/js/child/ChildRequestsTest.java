/*
 * Drives the child through the parent's own requests rather than jobs. Every reply is printed as
 * "request => reply", an unknown request gets BAD, and the child's exit code and run time come
 * back through ParentRun.
 */
package com.torvevia.js.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ChildRequestsTest
{
    @Test
    public void answersTheParentsRequestsAndShutsDown() throws Exception
    {
        String dir = ParentRun.tempDir().getPath();
        // -childPID sets the value that GetPID reports; Hello is the one request the child does
        // not know.
        ParentRun run = ParentRun.run("-dir", dir, "-childPID", "42", "GetPID", "GetLoad", "ping", "TOKENabc",
            "AuditUpdate", "Hello", "Shutdown");
        assertEquals("GetPID => 42\nGetLoad => 0\nping => OK\nTOKENabc => OK\nAuditUpdate => OK\nHello => BAD\n"
            + "Shutdown => OK\nchild exit 0\n", run.out);
        assertEquals(0, run.exit);
    }

    @Test
    public void shutdownNowExitsAtOnce() throws Exception
    {
        ParentRun run = ParentRun.inTempDir("-pipeTimeOut", "60", "ShutdownNow");
        assertEquals(0, run.exit);
        // Against a 60 second pipe timeout, ShutdownNow must end the run long before that timeout
        // could.
        assertTrue(run.millis < 30000);
    }

    @Test
    public void exitsByItselfAfterThePipeTimeOut() throws Exception
    {
        // With no requests at all, the child leaves on its own once the 5 second pipe timeout
        // passes, which shows the value is read in seconds.
        ParentRun run = ParentRun.inTempDir("-pipeTimeOut", "5");
        assertEquals(0, run.exit);
        assertTrue(run.millis >= 5000);
    }

    @Test
    public void exitsWithOneWithoutTheParentsCommandLine() throws Exception
    {
        assertEquals(1, ParentRun.inTempDir("-noCmdLine", "GetPID").exit);
    }

    @Test
    public void takesOptionsFromTheParentsCommandLine() throws Exception
    {
        File dir = ParentRun.tempDir();
        File logDir = new File(dir, "log dir");
        // The log path holds a space and is quoted, so this checks that quoting in the parent's
        // command line is honoured and the log lands in that folder.
        ParentRun run = ParentRun.run("-dir", dir.getPath(),
            "-cmdLine", "jobserver -loggingPath \"" + logDir + "\" -trace", "Shutdown");
        assertEquals(0, run.exit);
        assertTrue(new File(logDir, "jobserverchild.log").isFile());
    }
}
