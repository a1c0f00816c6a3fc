// Stand-in for the IDL-generated helper of OSCA::OSCAAudit::AuditEx2 (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit;

import com.crystaldecisions.thirdparty.org.omg.CORBA.BAD_PARAM;
import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;
import com.crystaldecisions.thirdparty.org.omg.CORBA.TypeCode;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ObjectImpl;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;

/**
 * Lacks the insert and extract methods for Any values that the standard IDL-to-Java mapping
 * generates for every helper class.
 */
public final class AuditEx2Helper
{
    private static TypeCode typeCode_ = null;

    public static TypeCode type()
    {
        if (typeCode_ == null)
            typeCode_ = ORB.init().create_interface_tc(id(), "AuditEx2");
        return typeCode_;
    }

    public static String id()
    {
        return "IDL:OSCA/OSCAAudit/AuditEx2:1.0";
    }

    public static AuditEx2 read(InputStream istream)
    {
        com.crystaldecisions.thirdparty.org.omg.CORBA.Object obj = istream.read_Object();
        if (obj == null)
            return null;
        if (obj instanceof AuditEx2)
            return (AuditEx2) obj;
        _AuditEx2Stub stub = new _AuditEx2Stub();
        stub._set_delegate(((ObjectImpl) obj)._get_delegate());
        return stub;
    }

    public static void write(OutputStream ostream, AuditEx2 value)
    {
        ostream.write_Object(value);
    }

    public static AuditEx2 narrow(com.crystaldecisions.thirdparty.org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        if (obj instanceof AuditEx2)
            return (AuditEx2) obj;
        if (!obj._is_a(id()))
            throw new BAD_PARAM();
        _AuditEx2Stub stub = new _AuditEx2Stub();
        stub._set_delegate(((ObjectImpl) obj)._get_delegate());
        return stub;
    }
}
