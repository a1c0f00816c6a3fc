// Stand-in for the IDL-generated helper of the OCA::OCAAudit sequence of AuditDetailEx2 (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAAudit;

import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;

public final class SeqAuditDetailEx2Helper
{
    public static String id()
    {
        return "IDL:OCA/OCAAudit/SeqAuditDetailEx2:1.0";
    }

    public static AuditDetailEx2[] read(InputStream istream)
    {
        AuditDetailEx2[] value = new AuditDetailEx2[istream.read_ulong()];
        for (int i = 0; i < value.length; i++)
            value[i] = AuditDetailEx2Helper.read(istream);
        return value;
    }

    public static void write(OutputStream ostream, AuditDetailEx2[] value)
    {
        ostream.write_ulong(value.length);
        for (int i = 0; i < value.length; i++)
            AuditDetailEx2Helper.write(ostream, value[i]);
    }
}
