// Stand-in for the library's exception for a malformed URL.
package com.crystaldecisions.celib.exception;

public class SILibException extends CEException
{
    public SILibException(String message)
    {
        super(message);
    }
}
