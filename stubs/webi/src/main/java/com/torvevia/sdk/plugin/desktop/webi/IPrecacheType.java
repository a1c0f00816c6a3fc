// Stand-in for the SDK's cache preload (an output type and its locales).
package com.torvevia.sdk.plugin.desktop.webi;

import java.util.Collection;

public interface IPrecacheType
{
    Collection<String> getLocales();

    /** 0 XML, 1 PDF, 2 XLS. */
    int getOutputType();
}
