// Stand-in for the foundation library's logger interface.
package com.torvevia.foundation.logging;

public interface ILogger
{
    void info(String message);

    void info(String message, Throwable t);

    void warn(String message);

    void warn(String message, Throwable t);

    void error(String message);

    void error(String message, Throwable t);

    void debug(String message);

    void debug(String message, Throwable t);

    boolean isInfoEnabled();

    boolean isDebugEnabled();

    void assertTrue(boolean condition, String message);

    boolean isErrorEnabled();

    void error(Object message);

    boolean isWarnEnabled();
}
