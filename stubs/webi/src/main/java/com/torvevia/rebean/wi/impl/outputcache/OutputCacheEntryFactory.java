// Stand-in for the report engine's output cache entry factory.
package com.torvevia.rebean.wi.impl.outputcache;

import java.util.Arrays;

import com.torvevia.rebean.wi.model.outputcache.IOutputCacheEntry;
import com.torvevia.rebean.wi.model.viewing.ReportEngineOutputFormat;

public class OutputCacheEntryFactory
{
    public IOutputCacheEntry create(final ReportEngineOutputFormat format, final String[] locales)
    {
        return new IOutputCacheEntry()
        {
            public String toString()
            {
                return format + Arrays.toString(locales);
            }
        };
    }
}
