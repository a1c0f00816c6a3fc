package com.torvevia.js.child;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.stream.Stream;

/** A copy of the example CMS folder (stubs/jobserver/cms) for one test, named by cms.dir. */
class Cms
{
    static final File ROOT = new File(System.getProperty("user.dir")).getParentFile();

    final File dir;

    Cms() throws Exception
    {
        dir = ParentRun.tempDir();
        Path from = new File(ROOT, "stubs/jobserver/cms").toPath();
        try (Stream<Path> files = Files.walk(from))
        {
            for (Path file : (Iterable<Path>) files::iterator)
            {
                Files.copy(file, dir.toPath().resolve(from.relativize(file)), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        set(11, "SI_PLACEHOLDERS.ProjectDir", ROOT.getPath());
        System.setProperty("cms.dir", dir.getPath());
    }

    Properties get(int id) throws Exception
    {
        Properties object = new Properties();
        try (Reader in = new FileReader(new File(dir, id + ".properties")))
        {
            object.load(in);
        }
        return object;
    }

    /** Sets a property of object id; the object is made when there is none. */
    void set(int id, String key, String value) throws Exception
    {
        Properties object = new File(dir, id + ".properties").isFile() ? get(id) : new Properties();
        object.setProperty(key, value);
        try (Writer out = new FileWriter(new File(dir, id + ".properties")))
        {
            object.store(out, null);
        }
    }

    /** Removes the properties of object id whose keys start with the prefix. */
    void remove(int id, String prefix) throws Exception
    {
        Properties object = get(id);
        object.keySet().removeIf(key -> key.toString().startsWith(prefix));
        try (Writer out = new FileWriter(new File(dir, id + ".properties")))
        {
            object.store(out, null);
        }
    }

    /** The file of object id's file repository folder. */
    File file(int id, String name)
    {
        return new File(dir, "frs/" + id + "/" + name);
    }

    String journal() throws Exception
    {
        return new String(Files.readAllBytes(new File(dir, "journal.log").toPath()));
    }
}
