// Stand-in for the SDK's files of an info object: the files in its file repository folder, each
// with its URL frs://Input/<path under the frs folder>. A clear takes effect when the object is
// saved or the list committed; a streamed file is listed when its upload is committed, an added
// file when the object is saved.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;

public class FileList implements IFiles
{
    private final File m_dir;
    private final List<File> m_files = new ArrayList<File>();
    private boolean m_cleared;
    /** Files added since the object was read: file in the folder -> local file to copy there. */
    private final Map<File, File> m_added = new HashMap<File, File>();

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
                return m_added.getOrDefault(file, file).length();
            }

            public String getDestRelativePath()
            {
                return file.getName();
            }

            public boolean download(String localPath) throws SDKException
            {
                try
                {
                    Files.copy(m_added.getOrDefault(file, file).toPath(), new File(localPath).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                    return true;
                }
                catch (IOException e)
                {
                    throw new SDKException.ExceptionWrapper(e);
                }
            }

            public void commit()
            {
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
        for (Map.Entry<File, File> added : m_added.entrySet())
        {
            try
            {
                if (m_files.contains(added.getKey()))
                {
                    Files.copy(added.getValue().toPath(), added.getKey().toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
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
        if (m_files.isEmpty())
        {
            m_dir.delete();
        }
    }

    public void addFile(String path, boolean flag)
    {
        File file = new File(path);
        m_added.put(new File(m_dir, file.getName()), file);
        m_files.add(new File(m_dir, file.getName()));
    }

    public void replaceUnique(int index, File file, Object destination, String ext, Object options, boolean encrypt)
        throws SDKException
    {
        m_files.remove(index);
        m_cleared = true;
        m_files.add(index, addUnique(file, ext));
    }

    public Object addUniqueFile(File file, Object destination, String ext, Object options, boolean encrypt)
        throws SDKException
    {
        m_files.add(addUnique(file, ext));
        return get(m_files.size() - 1);
    }

    /** The file's name without extension, with ext, and made unique in the folder by a number. */
    private File addUnique(File file, String ext) throws SDKException
    {
        if (!file.isFile())
        {
            throw new SDKException.InvalidArg(file);
        }
        String stem = file.getName().replaceFirst("\\.[^.]*$", "");
        File target = new File(m_dir, stem + ext);
        for (int n = 1; target.exists() || m_files.contains(target); n++)
        {
            target = new File(m_dir, stem + "-" + n + ext);
        }
        m_added.put(target, file);
        return target;
    }

    public String getFRSPathURL()
    {
        File root = new File(System.getProperty("cms.dir"), "frs");
        return "frs://Input/" + root.toPath().relativize(m_dir.toPath()).toString().replace(File.separatorChar, '/') + "/";
    }
}
