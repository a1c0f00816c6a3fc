// Stand-in for the replication library's status log (one per process): a job's entries go to a
// text log and an XML log, the XML one closed with a summary of the job's counts.
package com.torvevia.framework.federation.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.crystaldecisions.celib.exception.CEException;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.torvevia.framework.federation.common.ReplicationStats;

public class StatusLog
{
    /** Level names by number; DEBUG entries are written only when initialized with debug. */
    private static final String[] LEVELS = {"", "FATAL", "ERROR", "WARNING", "INFO", "DEBUG"};
    private static final StatusLog s_instance = new StatusLog();

    private Locale m_locale = Locale.getDefault();
    private boolean m_debug;
    private File m_textFile;
    private File m_xmlFile;
    private PrintWriter m_text;
    private PrintWriter m_xml;

    public static StatusLog getInstance()
    {
        return s_instance;
    }

    /** Starts a job's logging in the locale of the session's user. */
    public synchronized void initialize(IEnterpriseSession session, boolean debug) throws SDKException
    {
        closeXML();
        closeText();
        m_textFile = m_xmlFile = null;
        m_locale = session.getUserInfo().getLocale();
        m_debug = debug;
    }

    public synchronized Locale getLocale()
    {
        return m_locale;
    }

    public synchronized void setTextLogFile(String path) throws IOException
    {
        m_text = open(path);
        m_textFile = new File(path);
        m_text.println("Replication log started " + now());
    }

    public synchronized void setXMLLogFile(String path) throws IOException
    {
        m_xml = open(path);
        m_xmlFile = new File(path);
    }

    public synchronized void writeXMLHeader()
    {
        if (m_xml != null)
        {
            m_xml.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            m_xml.println("<replicationLog started=\"" + now() + "\">");
        }
    }

    public void log(int level, CEException e)
    {
        log(level, e.getDetailMessage(getLocale()));
    }

    /** Writes an entry to the open logs; after they are closed it is dropped. */
    public synchronized void log(int level, String message)
    {
        if (level == 5 && !m_debug)
        {
            return;
        }
        if (m_text != null)
        {
            m_text.println(now() + " " + LEVELS[level] + " " + message);
        }
        if (m_xml != null)
        {
            m_xml.println("  <entry time=\"" + now() + "\" level=\"" + LEVELS[level] + "\">" + escape(message) + "</entry>");
        }
    }

    /** The summary (counts when there are stats) and the end of the XML log. */
    public synchronized void writeXMLFooter(ReplicationStats stats)
    {
        if (m_xml != null)
        {
            Object[] c = stats == null ? null : stats.counts();
            m_xml.println("  <summary ended=\"" + now() + "\"" + (c == null ? "" : " added=\"" + c[0] + "\" updated=\""
                + c[1] + "\" failed=\"" + c[2] + "\" files=\"" + c[3] + "\"") + "/>");
            m_xml.println("</replicationLog>");
        }
    }

    /** True when the XML log file exists. */
    public synchronized boolean closeXML()
    {
        if (m_xml != null)
        {
            m_xml.close();
            m_xml = null;
        }
        return m_xmlFile != null && m_xmlFile.isFile();
    }

    /** True when the text log file exists. */
    public synchronized boolean closeText()
    {
        if (m_text != null)
        {
            m_text.println("Replication log ended " + now());
            m_text.close();
            m_text = null;
        }
        return m_textFile != null && m_textFile.isFile();
    }

    private static PrintWriter open(String path) throws IOException
    {
        return new PrintWriter(new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8));
    }

    private static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static String escape(String text)
    {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
