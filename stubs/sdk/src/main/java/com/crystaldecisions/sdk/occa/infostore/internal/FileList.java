// Stand-in for the SDK's files of an info object: the files in its file repository folder. A
// clear, a removal and added files take effect when the object is saved.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;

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

            public void download(String localPath) throws SDKException
            {
                copy(m_added.getOrDefault(file, file), new File(localPath));
            }

            public void commit()
            {
            }
        };
    }

    /** Removes from the folder the files that are no longer listed. */
    void apply() throws SDKException
    {
        for (Map.Entry<File, File> added : m_added.entrySet())
        {
            if (m_files.contains(added.getKey()))
            {
                added.getKey().getParentFile().mkdirs();
                copy(added.getValue(), added.getKey());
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
        if (m_cleared && m_files.isEmpty())
        {
            m_dir.delete();
        }
    }

    public void replaceUnique(int index, File file, Object destination, String ext, Object options, boolean encrypt)
        throws SDKException
    {
        m_files.remove(index);
        m_cleared = true;
        m_files.add(index, add(file, ext));
    }

    public Object addUniqueFile(File file, Object destination, String ext, Object options, boolean encrypt)
        throws SDKException
    {
        m_files.add(add(file, ext));
        return get(m_files.size() - 1);
    }

    public void addFile(String localPath, boolean unique) throws SDKException
    {
        String name = new File(localPath).getName();
        int dot = name.lastIndexOf('.');
        m_files.add(add(new File(localPath), dot < 0 ? "" : name.substring(dot)));
    }

    /** The file's name without extension, with ext, and made unique in the folder by a number. */
    private File add(File file, String ext) throws SDKException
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
        String path = "";
        for (File dir = m_dir; dir != null && !dir.getName().equals("frs"); dir = dir.getParentFile())
        {
            path = dir.getName() + "/" + path;
        }
        return "frs://" + path;
    }

    private static void copy(File from, File to) throws SDKException
    {
        try
        {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            throw new SDKException.ExceptionWrapper(e);
        }
    }
}
