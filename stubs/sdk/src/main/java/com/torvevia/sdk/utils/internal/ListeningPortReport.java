// Stand-in for the SDK's listening port report: lists the ports the root POA listens on, or the
// allocation failure.
package com.torvevia.sdk.utils.internal;

import com.crystaldecisions.thirdparty.org.omg.CORBA.SystemException;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POA;

public class ListeningPortReport
{
    private final String m_title;
    private String m_serverName = "jobserverchild";
    private String m_ports = "";
    private SystemException m_failure;
    private String m_report;

    public ListeningPortReport(String title)
    {
        m_title = title;
    }

    public void addPortAllocationFromPOA(POA poa)
    {
        m_ports = poa.the_name();
    }

    public void addPortAllocation(SystemException failure)
    {
        m_failure = failure;
    }

    public String getServerDisplayName()
    {
        return m_serverName;
    }

    public void setServerDisplayName(String name)
    {
        m_serverName = name;
    }

    public void generateReport()
    {
        m_report = m_title + " " + m_serverName + ": "
            + (m_failure == null ? "POA " + m_ports : "port allocation failed: " + m_failure);
    }

    public String getReport()
    {
        return m_report;
    }

    public int getLogLevel()
    {
        return m_failure == null ? 0 : 2;
    }
}
