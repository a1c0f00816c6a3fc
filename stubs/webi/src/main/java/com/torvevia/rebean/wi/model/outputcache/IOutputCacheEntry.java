// Stand-in for the report engine's output cache entry (a format and its locales).
package com.torvevia.rebean.wi.model.outputcache;

public interface IOutputCacheEntry
{
}
