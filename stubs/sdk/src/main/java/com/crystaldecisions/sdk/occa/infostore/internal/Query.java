// Stand-in for the CMS's query language, as far as the project's query strings use it:
// SELECT [TOP n] list FROM ci_* tables [WHERE condition] [ORDER BY property [ASC|DESC]]. The select
// list is ignored (every property is returned). A condition has AND, OR, NOT, parentheses,
// = != <> < > <= >=, [NOT] IN (..), [NOT] LIKE with % and _, dotted property names and quoted
// strings with '' escapes. An object belongs to the table in its SI_TABLE (ci_infoobjects if unset).
// ancestors("relation condition", "condition") holds for the objects that a relation in RELATIONS
// meeting the relation condition (on its SI_NAME) links to from an object meeting the condition.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;

class Query
{
    private static final Pattern TOKEN =
        Pattern.compile("\\s*(?:('(?:[^']|'')*')|(\"(?:[^\"]|\"\")*\")|(-?\\d+(?:\\.\\d+)?)|([A-Za-z_][A-Za-z0-9_.]*)|(<=|>=|<>|!=|[=<>(),*]))");

    /** Relation name: the property of the lower object holding the SI_ID of the object above it. */
    private static final Map<String, String> RELATIONS = Map.of("enterprisenode-server", "SI_ENTERPRISENODE");

    private final List<String> m_tokens = new ArrayList<String>();
    private int m_pos;
    private int m_top = Integer.MAX_VALUE;
    private final List<String> m_tables = new ArrayList<String>();
    private Node m_where;
    private String m_orderBy;
    private boolean m_descending;
    private final List<Ancestors> m_ancestors = new ArrayList<Ancestors>();

    private static class Ancestors implements Node
    {
        Node m_relation, m_condition;
        final Set<String> m_ids = new HashSet<String>();

        public boolean eval(PropertyBag object)
        {
            return m_ids.contains(object.getString("SI_ID"));
        }
    }

    private interface Node
    {
        boolean eval(PropertyBag object);
    }

    Query(String text) throws SDKException
    {
        Matcher m = TOKEN.matcher(text);
        int end = 0;
        while (end < text.length() && m.find(end) && m.start() == end)
        {
            m_tokens.add(m.group().trim());
            end = m.end();
        }
        if (!text.substring(end).trim().isEmpty())
        {
            throw new SDKException.InvalidArg("query: " + text);
        }
        try
        {
            parse();
        }
        catch (RuntimeException e)
        {
            throw new SDKException.InvalidArg("query: " + text + " (" + e.getMessage() + ")");
        }
    }

    boolean matches(InfoObject object)
    {
        String table = object.m_properties.getString("SI_TABLE");
        table = table == null ? "CI_INFOOBJECTS" : table.toUpperCase(Locale.ROOT);
        return m_tables.contains(table) && (m_where == null || m_where.eval(object.m_properties));
    }

    /** Finds the objects that the ancestors(..) conditions hold for. */
    void prepare(InfoStore store) throws SDKException
    {
        for (Ancestors a : m_ancestors)
        {
            for (Map.Entry<String, String> relation : RELATIONS.entrySet())
            {
                PropertyBag named = new PropertyBag();
                named.setProperty("SI_NAME", relation.getKey());
                if (!a.m_relation.eval(named))
                {
                    continue;
                }
                for (InfoObject object : store.loadAll())
                {
                    String above = object.m_properties.getString(relation.getValue());
                    if (above != null && a.m_condition.eval(object.m_properties))
                    {
                        a.m_ids.add(above);
                    }
                }
            }
        }
    }

    List<InfoObject> order(List<InfoObject> objects)
    {
        if (m_orderBy != null)
        {
            Comparator<InfoObject> c = (a, b) -> compare(value(a.m_properties, m_orderBy), value(b.m_properties, m_orderBy));
            objects.sort(m_descending ? c.reversed() : c);
        }
        return objects.size() > m_top ? new ArrayList<InfoObject>(objects.subList(0, m_top)) : objects;
    }

    private void parse()
    {
        expect("SELECT");
        if (accept("TOP"))
        {
            m_top = Integer.parseInt(next());
        }
        while (!accept("FROM"))
        {
            next();
        }
        do
        {
            m_tables.add(next().toUpperCase(Locale.ROOT));
        }
        while (accept(","));
        if (accept("WHERE"))
        {
            m_where = or();
        }
        if (accept("ORDER"))
        {
            expect("BY");
            m_orderBy = next();
            m_descending = accept("DESC");
            accept("ASC");
        }
        if (m_pos < m_tokens.size())
        {
            throw new IllegalArgumentException("unexpected " + m_tokens.get(m_pos));
        }
    }

