// Stand-in for the IDL-generated helper of OCA::oca_abuse (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA;

import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;

public final class oca_abuseHelper
{
    public static String id()
    {
        return "IDL:OCA/oca_abuse:1.0";
    }

    public static oca_abuse read(InputStream istream)
    {
        // The repository id comes first; the exception has no members.
        istream.read_string();
        return new oca_abuse();
    }

    public static void write(OutputStream ostream, oca_abuse value)
    {
        ostream.write_string(id());
    }
}
