// Stand-in for the report engine SDK's context: its parameters; it reaches the CMS stand-in (cms.dir).
package com.torvevia.sdk.core.context;

import java.util.HashMap;
import java.util.Map;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;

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

    /** The CMS the context's session is signed in to. */
    public InfoStore store()
    {
        if (m_destroyed)
        {
            throw new IllegalStateException("the context has been destroyed");
        }
        try
        {
            return InfoStore.open();
        }
        catch (SDKException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
