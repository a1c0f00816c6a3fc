// Stand-in for the report engine's report map service.
package com.torvevia.rebean.wi.services;

import java.util.List;

import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.model.viewing.IReportNode;
import com.torvevia.sdk.core.context.IContext;

public interface IReportMapService
{
    List<IReportNode> getReportMap(IContext context, IDocumentInstance document);
}
