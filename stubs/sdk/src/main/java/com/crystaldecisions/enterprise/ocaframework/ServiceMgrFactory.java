// Stand-in for the framework's service manager factory: creates the process ORB (JacORB, relocated)
// listening on 127.0.0.1, on the port set in businessobjects.enterprise.orb.port if any.
package com.crystaldecisions.enterprise.ocaframework;

import java.util.Properties;

import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;

public class ServiceMgrFactory
{
    public static class ServiceMgr
    {
        private ORB m_orb;

        public synchronized ORB getORB()
        {
            if (m_orb == null)
            {
                Properties props = new Properties();
                props.setProperty("com.crystaldecisions.thirdparty.org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
                props.setProperty("com.crystaldecisions.thirdparty.org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
                props.setProperty("OAIAddr", "127.0.0.1");
                String port = System.getProperty("businessobjects.enterprise.orb.port");
                if (port != null)
                {
                    props.setProperty("OAPort", port);
                }
                m_orb = ORB.init(new String[0], props);
            }
            return m_orb;
        }
    }

    private static final ServiceMgr s_mgr = new ServiceMgr();

    public static ServiceMgr getServiceMgr()
    {
        return s_mgr;
    }
}
