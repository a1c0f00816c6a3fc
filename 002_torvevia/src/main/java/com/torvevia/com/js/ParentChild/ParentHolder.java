/*
 * Holds one Parent reference so it can travel as a CORBA out or inout argument; _read, _write and
 * _type all delegate to ParentHelper, so the marshalling lives in one place.
 */
package com.torvevia.com.js.ParentChild;

import com.crystaldecisions.thirdparty.org.omg.CORBA.TypeCode;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.Streamable;

public final class ParentHolder implements Streamable
{

    public Parent value = null;

    public ParentHolder ()
    {
    }

    public ParentHolder (Parent initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        // A nil reference on the stream leaves value null.
        value = ParentHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        ParentHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return ParentHelper.type ();
    }

}
