// Stand-in for the SDK's files of an info object: the files in its file repository folder. A
// clear takes effect when the object is saved.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;

public class FileList implements IFiles
{
    private final File m_dir;
    private final List<File> m_files = new ArrayList<File>();
    private boolean m_cleared;
    private final List<File> m_added = new ArrayList<File>();

    FileList(File dir)
    {
        m_dir = dir;
        File[] files = dir.listFiles(File::isFile);
        if (files != null)
        {
            Arrays.sort(files);
            m_files.addAll(Arrays.asList(files));
        }
    }

    public void clear()
    {
        m_files.clear();
        m_cleared = true;
    }

    public int size()
    {
        return m_files.size();
    }

    public Object get(int index)
    {
        final File file = m_files.get(index);
        return new IFile()
        {
            public String getName()
            {
                return file.getName();
            }

            public long getSize()
            {
                return file.length();
            }
        };
    }

    /** Removes from the folder the files that are no longer listed. */
    void apply()
    {
        m_dir.mkdirs();
        for (File file : m_added)
        {
            try
            {
                Files.copy(file.toPath(), new File(m_dir, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        m_added.clear();
        File[] files = m_dir.listFiles(File::isFile);
        if (m_cleared && files != null)
        {
            for (File file : files)
            {
                if (!m_files.contains(file))
                {
                    file.delete();
                }
            }
        }
    }

    public void addFile(String path, boolean flag)
    {
        File file = new File(path);
        m_added.add(file);
        m_files.add(new File(m_dir, file.getName()));
    }
}
