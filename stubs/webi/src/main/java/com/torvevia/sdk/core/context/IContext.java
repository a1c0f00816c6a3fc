// Stand-in for the report engine SDK's context (a signed-in engine session).
package com.torvevia.sdk.core.context;

public interface IContext
{
    void destroy();
}
