// Stand-in for the library's base checked exception; its message is the same in every locale.
package com.crystaldecisions.celib.exception;

import java.util.Locale;

public class CEException extends Exception
{
    public CEException(String message)
    {
        super(message);
    }

    public CEException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public String getMessage(Locale locale)
    {
        return getMessage();
    }

    /** The message with its cause's, in the locale; the stand-in's own texts are not translated. */
    public String getDetailMessage(Locale locale)
    {
        return getCause() == null ? getMessage() : getMessage() + " (" + getCause().getMessage() + ")";
    }
}
