// Stand-in for the ORB vendor's network helper.
package com.crystaldecisions.thirdparty.com.ooc.OB;

import java.net.InetAddress;

public class Net
{
    public static String getCanonicalHost() throws Exception
    {
        return InetAddress.getLocalHost().getCanonicalHostName();
    }
}
