// Stand-in for the semantic layer's factory of fields.
package com.sap.sl.common;

public class CommonFactory
{
    public static final CommonFactory eINSTANCE = new CommonFactory();

    public Field createField()
    {
        return new Field();
    }
}
