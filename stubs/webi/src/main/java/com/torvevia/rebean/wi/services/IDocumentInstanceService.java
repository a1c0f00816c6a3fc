// Stand-in for the report engine's service on an open document's workspace and properties.
package com.torvevia.rebean.wi.services;

import java.util.Properties;

import com.sap.sl.workspace.Workspace;
import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.sdk.core.context.IContext;

public interface IDocumentInstanceService
{
    Workspace getWorkspace(IContext context, IDocumentInstance document);

    Properties getDocumentProperties(IContext context, IDocumentInstance document);

    void setDocumentProperties(IContext context, IDocumentInstance document, Properties properties);
}
