// Stand-in for the report engine's output (rendering) and cache service.
package com.torvevia.rebean.wi.services;

import com.crystaldecisions.sdk.exception.SDKException;
import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.model.outputcache.IOutputCacheEntry;
import com.torvevia.rebean.wi.model.viewing.IDocumentOutput;
import com.torvevia.rebean.wi.model.viewing.IReportEngineOutputProperties;
import com.torvevia.rebean.wi.model.viewing.IReportEngineOutputSource;
import com.torvevia.sdk.core.context.IContext;

public interface IReportEngineOutputService
{
    IDocumentOutput getDocumentOutput(IContext context, IDocumentInstance document, IReportEngineOutputSource source,
        IReportEngineOutputProperties properties, boolean flag);

    void preloadCache(IContext context, int documentId, IOutputCacheEntry[] outputs, String server, boolean async)
        throws SDKException;
}
