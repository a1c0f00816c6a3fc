// Stand-in for the report engine and its query layer (a renderer: plain stand-in). A document is a text file among its info object's files in the CMS stand-in (see Document); every service works on it.
package com.torvevia.rebean.wi.impl.engine;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.datasource.DataSource;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.parameter.Answer;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.queryexecutionplan.util.ParameterAnswerFactory;
import com.sap.sl.queryspec.QuerySpec;
import com.sap.sl.sdk.dataprovider.service.DataProviderContextualService;
import com.sap.sl.sdk.dictionary.service.DictionaryContextualService;
import com.sap.sl.sdk.parameter.service.ParameterContextualService;
import com.sap.sl.sdk.resultset.service.ResultSetContextualService;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.Workspace;
import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.model.outputcache.IOutputCacheEntry;
import com.torvevia.rebean.wi.model.reportspec.IFilterNode;
import com.torvevia.rebean.wi.model.reportspec.IRSReport;
import com.torvevia.rebean.wi.model.reportspec.IRSReportStructure;
import com.torvevia.rebean.wi.model.viewing.HtmlFormat;
import com.torvevia.rebean.wi.model.viewing.IDocumentOutput;
import com.torvevia.rebean.wi.model.viewing.IHtmlGeneratorParameters;
import com.torvevia.rebean.wi.model.viewing.IHtmlImageUrlProvider;
import com.torvevia.rebean.wi.model.viewing.IReportEngineOutputProperties;
import com.torvevia.rebean.wi.model.viewing.IReportEngineOutputSource;
import com.torvevia.rebean.wi.model.viewing.IReportEngineOutputSourceFactory;
import com.torvevia.rebean.wi.model.viewing.IReportNode;
import com.torvevia.rebean.wi.services.IDocumentInstanceManagementService;
import com.torvevia.rebean.wi.services.IDocumentInstanceService;
import com.torvevia.rebean.wi.services.IFilterService;
import com.torvevia.rebean.wi.services.IHtmlGenerationService;
import com.torvevia.rebean.wi.services.INavigationService;
import com.torvevia.rebean.wi.services.IReportEngineOutputService;
import com.torvevia.rebean.wi.services.IReportMapService;
import com.torvevia.rebean.wi.services.IReportSpecService;
import com.torvevia.sdk.core.context.Context;
import com.torvevia.sdk.core.context.IContext;

