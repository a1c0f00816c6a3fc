// Stand-in for the IDL-generated servant base of OSCA::OSCAip::IJob (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAip;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAip.IJobListener;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAip.IJobListenerHelper;
import com.crystaldecisions.thirdparty.org.omg.CORBA.BAD_OPERATION;
import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InvokeHandler;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ResponseHandler;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POA;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.Servant;

public abstract class IJobPOA extends Servant implements IJobOperations, InvokeHandler
{
    static final String[] ids = { "IDL:OSCA/OSCAip/IJob:1.0" };

    public IJob _this()
    {
        return IJobHelper.narrow(super._this_object());
    }

    public IJob _this(ORB orb)
    {
        return IJobHelper.narrow(super._this_object(orb));
    }

    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return ids;
    }

    public OutputStream _invoke(String opName, InputStream _in, ResponseHandler handler)
    {
        // Sorted, for the binary search.
        final String[] _methods = { "kill", "run", "stop", "sync" };
        switch (java.util.Arrays.binarySearch(_methods, opName))
        {
        case 0:
            kill();
            break;
        case 1:
            IJobListener listener = IJobListenerHelper.read(_in);
            String propertyString = _in.read_wstring();
            run(listener, propertyString);
            break;
        case 2:
            stop();
            break;
        case 3:
            sync();
            break;
        default:
            throw new BAD_OPERATION();
        }
        // No operation has a result or user exception, so the reply is empty.
        return handler.createReply();
    }
}
