// Stand-in for the SDK's enterprise node info object: SI_PLACEHOLDERS holds its placeholders by name.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.torvevia.sdk.plugin.desktop.common.INameValuePairs;
import com.torvevia.sdk.plugin.desktop.enterprisenode.IEnterpriseNode;

public class EnterpriseNodeObject extends InfoObject implements IEnterpriseNode
{
    public INameValuePairs getPlaceholders()
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        PropertyBag bag = m_properties.getPropertyBag("SI_PLACEHOLDERS");
        for (Iterator<Property> it = bag == null ? null : bag.allIterator(); it != null && it.hasNext();)
        {
            Property p = it.next();
            map.put(PropertyIDs.idToName(p.getID()), p.getString());
        }
        return () -> map;
    }
}
