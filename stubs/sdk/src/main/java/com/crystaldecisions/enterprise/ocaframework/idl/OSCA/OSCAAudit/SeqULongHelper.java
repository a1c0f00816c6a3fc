// Stand-in for the IDL-generated helper of OSCA::OSCAAudit::SeqULong, a sequence of unsigned long (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit;

import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;
import com.crystaldecisions.thirdparty.org.omg.CORBA.TCKind;
import com.crystaldecisions.thirdparty.org.omg.CORBA.TypeCode;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;

/**
 * Lacks insert and extract for Any values, which the standard IDL-to-Java mapping generates for
 * every helper.
 */
public final class SeqULongHelper
{
    private static TypeCode typeCode_ = null;

    public static TypeCode type()
    {
        if (typeCode_ == null)
        {
            ORB orb = ORB.init();
            typeCode_ = orb.create_alias_tc(id(), "SeqULong",
                    orb.create_sequence_tc(0, orb.get_primitive_tc(TCKind.tk_ulong)));
        }
        return typeCode_;
    }

    public static String id()
    {
        return "IDL:OSCA/OSCAAudit/SeqULong:1.0";
    }

    public static int[] read(InputStream istream)
    {
        int[] value = new int[istream.read_ulong()];
        istream.read_ulong_array(value, 0, value.length);
        return value;
    }

    public static void write(OutputStream ostream, int[] value)
    {
        ostream.write_ulong(value.length);
        ostream.write_ulong_array(value, 0, value.length);
    }
}
