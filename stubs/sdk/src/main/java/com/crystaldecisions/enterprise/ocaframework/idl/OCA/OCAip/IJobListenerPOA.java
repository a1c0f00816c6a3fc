// Stand-in for the IDL-generated servant base of OCA::OCAip::IJobListener (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAip;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.oca_abuseHelper;
import com.crystaldecisions.thirdparty.org.omg.CORBA.BAD_OPERATION;
import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InvokeHandler;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ResponseHandler;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POA;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.Servant;

public abstract class IJobListenerPOA extends Servant implements IJobListenerOperations, InvokeHandler
{
    static final String[] ids = { "IDL:OCA/OCAip/IJobListener:1.0" };

    public IJobListener _this()
    {
        return IJobListenerHelper.narrow(super._this_object());
    }

    public IJobListener _this(ORB orb)
    {
        return IJobListenerHelper.narrow(super._this_object(orb));
    }

    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return ids;
    }

    public OutputStream _invoke(String opName, InputStream _in, ResponseHandler handler)
    {
        // Sorted, for the binary search.
        final String[] _methods = { "push" };
        switch (java.util.Arrays.binarySearch(_methods, opName))
        {
        case 0:
            return opPush(_in, handler);
        default:
            throw new BAD_OPERATION();
        }
    }

    private OutputStream opPush(InputStream _in, ResponseHandler handler)
    {
        OutputStream _out = null;
        String url = _in.read_wstring();
        try
        {
            push(url);
            _out = handler.createReply();
        }
        catch (oca_abuse e)
        {
            _out = handler.createExceptionReply();
            oca_abuseHelper.write(_out, e);
        }
        return _out;
    }
}
