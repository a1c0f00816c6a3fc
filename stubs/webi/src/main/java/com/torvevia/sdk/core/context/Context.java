// Stand-in for the report engine SDK's context: its parameters; a CMS session context reaches the CMS stand-in its serialized session names.
package com.torvevia.sdk.core.context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.torvevia.sdk.core.session.cms.CmsOccaScheme;

public class Context implements ContextParams, IContext
{
    private final Map<Object, Object> m_params = new HashMap<Object, Object>();
    private boolean m_destroyed;

    public void put(Object key, Object value)
    {
        m_params.put(key, value);
    }

    public IContext createContext()
    {
        Context context = new Context();
        context.m_params.putAll(m_params);
        return context;
    }

    public Object get(Object key)
    {
        return m_params.get(key);
    }

    public void destroy()
    {
        m_destroyed = true;
    }

    /** The CMS of the serialized session ("user@cms folder"). */
    public InfoStore store()
    {
        if (m_destroyed)
        {
            throw new IllegalStateException("the context has been destroyed");
        }
        String session = String.valueOf(m_params.get(CmsOccaScheme.SERIALIZED_SESSION));
        return new InfoStore(new File(session.substring(session.indexOf('@') + 1)));
    }
}
