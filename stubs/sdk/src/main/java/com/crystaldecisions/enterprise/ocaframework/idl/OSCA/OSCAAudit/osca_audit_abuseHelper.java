// Stand-in for the IDL-generated helper of OSCA::OSCAAudit::osca_audit_abuse (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit;

import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;

public final class osca_audit_abuseHelper
{
    public static String id()
    {
        return "IDL:OSCA/OSCAAudit/osca_audit_abuse:1.0";
    }

    public static osca_audit_abuse read(InputStream istream)
    {
        // The repository id comes first, then the members.
        istream.read_string();
        return new osca_audit_abuse(istream.read_ulong());
    }

    public static void write(OutputStream ostream, osca_audit_abuse value)
    {
        ostream.write_string(id());
        ostream.write_ulong(value.msgId);
    }
}
