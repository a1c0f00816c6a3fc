// Stand-in for the IDL-generated servant base of OSCA::OSCAAudit::AuditEx2 (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAAudit.AuditDetailEx2;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAAudit.SeqAuditDetailEx2Helper;
import com.crystaldecisions.thirdparty.org.omg.CORBA.BAD_OPERATION;
import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InvokeHandler;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ResponseHandler;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POA;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.Servant;

public abstract class AuditEx2POA extends Servant implements AuditEx2Operations, InvokeHandler
{
    static final String[] ids = { "IDL:OSCA/OSCAAudit/AuditEx2:1.0" };

    public AuditEx2 _this()
    {
        return AuditEx2Helper.narrow(super._this_object());
    }

    public AuditEx2 _this(ORB orb)
    {
        return AuditEx2Helper.narrow(super._this_object(orb));
    }

    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return ids;
    }

    public OutputStream _invoke(String opName, InputStream _in, ResponseHandler handler)
    {
        // Sorted, for the binary search.
        final String[] _methods =
        {
            "EventEx2", "ForceEventEx2", "GetEnabledAuditDetailTypeIds", "GetEnabledAuditEventIds"
        };
        int index = java.util.Arrays.binarySearch(_methods, opName);
        if (index < 0)
            throw new BAD_OPERATION();
        OutputStream _out = null;
        try
        {
            if (index < 2)
            {
                int eventTypeID = _in.read_ulong();
                String sessionCUID = _in.read_wstring();
                String clientTypeCUID = _in.read_wstring();
                String objectCUID = _in.read_wstring();
                String serviceCUID = _in.read_wstring();
                long startTime = _in.read_longlong();
                int duration = _in.read_ulong();
                String userCUID = _in.read_wstring();
                int status = _in.read_ulong();
                AuditDetailEx2[] details = SeqAuditDetailEx2Helper.read(_in);
                boolean _result = index == 0
                    ? EventEx2(eventTypeID, sessionCUID, clientTypeCUID, objectCUID, serviceCUID,
                            startTime, duration, userCUID, status, details)
                    : ForceEventEx2(eventTypeID, sessionCUID, clientTypeCUID, objectCUID, serviceCUID,
                            startTime, duration, userCUID, status, details);
                _out = handler.createReply();
                _out.write_boolean(_result);
            }
            else
            {
                SeqULongHolder ids = new SeqULongHolder();
                boolean _result = index == 2 ? GetEnabledAuditDetailTypeIds(ids) : GetEnabledAuditEventIds(ids);
                _out = handler.createReply();
                _out.write_boolean(_result);
                SeqULongHelper.write(_out, ids.value);
            }
        }
        catch (osca_audit_abuse e)
        {
            _out = handler.createExceptionReply();
            osca_audit_abuseHelper.write(_out, e);
        }
        return _out;
    }
}
