// Stand-in for the report engine SDK's context parameters, from which a context is made.
package com.torvevia.sdk.core.context;

public interface ContextParams
{
    Object LOCALE = "locale";

    void put(Object key, Object value);

    IContext createContext();
}
