// Stand-in for the SDK's files of an info object: the files in its file repository folder. A
// clear and the files added take effect when the object is saved.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;

public class FileList implements IFiles
{
    private final File m_dir;
    private final List<File> m_files = new ArrayList<File>();
    private final Map<File, File> m_added = new LinkedHashMap<File, File>();
    private boolean m_cleared;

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
        m_added.clear();
        m_cleared = true;
    }

    public int size()
    {
        return m_files.size();
    }

    public Object get(int index)
    {
        final File file = m_files.get(index);
        return new IRemoteFile()
        {
            public String getName()
            {
                return file.getName();
            }

            public long getSize()
            {
                return source(file).length();
            }

            public boolean download(String path)
            {
                try
                {
                    Files.copy(source(file).toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    return true;
                }
                catch (IOException e)
                {
                    return false;
                }
            }
        };
    }

    public void addFile(String path, boolean flag)
    {
        File source = new File(path);
        File file = new File(m_dir, source.getName());
        m_files.remove(file);
        m_files.add(file);
        m_added.put(file, source);
    }

    /** Where the file's content is now: the added local file until the object is saved. */
    private File source(File file)
    {
        return m_added.containsKey(file) ? m_added.get(file) : file;
    }

    /** Removes from the folder the files that are no longer listed and copies in the added ones. */
    void apply() throws SDKException
    {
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
        for (Map.Entry<File, File> added : m_added.entrySet())
        {
            try
            {
                m_dir.mkdirs();
                if (!added.getValue().getCanonicalFile().equals(added.getKey().getCanonicalFile()))
                {
                    Files.copy(added.getValue().toPath(), added.getKey().toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
            catch (IOException e)
            {
                throw new SDKException.ExceptionWrapper(e);
            }
        }
        m_added.clear();
    }
}
