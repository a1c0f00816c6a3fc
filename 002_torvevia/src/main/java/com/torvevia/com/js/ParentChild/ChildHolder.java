/*
 * Holds one Child reference so it can travel as a CORBA out or inout argument; _read, _write and
 * _type all delegate to ChildHelper, so the marshalling lives in one place.
 */
package com.torvevia.com.js.ParentChild;

import com.crystaldecisions.thirdparty.org.omg.CORBA.TypeCode;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.Streamable;

public final class ChildHolder implements Streamable
{

    public Child value = null;

    public ChildHolder ()
    {
    }

    public ChildHolder (Child initial)
    {
        value = initial;
    }

    public void _read (InputStream i)
    {
        // A nil reference on the stream leaves value null.
        value = ChildHelper.read (i);
    }

    public void _write (OutputStream o)
    {
        ChildHelper.write (o, value);
    }

    public TypeCode _type ()
    {
        return ChildHelper.type ();
    }

}
