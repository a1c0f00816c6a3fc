// Stand-in for the SDK's report engine configuration object of the CMS stand-in (SI_KIND CRConfig,
// in ci_appobjects under SI_PARENTID 99): SI_JRC_CONFIGURATION, the engine's configuration in
// properties file syntax (none is empty), and SI_PRINTERS, a bag of printer full names by short name.
package com.torvevia.sdk.plugin.desktop.crconfig.internal;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoObject;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.torvevia.sdk.plugin.desktop.crconfig.ICRConfig;
import com.torvevia.sdk.plugin.desktop.crconfig.ICRConfigBase;

public class CRConfigObject extends InfoObject implements ICRConfig, ICRConfigBase
{
    public String getJRCConfiguration()
    {
        String configuration = m_properties.getString("SI_JRC_CONFIGURATION");
        return configuration == null ? "" : configuration;
    }

    public Map<String, String> getPrinterList()
    {
        Map<String, String> printers = new LinkedHashMap<String, String>();
        PropertyBag bag = m_properties.getPropertyBag("SI_PRINTERS");
        for (Iterator<Property> it = bag == null ? null : bag.allIterator(); it != null && it.hasNext();)
        {
            Property printer = it.next();
            printers.put(PropertyIDs.idToName(printer.getID()), printer.getString());
        }
        return printers;
    }
}
