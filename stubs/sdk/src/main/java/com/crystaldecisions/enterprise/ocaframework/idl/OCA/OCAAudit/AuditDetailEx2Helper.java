// Stand-in for the IDL-generated helper of OCA::OCAAudit::AuditDetailEx2 (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAAudit;

import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;

/**
 * Lacks type, insert and extract, which the standard IDL-to-Java mapping generates for every
 * helper.
 */
public final class AuditDetailEx2Helper
{
    public static String id()
    {
        return "IDL:OCA/OCAAudit/AuditDetailEx2:1.0";
    }

    public static AuditDetailEx2 read(InputStream istream)
    {
        AuditDetailEx2 value = new AuditDetailEx2();
        value.detailTypeID = istream.read_ulong();
        value.value = istream.read_wstring();
        value.bunch = istream.read_ulong();
        return value;
    }

    public static void write(OutputStream ostream, AuditDetailEx2 value)
    {
        ostream.write_ulong(value.detailTypeID);
        ostream.write_wstring(value.value);
        ostream.write_ulong(value.bunch);
    }
}
