// Stand-in for the foundation library's platform detection.
package com.torvevia.foundation.platform;

public class Platform
{
    public static class WindowsPlatform extends Platform
    {
    }

    public static Platform getCurrentPlatform()
    {
        return System.getProperty("os.name", "").startsWith("Windows") ? new WindowsPlatform() : new Platform();
    }
}
