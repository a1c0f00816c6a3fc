// Stand-in for the SDK's ObURL packer: a flat "name=value&name=value" text. Values are written as
// they are (callers URL-encode them first); booleans as "1"/"0", numbers in decimal.
package com.crystaldecisions.celib.properties;

import java.util.Iterator;

public class ObURLPacker
{
    public String pack(PropertyBag bag, int unused1, int unused2, boolean unused3)
    {
        StringBuilder text = new StringBuilder();
        for (Iterator<Property> it = bag.allIterator(); it.hasNext(); )
        {
            Property property = it.next();
            if (text.length() > 0)
            {
                text.append('&');
            }
            String value = property.getString();
            text.append(URLEncoder.encode(IDHelper.idToName(property.getID()))).append('=')
                .append(value == null ? "" : value);
        }
        return text.toString();
    }
}
