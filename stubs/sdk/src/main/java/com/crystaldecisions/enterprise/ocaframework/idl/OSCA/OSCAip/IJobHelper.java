// Stand-in for the IDL-generated helper of OSCA::OSCAip::IJob (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAip;

import com.crystaldecisions.thirdparty.org.omg.CORBA.BAD_PARAM;
import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;
import com.crystaldecisions.thirdparty.org.omg.CORBA.TypeCode;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ObjectImpl;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;

public final class IJobHelper
{
    private static TypeCode typeCode_ = null;

    public static TypeCode type()
    {
        if (typeCode_ == null)
            typeCode_ = ORB.init().create_interface_tc(id(), "IJob");
        return typeCode_;
    }

    public static String id()
    {
        return "IDL:OSCA/OSCAip/IJob:1.0";
    }

    public static IJob read(InputStream istream)
    {
        com.crystaldecisions.thirdparty.org.omg.CORBA.Object obj = istream.read_Object();
        if (obj == null)
            return null;
        if (obj instanceof IJob)
            return (IJob) obj;
        _IJobStub stub = new _IJobStub();
        stub._set_delegate(((ObjectImpl) obj)._get_delegate());
        return stub;
    }

    public static void write(OutputStream ostream, IJob value)
    {
        ostream.write_Object(value);
    }

    public static IJob narrow(com.crystaldecisions.thirdparty.org.omg.CORBA.Object obj)
    {
        if (obj == null)
            return null;
        if (obj instanceof IJob)
            return (IJob) obj;
        if (!obj._is_a(id()))
            throw new BAD_PARAM();
        _IJobStub stub = new _IJobStub();
        stub._set_delegate(((ObjectImpl) obj)._get_delegate());
        return stub;
    }
}
