// Stand-in for the file repository server (a server: plain stand-in): the frs folder of the CMS
// stand-in, where a file's URL path is its path under that folder.
package com.crystaldecisions.sdk.occa.filerepository.internal;

import java.io.File;

import com.crystaldecisions.celib.exception.SILibException;
import com.crystaldecisions.celib.uri.FrsURL;
import com.crystaldecisions.sdk.exception.SDKException;

public class FileRepository implements IFileRepository
{
    private final File m_root;

    public FileRepository(File root)
    {
        m_root = root;
    }

    public IRequest remove(String url) throws SDKException
    {
        final File file;
        try
        {
            file = new File(m_root, new FrsURL(url).getPath());
        }
        catch (SILibException e)
        {
            throw new SDKException.InvalidArg(url);
        }
        return () -> {
            if (!file.delete())
            {
                throw new SDKException("The file repository has no file " + url);
            }
        };
    }
}
