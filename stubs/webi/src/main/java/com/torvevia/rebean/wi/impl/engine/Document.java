// Part of the report engine stand-in: an open document, read from and written to its document file (format below).
package com.torvevia.rebean.wi.impl.engine;

//
// Document file: UTF-8 text, one entry per line, fields separated by '|', lists of values by ';',
// '#' starts a comment line. Entries:
//   title|<title>
//   property|<name>|<value>                      (e.g. refreshonopen|true)
//   dp|<dp id>|<name>|<universe cuid or empty>
//   column|<dp id>|<column name>                 (in order)
//   data|<dp id>|<value>|<value>...              (the source rows a refresh selects from)
//   row|<dp id>|<value>|<value>...               (the document's rows: the last refresh's result)
//   report|<report id>|<name>|<dp id>            (a report shows its data provider's rows)
//   prompt|<dp id>|<name>|<column>|single|multi|interval|required|optional|<defaults>|<previous>
// A refresh keeps the data rows that pass every prompt of their data provider (single: equal to
// the value, multi: one of the values, interval: between the two values; numbers compare as
// numbers) and the query conditions, and records each prompt's values as its previous answer.

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import com.sap.sl.dictionary.DPExpression;
import com.sap.sl.dictionary.Dictionary;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.Qualification;
import com.sap.sl.parameter.SelectionType;
import com.sap.sl.workspace.Workspace;
import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.model.reportspec.IRSReport;
import com.torvevia.rebean.wi.model.reportspec.IRSReportStructure;
import com.torvevia.rebean.wi.model.reportspec.MovableList;

public class Document implements IDocumentInstance, Workspace, IRSReportStructure, Dictionary
{
    final int m_objectId;
    final String m_fileName;
    String m_title = "";
    Properties m_properties = new Properties();
    final Filters.Movable<IRSReport> m_reports = new Filters.Movable<IRSReport>();
    final List<Query> m_queries = new ArrayList<Query>();
    final List<Prompt> m_prompts = new ArrayList<Prompt>();

    Document(int objectId, String fileName, String text)
    {
        m_objectId = objectId;
        m_fileName = fileName;
        for (String line : text.split("\r?\n"))
        {
            if (!line.trim().isEmpty() && !line.startsWith("#"))
            {
                read(line.split("\\|", -1));
            }
        }
    }

    private void read(String[] f)
    {
        switch (f[0])
        {
            case "title": m_title = f[1]; break;
            case "property": m_properties.setProperty(f[1], f[2]); break;
            case "dp": m_queries.add(new Query(f[1], f[2], f.length > 3 ? f[3] : "")); break;
            case "column": query(f[1]).m_columns.add(f[2]); break;
            case "data": query(f[1]).m_data.add(cells(f)); break;
            case "row": query(f[1]).m_rows.add(cells(f)); break;
            case "report": m_reports.add(new Report(m_reports.size() + 1, f[1], f[2], f[3])); break;
            case "prompt":
                m_prompts.add(new Prompt(query(f[1]), f[2], f[3], SelectionType.valueOf(f[4].toUpperCase() + (f[4].equals("interval") ? "" : "_VALUE")),
                    f[5].equals("optional"), values(f[6]), values(f[7])));
                break;
            default: throw new IllegalArgumentException("document " + m_fileName + ": unknown entry " + String.join("|", f));
        }
    }

    private static List<String> cells(String[] f)
    {
        return new ArrayList<String>(Arrays.asList(f).subList(2, f.length));
    }

