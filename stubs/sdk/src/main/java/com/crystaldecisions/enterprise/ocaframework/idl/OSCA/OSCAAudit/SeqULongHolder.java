// Stand-in for the IDL-generated holder of OSCA::OSCAAudit::SeqULong (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit;

import com.crystaldecisions.thirdparty.org.omg.CORBA.TypeCode;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.Streamable;

public final class SeqULongHolder implements Streamable
{
    public int[] value = null;

    public SeqULongHolder()
    {
    }

    public SeqULongHolder(int[] initial)
    {
        value = initial;
    }

    public void _read(InputStream i)
    {
        value = SeqULongHelper.read(i);
    }

    public void _write(OutputStream o)
    {
        SeqULongHelper.write(o, value);
    }

    public TypeCode _type()
    {
        return SeqULongHelper.type();
    }
}
