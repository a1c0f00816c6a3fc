// Stand-in for the SDK's disk destination options, kept in the destination's options bag.
package com.crystaldecisions.sdk.plugin.destination.diskunmanaged.internal;

import java.util.List;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.destination.common.ArrayBagList;
import com.crystaldecisions.sdk.plugin.destination.diskunmanaged.IDiskUnmanagedOptions;

public class DiskUnmanagedOptions implements IDiskUnmanagedOptions
{
    protected PropertyBag m_bag = new PropertyBag();

    public void initialize(PropertyBag bag)
    {
        m_bag = bag;
    }

    public List getDestinationFiles()
    {
        return new ArrayBagList(m_bag, "SI_DEST_FILES");
    }
}
