// Stand-in for the framework's service manager factory: creates the process ORB (JacORB, relocated)
// listening on 127.0.0.1, on the port set in businessobjects.enterprise.orb.port if any.
package com.crystaldecisions.enterprise.ocaframework;

import java.util.Properties;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;

import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;

/**
 * Hands out one shared ServiceMgr whose server lookup queries Server objects of the local
 * InfoStore by SI_SERVER_KIND, ignoring the spec's name, CMS and group.
 */
public class ServiceMgrFactory
{
    public static class ServiceMgr implements IServiceMgr
    {
        /** The server objects of the CMS stand-in whose SI_SERVER_KIND is the spec's kind. */
        public IPropertyBag[] getServerInfo(ServerSpec spec) throws OCAFrameworkException
        {
            try
            {
                IInfoObjects servers = InfoStore.open().query("select * from ci_systemobjects where SI_KIND = 'Server' and SI_SERVER_KIND = '"
                    + spec.m_kind.replace("'", "''") + "'");
                IPropertyBag[] bags = new IPropertyBag[servers.size()];
                for (int i = 0; i < bags.length; i++)
                {
                    bags[i] = (IPropertyBag) ((IInfoObject) servers.get(i)).properties();
                }
                return bags;
            }
            catch (SDKException e)
            {
                throw new OCAFrameworkException("server info", e);
            }
        }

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
                // Built on the first call only; synchronization gives every caller the same ORB.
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