    private Node or()
    {
        Node left = and();
        while (accept("OR"))
        {
            Node a = left, b = and();
            left = o -> a.eval(o) || b.eval(o);
        }
        return left;
    }

    private Node and()
    {
        Node left = not();
        while (accept("AND"))
        {
            Node a = left, b = not();
            left = o -> a.eval(o) && b.eval(o);
        }
        return left;
    }

    private Node not()
    {
        if (accept("NOT"))
        {
            Node a = not();
            return o -> !a.eval(o);
        }
        if (accept("("))
        {
            Node a = or();
            expect(")");
            return a;
        }
        return comparison();
    }

    private Node comparison()
    {
        String left = next();
        if (left.equalsIgnoreCase("ANCESTORS") && accept("("))
        {
            Ancestors a = new Ancestors();
            a.m_relation = condition(next());
            expect(",");
            a.m_condition = condition(next());
            expect(")");
            m_ancestors.add(a);
            return a;
        }
        boolean negate = accept("NOT");
        if (accept("IN"))
        {
            expect("(");
            List<String> values = new ArrayList<String>();
            do
            {
                values.add(next());
            }
            while (accept(","));
            expect(")");
            return o -> {
                Object l = operand(o, left);
                boolean found = false;
                for (String v : values)
                {
                    found |= l != null && compare(l, operand(o, v)) == 0;
                }
                return l != null && found != negate;
            };
        }
        if (accept("LIKE"))
        {
            String pattern = next();
            return o -> {
                Object l = operand(o, left);
                Object p = operand(o, pattern);
                return l != null && p != null && like(l.toString(), p.toString()) != negate;
            };
        }
        String op = next();
        String right = next();
        return o -> {
            Object l = operand(o, left);
            Object r = operand(o, right);
            if (l == null || r == null)
            {
                return false;
            }
            int c = compare(l, r);
            switch (op)
            {
                case "=": return c == 0;
                case "!=": case "<>": return c != 0;
                case "<": return c < 0;
                case ">": return c > 0;
                case "<=": return c <= 0;
                case ">=": return c >= 0;
                default: throw new IllegalArgumentException("operator " + op);
            }
        };
    }

    /** The condition in a double-quoted string. */
    private static Node condition(String quoted)
    {
        try
        {
            return new Query("SELECT * FROM CI_INFOOBJECTS WHERE " + quoted.substring(1, quoted.length() - 1).replace("\"\"", "\"")).m_where;
        }
        catch (SDKException e)
        {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private static boolean like(String value, String pattern)
    {
        StringBuilder regex = new StringBuilder();
        for (char ch : pattern.toCharArray())
        {
            regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE).matcher(value).matches();
    }

    /** A literal (quoted string or number) or the value of a property of the object, or null. */
    private static Object operand(PropertyBag object, String token)
    {
        if (token.startsWith("'"))
        {
            return token.substring(1, token.length() - 1).replace("''", "'");
        }
        if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '-')
        {
            return token;
        }
        return value(object, token);
    }

    /** A property by (dotted) name, upper case; nested bags are walked. */
    static Object value(PropertyBag object, String name)
    {
        String[] path = name.toUpperCase(Locale.ROOT).split("\\.");
        PropertyBag bag = object;
        for (int i = 0; i < path.length - 1 && bag != null; i++)
        {
            bag = bag.getPropertyBag(path[i]);
        }
        return bag == null ? null : bag.getString(path[path.length - 1]);
    }

    /** Numbers compare as numbers, anything else as text. */
    private static int compare(Object a, Object b)
    {
        if (a == null || b == null)
        {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        try
        {
            return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
        }
        catch (NumberFormatException e)
        {
            return a.toString().compareTo(b.toString());
        }
    }

    private String next()
    {
        if (m_pos >= m_tokens.size())
        {
            throw new IllegalArgumentException("unexpected end");
        }
        return m_tokens.get(m_pos++);
    }

    private boolean accept(String word)
    {
        if (m_pos < m_tokens.size() && m_tokens.get(m_pos).equalsIgnoreCase(word))
        {
            m_pos++;
            return true;
        }
        return false;
    }

    private void expect(String word)
    {
        if (!accept(word))
        {
            throw new IllegalArgumentException("expected " + word);
        }
    }
}
