// Part of the report engine stand-in: a selection or alert formula, empty (every row) or
// conditions joined by "and", each may be in parentheses; a condition compares a column with a
// parameter, a quoted text or a number: {Column} op {?Parameter} | 'text' | "text" | number, op one
// of = <> != < > <= >=, or lists values: {Column} in ["text", ...].
// Values compare as numbers when both are numbers, else as text. A parameter without a value meets
// every condition; "=" holds when a value or range of the parameter holds the column's value.
package com.crystaldecisions.sdk.occa.report.application;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.crystaldecisions.sdk.occa.report.data.IParameterField;
import com.crystaldecisions.sdk.occa.report.data.IParameterFieldDiscreteValue;
import com.crystaldecisions.sdk.occa.report.data.IParameterFieldRangeValue;
import com.crystaldecisions.sdk.occa.report.data.IValue;
import com.crystaldecisions.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

class Formula
{
    private static final Pattern CONDITION = Pattern.compile(
        "\\{([^?}][^}]*)\\}\\s*(<=|>=|<>|!=|=|<|>)\\s*(?:\\{\\?([^}]+)\\}|'([^']*)'|\"([^\"]*)\"|(-?\\d+(?:\\.\\d+)?))");
    private static final Pattern IN = Pattern.compile("\\{([^?}][^}]*)\\}\\s+in\\s+\\[(.*)\\]");

    /** Per condition: column index, operator, parameter (or null) and literals. */
    private final List<Object[]> m_conditions = new ArrayList<Object[]>();

    Formula(String text, List<String> columns, List<IParameterField> parameters)
    {
        if (text == null || text.trim().isEmpty())
        {
            return;
        }
        // Only conditions joined by "and" are read here; Crystal's formula language also has "or",
        // "not" and functions, and any text that uses them makes this stub throw "not valid"
        // below.
        for (String part : text.trim().split("(?i)\\s+and\\s+"))
        {
            part = part.trim();
            while (part.startsWith("(") && part.endsWith(")"))
            {
                part = part.substring(1, part.length() - 1).trim();
            }
            Matcher in = IN.matcher(part);
            if (in.matches() && columns.contains(in.group(1)))
            {
                List<String> items = new ArrayList<String>();
                for (String item : in.group(2).split(","))
                {
                    items.add(item.trim().replaceAll("^([\"'])(.*)\\1$", "$2"));
                }
                m_conditions.add(new Object[] {columns.indexOf(in.group(1)), "=", null, items});
                continue;
            }
            Matcher m = CONDITION.matcher(part);
            if (!m.matches() || !columns.contains(m.group(1)))
            {
                throw new ReportSDKException("The formula is not valid: " + text);
            }
            IParameterField parameter = null;
            for (IParameterField p : parameters)
            {
                parameter = p.getName().equalsIgnoreCase(m.group(3)) ? p : parameter;
            }
            if (m.group(3) != null && parameter == null)
            {
                throw new ReportSDKException("The formula names no parameter of the report: " + text);
            }
            String literal = m.group(4) != null ? m.group(4) : m.group(5) != null ? m.group(5) : m.group(6);
            m_conditions.add(new Object[] {columns.indexOf(m.group(1)), m.group(2), parameter, List.of(literal == null ? "" : literal)});
        }
    }

    boolean matches(String[] row)
    {
        for (Object[] c : m_conditions)
        {
            String value = row[(Integer) c[0]];
            String op = (String) c[1];
            List<IValue> operands = new ArrayList<IValue>();
            IParameterField parameter = (IParameterField) c[2];
            if (parameter == null)
            {
                for (Object literal : (List<?>) c[3])
                {
                    operands.add(discrete(literal));
                }
            }
            else if (parameter.getCurrentValues().getIsNoValue() || parameter.getCurrentValues().isEmpty())
            {
                continue;
            }
            else
            {
                operands.addAll(parameter.getCurrentValues());
            }
            boolean any = false;
            for (IValue operand : operands)
            {
                any |= holds(value, op.equals("<>") || op.equals("!=") ? "=" : op, operand);
            }
            if (any == (op.equals("<>") || op.equals("!=")))
            {
                return false;
            }
        }
        return true;
    }

    private static boolean holds(String value, String op, IValue operand)
    {
        if (operand instanceof IParameterFieldRangeValue)
        {
            IParameterFieldRangeValue range = (IParameterFieldRangeValue) operand;
            return holds(value, ">=", range.getBeginValue()) && holds(value, "<=", range.getEndValue());
        }
        int c = compare(value, String.valueOf(((IParameterFieldDiscreteValue) operand).getValue()));
        switch (op)
        {
            case "=": return c == 0;
            case "<": return c < 0;
            case ">": return c > 0;
            case "<=": return c <= 0;
            default: return c >= 0;
        }
    }

    private static int compare(String a, String b)
    {
        try
        {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        }
        catch (NumberFormatException e)
        {
            return a.compareTo(b);
        }
    }

    private static IValue discrete(Object value)
    {
        ParameterFieldDiscreteValue discrete = new ParameterFieldDiscreteValue();
        discrete.setValue(value);
        return discrete;
    }
}
