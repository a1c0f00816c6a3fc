// Stand-in for the SDK's unchecked exception and its deprecated-method kind.
package com.crystaldecisions.sdk.exception;

public class SDKRuntimeException extends RuntimeException
{
    public SDKRuntimeException(String message)
    {
        super(message);
    }

    public static class DeprecatedMethodAccessed extends SDKRuntimeException
    {
        public DeprecatedMethodAccessed(String method, String replacement)
        {
            super("Deprecated method " + method + " called; use " + replacement);
        }
    }
}
