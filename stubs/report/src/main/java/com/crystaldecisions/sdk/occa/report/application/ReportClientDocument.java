// Stand-in for the report SDK's report document, with the report engine (a renderer: plain
// stand-in). It opens a report file (see ReportFile); the data of the file are its saved data.
// After a refresh the data are read again when used: every connection, its subreports' too, must then
// be logged on with the credentials its database accepts. The selected rows are the rows that meet the record and
// group formulas with the current parameter values; alerts are triggered by the selected rows.
// Export and printing are in PrintOutputController.
package com.crystaldecisions.sdk.occa.report.application;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.crystaldecisions.sdk.occa.report.application.audit.IAuditResult;
import com.crystaldecisions.sdk.occa.report.application.audit.IRefreshAuditInfo;
import com.crystaldecisions.sdk.occa.report.application.audit.IViewAuditInfo;
import com.crystaldecisions.sdk.occa.report.data.Alert;
import com.crystaldecisions.sdk.occa.report.data.Alerts;
import com.crystaldecisions.sdk.occa.report.data.DataDefinition;
import com.crystaldecisions.sdk.occa.report.data.Filter;
import com.crystaldecisions.sdk.occa.report.data.IAlert;
import com.crystaldecisions.sdk.occa.report.data.IParameterField;
import com.crystaldecisions.sdk.occa.report.data.IValue;
import com.crystaldecisions.sdk.occa.report.document.IReportOptions;
import com.crystaldecisions.sdk.occa.report.document.ISummaryInfo;
import com.crystaldecisions.sdk.occa.report.document.PrintOptions;
import com.crystaldecisions.sdk.occa.report.document.ReportOptions;
import com.crystaldecisions.sdk.occa.report.document.SummaryInfo;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

public class ReportClientDocument implements IReportClientDocument
{
    private static final Pattern NAME = Pattern.compile("\\{(\\??)([^}]+)\\}");

    private ReportFile m_file;
    private DataDefinition m_definition;
    private Locale m_productLocale;
    private Locale m_preferredViewingLocale;
    private String m_reportAppServer;
    private String m_repositorySession;
    private IReportOptions m_options = new ReportOptions();
    private PrintOptions m_printOptions = new PrintOptions();
    private SummaryInfo m_summaryInfo;
    private boolean m_dataDiscarded;
    private int m_recordsRead = -1;

    public void setProductLocale(Locale locale)
    {
        m_productLocale = locale;
    }

    public void setPreferredViewingLocale(Locale locale)
    {
        m_preferredViewingLocale = locale;
    }

    public Locale getPreferredViewingLocale()
    {
        return m_preferredViewingLocale;
    }

    /**
     * The server name is only stored here and no server is contacted, whereas the SDK opens and
     * processes the report on the named Report Application Server.
     */
    public void setReportAppServer(String server)
    {
        m_reportAppServer = server;
    }

    /**
     * The options argument is ignored here, while the SDK reads it as flags for how the report is
     * opened.
     */
    public void open(String path, int options)
    {
        open(ReportFile.read(new File(path)));
    }

    /** Opens a report file already read (a subreport's). */
    void open(ReportFile file)
    {
        m_file = file;
        m_definition = new DataDefinition(m_file.alerts, m_file.formula, new ArrayList<IParameterField>(m_file.parameters));
        m_summaryInfo = new SummaryInfo(m_file.title);
    }

    public void logOnRepository(String serializedSession, String serverToken)
    {
        m_repositorySession = serializedSession;
    }

    public boolean isOpen()
    {
        return m_file != null;
    }

    public void close()
    {
        m_file = null;
        m_definition = null;
    }

    public IReportOptions getReportOptions()
    {
        return m_options;
    }

    public void modifyReportOptions(IReportOptions options)
    {
        m_options = new ReportOptions(options);
    }

    public ReportClientDocument getReportDocument()
    {
        return this;
    }

    public ISummaryInfo getSummaryInfo()
    {
        return m_summaryInfo;
    }

    public void modifySummaryInfo(ISummaryInfo summaryInfo)
    {
        m_summaryInfo = (SummaryInfo) summaryInfo;
    }

    public SubreportController getSubreportController()
    {
        return new SubreportController(this);
    }

    public RowsetController getRowsetController()
    {
        return new RowsetController(this);
    }

    public DataDefController getDataDefController()
    {
        return new DataDefController(this);
    }

    public DatabaseController getDatabaseController()
    {
        return new DatabaseController(this);
    }

    public PrintOutputController getPrintOutputController()
    {
        return new PrintOutputController(this);
    }

    /** Fails when the filter's formula is not valid. */
    public void checkFormula(Filter filter)
    {
        new Formula(filter.getText(), file().columns, m_definition.getParameterFields());
    }

