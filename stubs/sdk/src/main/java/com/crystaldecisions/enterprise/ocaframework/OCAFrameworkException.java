// Stand-in for the framework's checked exception.
package com.crystaldecisions.enterprise.ocaframework;

public class OCAFrameworkException extends Exception
{
    public OCAFrameworkException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
