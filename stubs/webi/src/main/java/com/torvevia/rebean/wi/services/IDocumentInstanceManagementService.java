// Stand-in for the report engine's document open, save, close and state token service.
package com.torvevia.rebean.wi.services;

import java.util.Map;

import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.sdk.core.context.IContext;

public interface IDocumentInstanceManagementService
{
    IDocumentInstance openDocument(IContext context, int objectId, Map<String, String> options);

    void closeDocument(IContext context, IDocumentInstance document);

    void saveDocument(IContext context, IDocumentInstance document);

    String getStorageToken(IContext context, IDocumentInstance document);

    IDocumentInstance getDocumentFromStorageToken(IContext context, String token);
}
