// Part of the report engine stand-in: tests a cell against an operator (filter or comparison operator name) and operands.
package com.torvevia.rebean.wi.impl.engine;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Match
{
    public static boolean test(String operator, String cell, List<String> operands)
    {
        switch (operator.replace("_", ""))
        {
            case "EQUAL": return compare(cell, operands.get(0)) == 0;
            case "NOTEQUAL": return compare(cell, operands.get(0)) != 0;
            case "GREATER": return compare(cell, operands.get(0)) > 0;
            case "GREATEROREQUAL": return compare(cell, operands.get(0)) >= 0;
            case "LESS": return compare(cell, operands.get(0)) < 0;
            case "LESSOREQUAL": return compare(cell, operands.get(0)) <= 0;
            case "BETWEEN": return compare(cell, operands.get(0)) >= 0 && compare(cell, operands.get(1)) <= 0;
            case "NOTBETWEEN": return !test("BETWEEN", cell, operands);
            case "INLIST": case "BOTH": return operands.stream().anyMatch(o -> compare(cell, o) == 0);
            case "NOTINLIST": case "EXCEPT": return !test("INLIST", cell, operands);
            case "ISNULL": return cell.isEmpty();
            case "ISNOTNULL": case "NOTISNULL": return !cell.isEmpty();
            case "LIKE": return like(cell, operands.get(0));
            case "NOTLIKE": return !like(cell, operands.get(0));
            default: return true;
        }
    }

    /** Numbers compare as numbers, anything else as text. */
    static int compare(String a, String b)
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

    static boolean isNumber(String text)
    {
        try
        {
            Double.parseDouble(text);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    private static boolean like(String value, String pattern)
    {
        StringBuilder regex = new StringBuilder();
        for (char ch : pattern.toCharArray())
        {
            regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        return value.toLowerCase(Locale.ROOT).matches(regex.toString().toLowerCase(Locale.ROOT));
    }
}
