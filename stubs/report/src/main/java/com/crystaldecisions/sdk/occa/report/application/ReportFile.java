// Part of the report engine stand-in: a report file, a text file of "key: value" lines ('#' starts
// a comment line; fields are separated by '|'):
//   title: <text, may name parameters as {?Name}>
//   parameter: <name> | <type: number currency bool date time string dateTime> | <flags> | <default>
//       flags, any of: optional, multi (several values), null (null allowed), unused, data (data
//       fetching); an optional parameter without default has no value
//   connection: <server> | <database> | <database DLL> | <table qualified name> | <user> | <password>
//       the user and password the database accepts; without a password no logon is needed
//   subreport: <name> | <server> | <database> | <database DLL> | <table qualified name> | <user> | <password>
//       a subreport reading a table over a connection of its own
//   formula: <record selection formula, see Formula>
//   columns: <name> | <name> ...
//   row: <value> | <value> ...
//   alert: <name> | <condition formula> | <message, may name {Column} of the first row that meets it>
package com.crystaldecisions.sdk.occa.report.application;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.crystaldecisions.sdk.occa.report.data.Alert;
import com.crystaldecisions.sdk.occa.report.data.Alerts;
import com.crystaldecisions.sdk.occa.report.data.ConnectionInfo;
import com.crystaldecisions.sdk.occa.report.data.FieldValueType;
import com.crystaldecisions.sdk.occa.report.data.IAlert;
import com.crystaldecisions.sdk.occa.report.data.IValue;
import com.crystaldecisions.sdk.occa.report.data.ParameterField;
import com.crystaldecisions.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.crystaldecisions.sdk.occa.report.data.Table;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

class ReportFile
{
    /** A connection of the report with its table and the credentials its database accepts. */
    static class Source
    {
        final ConnectionInfo connection = new ConnectionInfo();
        Table table;
        String user;
        String password;
        boolean loggedOn;

        void logon(String userName, String password)
        {
            connection.setUserName(userName);
            connection.setPassword(password);
            loggedOn = this.password.isEmpty() || user.equals(userName) && this.password.equals(password);
        }
    }

    String title = "";
    final List<ParameterField> parameters = new ArrayList<ParameterField>();
    final List<Source> sources = new ArrayList<Source>();
    String formula = "";
    final List<String> columns = new ArrayList<String>();
    final List<String[]> rows = new ArrayList<String[]>();
    final Alerts alerts = new Alerts();
    final Map<String, ReportFile> subreports = new LinkedHashMap<String, ReportFile>();

    static ReportFile read(File file)
    {
        ReportFile report = new ReportFile();
        List<String> lines;
        try
        {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new ReportSDKException("The report file cannot be read: " + e);
        }
        for (String line : lines)
        {
            line = line.trim();
            int colon = line.indexOf(':');
            if (line.isEmpty() || line.startsWith("#"))
            {
                continue;
            }
            String value = colon < 0 ? "" : line.substring(colon + 1).trim();
            String[] fields = value.split("\\s*\\|\\s*", -1);
            switch (colon < 0 ? "" : line.substring(0, colon).trim())
            {
                case "title": report.title = value; break;
                case "parameter": report.parameters.add(parameter(fields)); break;
                case "connection": report.sources.add(source(fields)); break;
                case "formula": report.formula = value; break;
                case "columns": report.columns.addAll(List.of(fields)); break;
                case "row": report.rows.add(fields); break;
                case "subreport": report.subreport(fields); break;
                case "alert": report.alerts.add(new Alert(fields[0], field(fields, 1), field(fields, 2), true)); break;
                default: throw new ReportSDKException("Not a report file: " + file.getName() + ": " + line);
            }
        }
        return report;
    }

    private static String field(String[] fields, int index)
    {
        if (index >= fields.length)
        {
            throw new ReportSDKException("Not a report file: too few fields in " + String.join(" | ", fields));
        }
        return fields[index];
    }

    private void subreport(String[] fields)
    {
        ReportFile subreport = new ReportFile();
        subreport.sources.add(source(Arrays.copyOfRange(fields, 1, fields.length)));
        subreports.put(fields[0], subreport);
    }

    private static ParameterField parameter(String[] fields)
    {
        ParameterField parameter = new ParameterField();
        parameter.setName(fields[0]);
        try
        {
            parameter.setType(FieldValueType.valueOf(field(fields, 1)));
        }
        catch (IllegalArgumentException e)
        {
            throw new ReportSDKException("Not a report file: unknown type " + fields[1]);
        }
        List<String> flags = List.of(field(fields, 2).toLowerCase(Locale.ROOT).split("[\\s,]+"));
        parameter.setIsOptionalPrompt(flags.contains("optional"));
        parameter.setAllowMultiValue(flags.contains("multi"));
        parameter.setAllowNullValue(flags.contains("null"));
        parameter.setUsage((flags.contains("unused") ? 2 : 1) | (flags.contains("data") ? 0x20 : 0));
        if (!field(fields, 3).isEmpty())
        {
            ParameterFieldDiscreteValue value = new ParameterFieldDiscreteValue();
            value.setValue(fields[3]);
            parameter.getCurrentValues().add(value);
        }
        parameter.getCurrentValues().setIsNoValue(fields[3].isEmpty() && parameter.getIsOptionalPrompt());
        return parameter;
    }

    private static Source source(String[] fields)
    {
        Source source = new Source();
        source.connection.getAttributes().putStringValue("Server Name", fields[0]);
        source.connection.getAttributes().putStringValue("Database Name", field(fields, 1));
        source.connection.getAttributes().putStringValue("Database DLL", field(fields, 2));
        source.table = new Table(field(fields, 3), source.connection);
        source.user = field(fields, 4);
        source.password = field(fields, 5);
        source.connection.setUserName(source.user);
        source.loggedOn = source.password.isEmpty();
        return source;
    }

    /** The report in the same format, with the parameters' current values as defaults and the formula it holds now. */
    String write(List<String[]> rows, String formula)
    {
        StringBuilder text = new StringBuilder("title: " + title + "\n");
        for (ParameterField p : parameters)
        {
            String flags = (p.getIsOptionalPrompt() ? "optional " : "") + (p.getAllowMultiValue() ? "multi " : "")
                + (p.getAllowNullValue() ? "null " : "") + ((p.getUsage() & 2) != 0 ? "unused " : "")
                + ((p.getUsage() & 0x20) != 0 ? "data" : "");
            IValue first = p.getCurrentValues().isEmpty() ? null : p.getCurrentValues().get(0);
            text.append("parameter: ").append(String.join(" | ", p.getName(), p.getType().name(), flags.trim(),
                first == null ? "" : first.computeText())).append('\n');
        }
        for (Source s : sources)
        {
            text.append("connection: ").append(String.join(" | ", s.connection.getAttributes().getStringValue("Server Name"),
                s.connection.getAttributes().getStringValue("Database Name"),
                s.connection.getAttributes().getStringValue("Database DLL"), s.table.getQualifiedName(), s.user,
                s.password)).append('\n');
        }
        text.append("formula: ").append(formula).append('\n');
        text.append("columns: ").append(String.join(" | ", columns)).append('\n');
        for (String[] row : rows)
        {
            text.append("row: ").append(String.join(" | ", row)).append('\n');
        }
        for (IAlert alert : alerts)
        {
            text.append("alert: ").append(String.join(" | ", alert.getName(), alert.getAlertConditionFormula().getText(),
                ((Alert) alert).getMessage())).append('\n');
        }
        return text.toString();
    }
}
