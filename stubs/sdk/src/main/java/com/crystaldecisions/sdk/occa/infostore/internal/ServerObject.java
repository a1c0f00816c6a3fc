// Stand-in for the SDK's server info object: SI_HOSTED_SERVICES holds the hosted services
// ("1".."n", each with SI_ID, SI_CUID, SI_EXEC_PROPS.SI_FILEPATH and SI_LOCAL_FILES "1".."n"),
// SI_ENTERPRISENODE the id of the node the server runs on.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.util.ArrayList;
import java.util.Collection;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.desktop.server.IServer;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.torvevia.sdk.plugin.desktop.common.IConfiguredService;
import com.torvevia.sdk.plugin.desktop.common.IConfiguredServices;

public class ServerObject extends InfoObject implements IServer
{
    public IConfiguredServices getHostedServices()
    {
        return serviceId -> {
            PropertyBag services = m_properties.getPropertyBag(PropertyIDs.SI_HOSTED_SERVICES);
            for (int i = 1; services != null && services.getPropertyBag(Integer.toString(i)) != null; i++)
            {
                PropertyBag service = services.getPropertyBag(Integer.toString(i));
                if (service.getInt(PropertyIDs.SI_ID) == serviceId)
                {
                    return service(service);
                }
            }
            return null;
        };
    }

    private static IConfiguredService service(final PropertyBag service)
    {
        return new IConfiguredService()
        {
            public IExecProps getExecProps()
            {
                return () -> service.getPropertyBag("SI_EXEC_PROPS").getString("SI_FILEPATH");
            }

            public Collection<String> getLocalFiles()
            {
                Collection<String> files = new ArrayList<String>();
                PropertyBag bag = service.getPropertyBag("SI_LOCAL_FILES");
                for (int i = 1; bag != null && bag.getString(Integer.toString(i)) != null; i++)
                {
                    files.add(bag.getString(Integer.toString(i)));
                }
                return files;
            }

            public String getCUID()
            {
                return service.getString(PropertyIDs.SI_CUID);
            }
        };
    }

    public int getEnterpriseNodeID()
    {
        return m_properties.getInt("SI_ENTERPRISENODE");
    }

    public boolean isAlive()
    {
        return m_properties.getBoolean("SI_SERVER_IS_ALIVE");
    }

    public boolean isDisabled()
    {
        return m_properties.getBoolean("SI_DISABLED");
    }
}
