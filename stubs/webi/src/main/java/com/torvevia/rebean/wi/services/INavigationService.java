// Stand-in for the report engine's page navigation service.
package com.torvevia.rebean.wi.services;

import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.sdk.core.context.IContext;

public interface INavigationService
{
    void navigateToReportPage(IContext context, IDocumentInstance document, String reportId, int page);
}
