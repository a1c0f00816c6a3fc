// Stand-in for the trace log's entry points, handing on to log4j.
package com.sap.tracelog;

import org.apache.log4j.Logger;

public class TraceLog
{
    public static class Channel
    {
        private final Logger m_logger;

        Channel(String name)
        {
            m_logger = Logger.getLogger("tracelog." + name);
        }

        public void println(Throwable t, String message)
        {
            m_logger.error(message, t);
        }

        public Scope.Builder scopeBuilder()
        {
            return new Scope.Builder();
        }

        public String title(String title)
        {
            return title;
        }

        public Scope.Scoper scope(String name)
        {
            return new Scope.Scoper(name);
        }

        public Scope.Builder var(String name, Object value)
        {
            return new Scope.Builder().var(name, value);
        }

        public Scope.Builder arg(String name, Object value)
        {
            return new Scope.Builder().arg(name, value);
        }

        public void printf(String format, Object... args)
        {
            m_logger.info(String.format(format, args));
        }

        public Channel Warning()
        {
            return Warning;
        }
    }

    public static final Channel Error = new Channel("Error");
    public static final Channel M = new Channel("M");
    public static final Channel L = new Channel("L");
    public static final Channel XS = new Channel("XS");
    private static final Channel S = new Channel("S");
    private static final Channel XL = new Channel("XL");
    private static final Channel Warning = new Channel("Warning");

    /** The message followed by the arguments, or the message and the throwable's stack. */
    private static void log(Channel channel, org.apache.log4j.Level level, String message, Object... args)
    {
        StringBuilder text = new StringBuilder(String.valueOf(message));
        Throwable t = null;
        for (Object arg : args)
        {
            if (arg instanceof Throwable && t == null)
            {
                t = (Throwable) arg;
            }
            text.append(' ').append(arg);
        }
        channel.m_logger.log(level, text, t);
    }

    public static void L(String message, Object... args)
    {
        log(L, org.apache.log4j.Level.INFO, message, args);
    }

    public static void M(String message, Object... args)
    {
        log(M, org.apache.log4j.Level.DEBUG, message, args);
    }

    public static void S(String message, Object... args)
    {
        log(S, org.apache.log4j.Level.DEBUG, message, args);
    }

    public static void XS(String message, Object... args)
    {
        log(XS, org.apache.log4j.Level.DEBUG, message, args);
    }

    public static void XS(Throwable t, String message)
    {
        log(XS, org.apache.log4j.Level.DEBUG, message, t);
    }

    public static void XL(String message, Object... args)
    {
        log(XL, org.apache.log4j.Level.WARN, message, args);
    }

    public static void XL(Throwable t, String message)
    {
        log(XL, org.apache.log4j.Level.WARN, message, t);
    }

    public static void Error(String message, Object... args)
    {
        log(Error, org.apache.log4j.Level.ERROR, message, args);
    }

    public static void Error(Throwable t, String message)
    {
        log(Error, org.apache.log4j.Level.ERROR, message, t);
    }
}
