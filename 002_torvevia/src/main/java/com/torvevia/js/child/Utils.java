/*
 * Converts property bags to and from their wire string form. Unpacking returns an SDKPropertyBag,
 * and packing takes a flag that decides whether nested bags are packed too.
 */
package com.torvevia.js.child;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.enterprise.ocaframework.WireOb3Packer;
import com.crystaldecisions.enterprise.ocaframework.WireOb3Unpacker;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

public class Utils
{
    public static SDKPropertyBag unpackPropertyBag(String i_propertyBagUrl)
    {
        // A null string yields null rather than an empty bag, so callers must check the result.
        if (null == i_propertyBagUrl)
        {
            return null;
        }
        WireOb3Unpacker wireOb3Unpacker = new WireOb3Unpacker();
        wireOb3Unpacker.initialize(i_propertyBagUrl);
        SDKPropertyBag propertyBag = new SDKPropertyBag();
        propertyBag.unpack(wireOb3Unpacker);
        return propertyBag;
    }
    
    public static String packPropertyBag(PropertyBag i_propertyBag, boolean i_recursive)
    {
        WireOb3Packer wireOb3Packer = new WireOb3Packer();
        // Only i_recursive varies; every other packer argument is zero, the same as in
        // StatusInfo's own packing.
        return wireOb3Packer.pack(i_propertyBag, 0, 0, i_recursive, 0, 0);
    }
}