public class Engine implements IDocumentInstanceManagementService, IDocumentInstanceService, IReportSpecService,
    IReportMapService, INavigationService, IReportEngineOutputService, IHtmlGenerationService, IFilterService,
    WorkspaceContextualService, ParameterContextualService, ResultSetContextualService, DataProviderContextualService,
    DictionaryContextualService
{
    public static final Engine INSTANCE = new Engine();

    private static final Logger LOG = Logger.getLogger(Engine.class);

    /** Saved document states by storage token. */
    private final Map<String, Document> m_tokens = new ConcurrentHashMap<String, Document>();
    private final AtomicInteger m_lastToken = new AtomicInteger();

    public static class OutputProperties implements IReportEngineOutputProperties
    {
        final Map<String, String> m_map = new LinkedHashMap<String, String>();

        public void put(String key, String value)
        {
            m_map.put(key, value);
        }
    }

    /** The output of a whole document (null report) or of one report. */
    static class Source implements IReportEngineOutputSource
    {
        final String m_report;

        Source(String report)
        {
            m_report = report;
        }
    }

    public static class SourceFactory implements IReportEngineOutputSourceFactory
    {
        public IReportEngineOutputSource createDocumentOutputSource()
        {
            return new Source(null);
        }

        public IReportEngineOutputSource createReportOutputSource(String reportId)
        {
            return new Source(reportId);
        }
    }

    private static IInfoObject object(IContext context, int id)
    {
        try
        {
            InfoStore store = ((Context) context).store();
            IInfoObjects objects = store.query("select * from ci_infoobjects, ci_appobjects, ci_systemobjects where SI_ID = " + id);
            if (objects.isEmpty())
            {
                throw new IllegalArgumentException("no document object " + id);
            }
            return (IInfoObject) objects.get(0);
        }
        catch (SDKException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Opens the object's document file: the first of its files named *.wid. */
    public IDocumentInstance openDocument(IContext context, int objectId, Map<String, String> options)
    {
        IFiles files = object(context, objectId).getFiles();
        for (int i = 0; i < files.size(); i++)
        {
            IRemoteFile file = (IRemoteFile) files.get(i);
            if (file.getName().endsWith(".wid"))
            {
                try
                {
                    File copy = File.createTempFile("document", ".wid");
                    file.download(copy.getPath());
                    String text = new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8);
                    copy.delete();
                    LOG.info("open document " + objectId + " (" + file.getName() + ") with " + options);
                    return new Document(objectId, file.getName(), text);
                }
                catch (IOException e)
                {
                    throw new UncheckedIOException(e);
                }
                catch (SDKException e)
                {
                    throw new IllegalStateException(e.getMessage(), e);
                }
            }
        }
        throw new IllegalArgumentException("object " + objectId + " has no document file");
    }

    public void closeDocument(IContext context, IDocumentInstance document)
    {
        LOG.info("close " + document);
    }

    /** Writes the document's state back into its object's document file. */
    public void saveDocument(IContext context, IDocumentInstance document)
    {
        Document doc = (Document) document;
        IInfoObject object = object(context, doc.m_objectId);
        try
        {
            File dir = Files.createTempDirectory("document").toFile();
            File file = new File(dir, doc.m_fileName);
            Files.write(file.toPath(), doc.text().getBytes(StandardCharsets.UTF_8));
            object.getFiles().addFile(file.getPath(), false);
            object.save();
            file.delete();
            dir.delete();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        catch (SDKException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public String getStorageToken(IContext context, IDocumentInstance document)
    {
        Document doc = (Document) document;
        String token = "state" + m_lastToken.incrementAndGet();
        m_tokens.put(token, new Document(doc.m_objectId, doc.m_fileName, doc.text()));
        return token;
    }

    public IDocumentInstance getDocumentFromStorageToken(IContext context, String token)
    {
        Document state = m_tokens.get(token);
        if (state == null)
        {
            throw new IllegalArgumentException("unknown storage token " + token);
        }
        return new Document(state.m_objectId, state.m_fileName, state.text());
    }

    public Workspace getWorkspace(IContext context, IDocumentInstance document)
    {
        return (Document) document;
    }

    public Properties getDocumentProperties(IContext context, IDocumentInstance document)
    {
        Properties copy = new Properties();
        copy.putAll(((Document) document).m_properties);
        return copy;
    }

    public void setDocumentProperties(IContext context, IDocumentInstance document, Properties properties)
    {
        Properties copy = new Properties();
        copy.putAll(properties);
        ((Document) document).m_properties = copy;
    }

    public IRSReportStructure getReportStructure(IContext context, IDocumentInstance document)
    {
        return (Document) document;
    }

    /** Report filters take effect when the document is rendered. */
    public void applyFormat(IContext context, IDocumentInstance document)
    {
    }

    /** Query conditions take effect when the workspace runs. */
    public void synchronizeWorkspaceStatus(IContext context, IDocumentInstance document)
    {
    }

    public List<IReportNode> getReportMap(IContext context, IDocumentInstance document)
    {
        List<IReportNode> reports = new ArrayList<IReportNode>();
        ((Document) document).m_reports.forEach(r -> reports.add((Report) r));
        return reports;
    }

    /** The stand-in renders whole reports, not pages. */
    public void navigateToReportPage(IContext context, IDocumentInstance document, String reportId, int page)
    {
    }

    public IDocumentOutput getDocumentOutput(IContext context, IDocumentInstance document, IReportEngineOutputSource source,
        IReportEngineOutputProperties properties, boolean flag)
    {
        final byte[] bytes = ((Document) document).render(((Source) source).m_report, ((OutputProperties) properties).m_map)
            .getBytes(StandardCharsets.UTF_8);
        return () -> new ByteArrayInputStream(bytes);
    }

    /** Nothing is cached: the stand-in renders on every request. */
    public void preloadCache(IContext context, int documentId, IOutputCacheEntry[] outputs, String server, boolean async)
        throws SDKException
    {
        LOG.info("preload " + documentId + " on " + server);
    }

    /** An MHTML page of the rendering read from the stream. */
    public void generateReportPage(IContext context, IDocumentInstance document, InputStream in, Writer out, HtmlFormat format,
        IHtmlImageUrlProvider imageUrls, IHtmlGeneratorParameters parameters)
    {
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            StringBuilder html = new StringBuilder();
            String line;
            boolean table = false;
            while ((line = reader.readLine()) != null)
            {
                String h = line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                if (line.startsWith("title: "))
                {
                    html.append("<title>").append(h.substring(7)).append("</title>\n");
                }
                else if (line.startsWith("report: "))
                {
                    html.append(table ? "</table>\n" : "").append("<h2>").append(h.substring(8)).append("</h2>\n<table>\n");
                    table = true;
                }
                else if (table)
                {
                    html.append("<tr><td>").append(h.replace("\t", "</td><td>")).append("</td></tr>\n");
                }
            }
            out.write("MIME-Version: 1.0\r\nContent-Type: multipart/related; boundary=\"part\"\r\n\r\n--part\r\n"
                + "Content-Type: text/html; charset=UTF-8\r\n\r\n<html>\n" + html + (table ? "</table>\n" : "") + "</html>\r\n--part--\r\n");
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public IFilterNode getFilter(IRSReport report)
    {
        return ((Report) report).m_filter;
    }

    public void applyFilter(IRSReport report, IFilterNode filter)
    {
        ((Report) report).m_filter = filter;
    }

    public void removeFilter(IRSReport report)
    {
        ((Report) report).m_filter = null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<DataProvider> getDataProviders(Workspace workspace)
    {
        return new ArrayList<DataProvider>((List) ((Document) workspace).m_queries);
    }

    public boolean prepare(Workspace workspace)
    {
        return !((Document) workspace).m_queries.isEmpty();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Parameter> getParametersList(Workspace workspace)
    {
        return new ArrayList<Parameter>((List) ((Document) workspace).m_prompts);
    }

    public void run(Workspace workspace)
    {
        ((Document) workspace).run();
        LOG.info("refreshed " + workspace);
    }

    public List<Parameter> getNeededParameters(Workspace workspace)
    {
        List<Parameter> needed = new ArrayList<Parameter>();
        for (Prompt prompt : ((Document) workspace).m_prompts)
        {
            if (prompt.m_answer == null)
            {
                needed.add(prompt);
            }
        }
        return needed;
    }

    public void provideAnswers(Workspace workspace, List<Answer> answers)
    {
        for (Answer answer : answers)
        {
            ParameterAnswerFactory.Ans a = (ParameterAnswerFactory.Ans) answer;
            ((Prompt) a.getParameter()).m_answer = a;
            LOG.info("answer " + a.getParameter().getIdentifier() + ": " + a);
        }
    }

    public void getResultsAsCSV(Workspace workspace, String delimiter, String qualifier, String eol, String charset, Writer out)
        throws IOException
    {
        for (Query query : ((Document) workspace).m_queries)
        {
            Document.csv(query, -1, delimiter, qualifier, eol, out);
        }
    }

    public void getResultsAsCSV(DataProvider dataProvider, int maxRows, String delimiter, String qualifier, String eol,
        String charset, Writer out) throws IOException
    {
        Document.csv((Query) dataProvider, maxRows, delimiter, qualifier, eol, out);
    }

    public QuerySpec getQuerySpec(DataProvider dataProvider)
    {
        return ((Query) dataProvider).m_spec;
    }

    public void setQuerySpec(DataProvider dataProvider, QuerySpec spec)
    {
        ((Query) dataProvider).m_spec = spec;
    }

    public DataSource getDataSource(DataProvider dataProvider)
    {
        return (Query) dataProvider;
    }

    public Dictionary getDictionary(Workspace workspace)
    {
        return (Document) workspace;
    }
}
