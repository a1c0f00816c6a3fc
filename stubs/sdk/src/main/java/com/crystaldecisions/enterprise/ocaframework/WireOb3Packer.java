// Stand-in for the SDK's wire packer. Text form: "name:flags=value&..." with the name and a String
// value URL-encoded, flags in hex (minus the clearMask bits), a nested bag as "name:flags=(...)"
// and a null value as "name:flags". Nested bags are always kept, whatever the recursive flag says.
package com.crystaldecisions.enterprise.ocaframework;

import com.crystaldecisions.celib.properties.IDHelper;
import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.celib.properties.URLEncoder;

import java.util.Iterator;

public class WireOb3Packer
{
    public String pack(PropertyBag bag, int unused1, int unused2, boolean recursive, int clearMask, int unused3)
    {
        StringBuilder text = new StringBuilder();
        for (Iterator<Property> it = bag.allIterator(); it.hasNext(); )
        {
            Property property = it.next();
            if (text.length() > 0)
            {
                text.append('&');
            }
            text.append(URLEncoder.encode(IDHelper.idToName(property.getID()))).append(':')
                .append(Integer.toHexString(property.getFlags() & ~clearMask));
            if (property.isContainer())
            {
                text.append("=(").append(pack(property.getPropertyBag(), unused1, unused2, recursive, clearMask, unused3)).append(')');
            }
            else if (property.getValue() != null)
            {
                text.append('=').append(URLEncoder.encode(property.getString()));
            }
        }
        return text.toString();
    }
}
