package com.torvevia.js.child;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import com.torvevia.js.parent.JobServerParent;

/** Runs the job server parent stand-in in this JVM; it starts the child JVM. */
class ParentRun
{
    final String out;
    final int exit;
    final long millis;

    ParentRun(String out, int exit, long millis)
    {
        this.out = out;
        this.exit = exit;
        this.millis = millis;
    }

    static File tempDir() throws Exception
    {
        return Files.createTempDirectory("jobserver").toFile();
    }

    /** Runs the parent with a work folder of its own. */
    static ParentRun inTempDir(String... args) throws Exception
    {
        String[] all = new String[args.length + 2];
        all[0] = "-dir";
        all[1] = tempDir().getPath();
        System.arraycopy(args, 0, all, 2, args.length);
        return run(all);
    }

    static ParentRun run(String... args) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        long start = System.currentTimeMillis();
        int exit = JobServerParent.run(args, new PrintStream(bytes, true));
        return new ParentRun(bytes.toString(), exit, System.currentTimeMillis() - start);
    }
}
