// Stand-in for the report engine's report structure service.
package com.torvevia.rebean.wi.services;

import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.model.reportspec.IRSReportStructure;
import com.torvevia.sdk.core.context.IContext;

public interface IReportSpecService
{
    IRSReportStructure getReportStructure(IContext context, IDocumentInstance document);

    void applyFormat(IContext context, IDocumentInstance document);

    void synchronizeWorkspaceStatus(IContext context, IDocumentInstance document);
}
