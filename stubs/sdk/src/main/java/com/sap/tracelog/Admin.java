// Stand-in for the trace log's device administration: keeps the main device's configuration,
// applies its level to the log4j root logger and, once a log directory is set, writes the log to
// jobserverchild.log in it.
package com.sap.tracelog;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class Admin
{
    public static class MutableDeviceAdmin
    {
        private Config m_config = new Config();

        public Config config()
        {
            return m_config;
        }

        public void config(MutableConfig config)
        {
            m_config = config;
        }

        public String logdir()
        {
            return m_config.m_logdir;
        }

        public void update()
        {
            Logger.getRootLogger().setLevel(m_config.m_level == LogLevel.High ? Level.DEBUG : Level.INFO);
            if (!".".equals(m_config.m_logdir) && Logger.getRootLogger().getAppender("logdir") == null)
            {
                try
                {
                    new File(m_config.m_logdir).mkdirs();
                    FileAppender file = new FileAppender(new PatternLayout("%d %-5p [%t] %c{1} - %m%n"),
                        new File(m_config.m_logdir, "jobserverchild.log").getPath());
                    file.setName("logdir");
                    Logger.getRootLogger().addAppender(file);
                }
                catch (IOException e)
                {
                    Logger.getRootLogger().error("Cannot write to the log directory " + m_config.m_logdir, e);
                }
            }
        }
    }

    private static final MutableDeviceAdmin s_main = new MutableDeviceAdmin();

    public static MutableDeviceAdmin mainDeviceAdmin()
    {
        return s_main;
    }
}
