// Stand-in for the SDK's files of an info object: the files in its file repository folder, each
// with its URL frs://Input/<path under the frs folder>. A clear takes effect when the object is
// saved or the list committed; a streamed file is listed when its upload is committed.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;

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
        return new IRemoteFile()
        {
            public String getName()
            {
                return file.getName();
            }

            public long getSize()
            {
                return file.length();
            }

            public String getURL()
            {
                File root = new File(System.getProperty("cms.dir"), "frs");
                return "frs://Input/" + root.toURI().relativize(file.toURI()).getPath();
            }

            public InputStream getInputStream() throws SDKException
            {
                try
                {
                    return new FileInputStream(file);
                }
                catch (IOException e)
                {
                    throw new SDKException.ExceptionWrapper(e);
                }
            }
        };
    }

    public boolean isEmpty()
    {
        return m_files.isEmpty();
    }

    public void commit()
    {
        apply();
    }

    public IStreamingUploadFile addStreamingFile(String prefix, String ext, String name, String subdir)
    {
        final File dir = subdir == null ? m_dir : new File(m_dir, subdir);
        final File file = new File(dir, (prefix == null ? "" : prefix) + name + "." + ext);
        return new IStreamingUploadFile()
        {
            private Path m_content;

            public void putContent(InputStream in) throws IOException
            {
                m_content = Files.createTempFile("upload", null);
                Files.copy(in, m_content, StandardCopyOption.REPLACE_EXISTING);
            }

            public void commit() throws SDKException
            {
                try
                {
                    dir.mkdirs();
                    Files.move(m_content, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                catch (IOException e)
                {
                    throw new SDKException.ExceptionWrapper(e);
                }
                m_files.add(file);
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
