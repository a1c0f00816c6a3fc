// Stand-in for the SDK's FTP destination options, kept in the destination's options bag.
package com.crystaldecisions.sdk.plugin.destination.ftp.internal;

import java.util.List;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.destination.common.ArrayBagList;
import com.crystaldecisions.sdk.plugin.destination.ftp.IFTPOptions;

public class FTPOptions implements IFTPOptions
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
