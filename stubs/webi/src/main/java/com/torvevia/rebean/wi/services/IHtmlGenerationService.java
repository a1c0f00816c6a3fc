// Stand-in for the report engine's HTML generation service.
package com.torvevia.rebean.wi.services;

import java.io.InputStream;
import java.io.Writer;

import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.model.viewing.HtmlFormat;
import com.torvevia.rebean.wi.model.viewing.IHtmlGeneratorParameters;
import com.torvevia.rebean.wi.model.viewing.IHtmlImageUrlProvider;
import com.torvevia.sdk.core.context.IContext;

public interface IHtmlGenerationService
{
    void generateReportPage(IContext context, IDocumentInstance document, InputStream in, Writer out, HtmlFormat format,
        IHtmlImageUrlProvider imageUrls, IHtmlGeneratorParameters parameters);
}
