// Stand-in for the report engine's enum to property text helper.
package com.torvevia.rebean.wi.impl.xml;

public class EnumLiteral
{
    public static String toStr(Enum<?> literal)
    {
        return literal.name();
    }
}
