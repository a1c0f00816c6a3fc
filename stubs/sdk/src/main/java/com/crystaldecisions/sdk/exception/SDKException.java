// Stand-in for the SDK's checked exception and the kinds of it the project throws and catches.
package com.crystaldecisions.sdk.exception;

import com.crystaldecisions.celib.exception.CEException;
import com.crystaldecisions.celib.properties.IDHelper;

public class SDKException extends CEException
{
    public SDKException(String message)
    {
        super(message);
    }

    public SDKException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /** The messages are not translated: the same text in every locale. */
    public String getMessage(java.util.Locale locale)
    {
        return getMessage();
    }

    public static class PropertyNotFound extends SDKException
    {
        public PropertyNotFound(Object id)
        {
            super("Property not found: " + id);
        }
    }

    public static class InvalidArg extends SDKException
    {
        public InvalidArg(Object arg)
        {
            super("Invalid argument: " + arg);
        }
    }

    public static class InvalidObjectID extends SDKException
    {
        public InvalidObjectID(Object id)
        {
            super("Invalid object id: " + id);
        }
    }

    public static class Unexpected extends SDKException
    {
        public Unexpected()
        {
            super("Unexpected error.");
        }
    }

    public static class UnexpectedValue extends SDKException
    {
        public UnexpectedValue(Object id, Object value)
        {
            super("Unexpected value for " + (id instanceof Integer ? IDHelper.idToName((Integer) id) : id) + ": " + value);
        }
    }

    public static class ExceptionWrapper extends SDKException
    {
        public ExceptionWrapper(Throwable cause)
        {
            super(cause.getLocalizedMessage(), cause);
        }
    }

    public static class LogonFailed extends SDKException
    {
        public LogonFailed(String reason)
        {
            super("Logon failed: " + reason);
        }
    }

    public static class ServiceNotFound extends SDKException
    {
        public ServiceNotFound(String name)
        {
            super("Service not found: " + name);
        }
    }
}
