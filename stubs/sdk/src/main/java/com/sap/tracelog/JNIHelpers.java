// Stand-in for the trace log's bridge to the native layer; there is no native layer here.
package com.sap.tracelog;

public class JNIHelpers
{
    public static void pushMainDeviceConfigToCxx()
    {
    }
}
