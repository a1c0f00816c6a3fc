// Stand-in for the report engine's image URL callback of the HTML generator.
package com.torvevia.rebean.wi.model.viewing;

import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.sdk.core.context.IContext;

public interface IHtmlImageUrlProvider
{
    String getImageUrl(IContext context, IDocumentInstance document, String imageName);
}
