// Stand-in for the library's file repository URL: frs://<host>/<path>, path relative to the
// repository's root (in the CMS stand-in: the frs folder).
package com.crystaldecisions.celib.uri;

import com.crystaldecisions.celib.exception.SILibException;

public class FrsURL
{
    private static final String SCHEME = "frs://";

    private final String m_host;
    private final String m_path;

    public FrsURL(String url) throws SILibException
    {
        int slash = url == null ? -1 : url.indexOf('/', SCHEME.length());
        if (slash < 0 || !url.startsWith(SCHEME))
        {
            throw new SILibException("Not a file repository URL: " + url);
        }
        m_host = url.substring(SCHEME.length(), slash);
        m_path = url.substring(slash + 1);
    }

    public String getHost()
    {
        return m_host;
    }

    public String getPath()
    {
        return m_path;
    }
}
