// Stand-in for the report engine's configuration exception.
package com.crystaldecisions.reports.common.engine.config;

import com.crystaldecisions.reports.common.CrystalException;

public class CrystalConfigException extends CrystalException
{
    public CrystalConfigException(String message, Throwable cause)
    {
        super("CONFIG", message, cause);
    }
}