    /** Connects to the databases of the report and its subreports: fails when a connection is not logged on. */
    public void checkDatabaseAndUpdate(Object options)
    {
        List<ReportFile.Source> sources = new ArrayList<ReportFile.Source>(file().sources);
        for (ReportFile subreport : file().subreports.values())
        {
            sources.addAll(subreport.sources);
        }
        for (ReportFile.Source source : sources)
        {
            if (!source.loggedOn)
            {
                throw new ReportSDKException("Logon failed for " + source.connection.getAttributes().getStringValue("Server Name")
                    + " (" + source.table.getQualifiedName() + ") as " + source.connection.getUserName() + ".");
            }
        }
    }

    public void verifyDatabase()
    {
        checkDatabaseAndUpdate(null);
    }

    /** The refresh of the last data read: the record formula, the rows read and the columns. */
    public IAuditResult getLastAuditResult()
    {
        final String query = m_definition.getRecordFilter().getText();
        final int records = m_recordsRead;
        final List<String> columns = new ArrayList<String>(file().columns);
        return new IAuditResult()
        {
            public Collection<IRefreshAuditInfo> getRefreshAuditInfos()
            {
                if (records < 0)
                {
                    return Collections.emptyList();
                }
                return Collections.singletonList(new IRefreshAuditInfo()
                {
                    public String getQueryText()
                    {
                        return query;
                    }

                    public int getTotalRecordsRead()
                    {
                        return records;
                    }

                    public String getUniverseCuid()
                    {
                        return "";
                    }

                    public String getUniverseName()
                    {
                        return "";
                    }

                    public Collection<String> getQueryObjects()
                    {
                        return columns;
                    }
                });
            }

            public IViewAuditInfo getViewAuditInfo()
            {
                return Collections::emptySet;
            }
        };
    }

    ReportFile file()
    {
        if (m_file == null)
        {
            throw new ReportSDKException("The report document is not open.");
        }
        return m_file;
    }

    DataDefinition definition()
    {
        file();
        return m_definition;
    }

    PrintOptions printOptions()
    {
        return m_printOptions;
    }

    void setPrintOptions(PrintOptions options)
    {
        m_printOptions = options;
    }

    void discardSavedData()
    {
        m_dataDiscarded = true;
    }

    boolean isDataDiscarded()
    {
        return m_dataDiscarded;
    }

    /** The rows that meet the record and group formulas; the database is read after a refresh. */
    List<String[]> selectedRows()
    {
        if (m_dataDiscarded)
        {
            checkDatabaseAndUpdate(null);
        }
        Formula record = new Formula(m_definition.getRecordFilter().getText(), file().columns, m_definition.getParameterFields());
        Formula group = new Formula(m_definition.getGroupFilter().getText(), file().columns, m_definition.getParameterFields());
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] row : m_file.rows)
        {
            if (record.matches(row) && group.matches(row))
            {
                rows.add(row);
            }
        }
        m_recordsRead = rows.size();
        return rows;
    }

    /** The enabled alerts that a selected row meets, each with its message for the first such row. */
    Alerts triggeredAlerts()
    {
        List<String[]> rows = selectedRows();
        Alerts triggered = new Alerts();
        for (IAlert alert : m_definition.getAlerts())
        {
            Formula condition = new Formula(alert.getAlertConditionFormula().getText(), m_file.columns, m_definition.getParameterFields());
            for (String[] row : rows)
            {
                if (alert.isEnable() && condition.matches(row))
                {
                    triggered.add(((Alert) alert).triggered(expand(((Alert) alert).getMessage(), row)));
                    break;
                }
            }
        }
        return triggered;
    }

    /** The text with {?Parameter} replaced by the parameter's values and {Column} by the row's value. */
    String expand(String text, String[] row)
    {
        Matcher m = NAME.matcher(text);
        StringBuffer result = new StringBuffer();
        while (m.find())
        {
            String value = m.group();
            if (m.group(1).isEmpty() && row != null && m_file.columns.contains(m.group(2)))
            {
                value = row[m_file.columns.indexOf(m.group(2))];
            }
            for (IParameterField p : m_definition.getParameterFields())
            {
                value = !m.group(1).isEmpty() && p.getName().equalsIgnoreCase(m.group(2)) ? valuesText(p) : value;
            }
            m.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        return m.appendTail(result).toString();
    }

    static String valuesText(IParameterField parameter)
    {
        if (parameter.getCurrentValues().getIsNoValue())
        {
            return "(no value)";
        }
        List<String> texts = new ArrayList<String>();
        for (IValue value : parameter.getCurrentValues())
        {
            texts.add(value == null ? "null" : value.computeText());
        }
        return String.join(", ", texts);
    }

    /** The title of the summary info with its parameters' values. */
    String title()
    {
        return expand(m_summaryInfo.getTitle(), null);
    }
}