    private static List<String> values(String list)
    {
        return list.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(list.split(";")));
    }

    Query query(String id)
    {
        for (Query query : m_queries)
        {
            if (query.m_id.equals(id))
            {
                return query;
            }
        }
        throw new IllegalArgumentException("document " + m_fileName + ": no data provider " + id);
    }

    /** The document file text of the current state. */
    String text()
    {
        StringBuilder text = new StringBuilder("title|" + m_title + "\n");
        for (String name : new TreeSet<String>(m_properties.stringPropertyNames()))
        {
            text.append("property|").append(name).append('|').append(m_properties.getProperty(name)).append('\n');
        }
        for (Query q : m_queries)
        {
            text.append("dp|").append(q.m_id).append('|').append(q.m_name).append('|').append(q.m_cuid).append('\n');
            q.m_columns.forEach(c -> text.append("column|").append(q.m_id).append('|').append(c).append('\n'));
            q.m_data.forEach(r -> text.append("data|").append(q.m_id).append('|').append(String.join("|", r)).append('\n'));
            q.m_rows.forEach(r -> text.append("row|").append(q.m_id).append('|').append(String.join("|", r)).append('\n'));
        }
        for (IRSReport r : m_reports)
        {
            Report report = (Report) r;
            text.append("report|").append(report.m_id).append('|').append(report.m_name).append('|').append(report.m_dp).append('\n');
        }
        for (Prompt p : m_prompts)
        {
            text.append(String.join("|", "prompt", p.m_query.m_id, p.m_name, p.m_column, p.m_selection.name().replace("_VALUE", "").toLowerCase(),
                p.m_optional ? "optional" : "required", String.join(";", p.m_defaults), String.join(";", p.m_previous))).append('\n');
        }
        return text.toString();
    }

    /** The refresh: each data provider's rows become the source rows that pass its prompts and conditions. */
    void run()
    {
        for (Query query : m_queries)
        {
            query.m_rows.clear();
            for (List<String> row : query.m_data)
            {
                boolean pass = query.accepts(row);
                for (Prompt p : m_prompts)
                {
                    List<String> values = p.values();
                    int column = query.m_columns.indexOf(p.m_column);
                    if (p.m_query == query && column >= 0 && values.size() >= (p.m_selection == SelectionType.INTERVAL ? 2 : 1))
                    {
                        pass &= Match.test(p.operator(), row.get(column), values);
                    }
                }
                if (pass)
                {
                    query.m_rows.add(row);
                }
            }
        }
        for (Prompt p : m_prompts)
        {
            p.m_previous = new ArrayList<String>(p.values());
        }
    }

    /** A text rendering: the output properties, the title, then each report's name, columns and filtered rows. */
    String render(String reportId, Map<String, String> properties)
    {
        StringBuilder text = new StringBuilder("format: " + properties.get("output.selected") + "\n");
        properties.forEach((k, v) -> {
            if (!k.equals("output.selected"))
            {
                text.append(k).append(": ").append(v).append('\n');
            }
        });
        text.append("title: ").append(m_title).append('\n');
        for (IRSReport r : m_reports)
        {
            Report report = (Report) r;
            if (reportId == null || reportId.equals(report.m_id))
            {
                Query query = query(report.m_dp);
                text.append("report: ").append(report.m_name).append('\n');
                text.append(String.join("\t", query.m_columns)).append('\n');
                for (List<String> row : query.m_rows)
                {
                    if (report.m_filter == null || Filters.accepts(report.m_filter, query, row))
                    {
                        text.append(String.join("\t", row)).append('\n');
                    }
                }
            }
        }
        return text.toString();
    }

    /** The data provider's columns, then its rows (at most max, all when max < 0), as CSV. */
    static void csv(Query query, int max, String delimiter, String qualifier, String eol, Writer out) throws IOException
    {
        List<List<String>> lines = new ArrayList<List<String>>();
        lines.add(query.m_columns);
        lines.addAll(max < 0 ? query.m_rows : query.m_rows.subList(0, Math.min(max, query.m_rows.size())));
        for (List<String> line : lines)
        {
            List<String> cells = new ArrayList<String>();
            line.forEach(c -> cells.add(qualifier + (qualifier.isEmpty() ? c : c.replace(qualifier, qualifier + qualifier)) + qualifier));
            out.write(String.join(delimiter, cells) + eol);
        }
    }

    public MovableList<IRSReport> getChildren()
    {
        return m_reports;
    }

    public DictionaryExpression getDictionaryExpressionByID(String id)
    {
        for (List<DPExpression> expressions : getExpressions().values())
        {
            for (DPExpression e : expressions)
            {
                if (((Expression) e).getID().equals(id))
                {
                    return e;
                }
            }
        }
        return null;
    }

    /** Each data provider's columns: numbers are measures, other columns dimensions. */
    public Map<String, List<DPExpression>> getExpressions()
    {
        Map<String, List<DPExpression>> map = new LinkedHashMap<String, List<DPExpression>>();
        for (Query q : m_queries)
        {
            List<DPExpression> list = new ArrayList<DPExpression>();
            q.m_columns.forEach(c -> list.add(new Expression(q.m_id, c, q.isNumeric(c) ? Qualification.MEASURE : Qualification.DIMENSION)));
            map.put(q.m_id, Collections.unmodifiableList(list));
        }
        return map;
    }

    public String toString()
    {
        return "document " + m_objectId + " (" + m_title + ")";
    }
}
