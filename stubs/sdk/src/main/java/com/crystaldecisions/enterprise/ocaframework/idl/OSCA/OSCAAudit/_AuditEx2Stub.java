// Stand-in for the IDL-generated client stub of OSCA::OSCAAudit::AuditEx2 (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAAudit.AuditDetailEx2;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAAudit.SeqAuditDetailEx2Helper;
import com.crystaldecisions.thirdparty.org.omg.CORBA.UNKNOWN;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ApplicationException;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ObjectImpl;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.RemarshalException;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ServantObject;

public class _AuditEx2Stub extends ObjectImpl implements AuditEx2
{
    private static final String[] ids = { "IDL:OSCA/OSCAAudit/AuditEx2:1.0" };

    public String[] _ids()
    {
        return ids;
    }

    public static final Class _ob_opsClass = AuditEx2Operations.class;

    public boolean GetEnabledAuditEventIds(SeqULongHolder ids) throws osca_audit_abuse
    {
        return getEnabled("GetEnabledAuditEventIds", ids);
    }

    public boolean GetEnabledAuditDetailTypeIds(SeqULongHolder ids) throws osca_audit_abuse
    {
        return getEnabled("GetEnabledAuditDetailTypeIds", ids);
    }

    public boolean EventEx2(int eventTypeID, String sessionCUID, String clientTypeCUID, String objectCUID,
            String serviceCUID, long startTime, int duration, String userCUID, int status,
            AuditDetailEx2[] details) throws osca_audit_abuse
    {
        return event("EventEx2", eventTypeID, sessionCUID, clientTypeCUID, objectCUID, serviceCUID,
                startTime, duration, userCUID, status, details);
    }

    public boolean ForceEventEx2(int eventTypeID, String sessionCUID, String clientTypeCUID, String objectCUID,
            String serviceCUID, long startTime, int duration, String userCUID, int status,
            AuditDetailEx2[] details) throws osca_audit_abuse
    {
        return event("ForceEventEx2", eventTypeID, sessionCUID, clientTypeCUID, objectCUID, serviceCUID,
                startTime, duration, userCUID, status, details);
    }

    private boolean getEnabled(String op, SeqULongHolder ids) throws osca_audit_abuse
    {
        while (true)
        {
            if (!_is_local())
            {
                OutputStream out = null;
                InputStream in = null;
                try
                {
                    out = _request(op, true);
                    in = _invoke(out);
                    boolean _result = in.read_boolean();
                    ids.value = SeqULongHelper.read(in);
                    return _result;
                }
                catch (RemarshalException r)
                {
                }
                catch (ApplicationException a)
                {
                    in = a.getInputStream();
                    throw userException(a);
                }
                finally
                {
                    _releaseReply(in);
                }
            }
            else
            {
                ServantObject so = _servant_preinvoke(op, _ob_opsClass);
                if (so == null)
                    continue;
                AuditEx2Operations self = (AuditEx2Operations) so.servant;
                try
                {
                    return op.equals("GetEnabledAuditEventIds")
                        ? self.GetEnabledAuditEventIds(ids) : self.GetEnabledAuditDetailTypeIds(ids);
                }
                finally
                {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    private boolean event(String op, int eventTypeID, String sessionCUID, String clientTypeCUID,
            String objectCUID, String serviceCUID, long startTime, int duration, String userCUID,
            int status, AuditDetailEx2[] details) throws osca_audit_abuse
    {
        while (true)
        {
            if (!_is_local())
            {
                OutputStream out = null;
                InputStream in = null;
                try
                {
                    out = _request(op, true);
                    out.write_ulong(eventTypeID);
                    out.write_wstring(sessionCUID);
                    out.write_wstring(clientTypeCUID);
                    out.write_wstring(objectCUID);
                    out.write_wstring(serviceCUID);
                    out.write_longlong(startTime);
                    out.write_ulong(duration);
                    out.write_wstring(userCUID);
                    out.write_ulong(status);
                    SeqAuditDetailEx2Helper.write(out, details);
                    in = _invoke(out);
                    return in.read_boolean();
                }
                catch (RemarshalException r)
                {
                }
                catch (ApplicationException a)
                {
                    in = a.getInputStream();
                    throw userException(a);
                }
                finally
                {
                    _releaseReply(in);
                }
            }
            else
            {
                ServantObject so = _servant_preinvoke(op, _ob_opsClass);
                if (so == null)
                    continue;
                AuditEx2Operations self = (AuditEx2Operations) so.servant;
                try
                {
                    return op.equals("EventEx2")
                        ? self.EventEx2(eventTypeID, sessionCUID, clientTypeCUID, objectCUID, serviceCUID,
                                startTime, duration, userCUID, status, details)
                        : self.ForceEventEx2(eventTypeID, sessionCUID, clientTypeCUID, objectCUID, serviceCUID,
                                startTime, duration, userCUID, status, details);
                }
                finally
                {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    // The declared user exception is read back and thrown; any other id becomes UNKNOWN.
    private static osca_audit_abuse userException(ApplicationException a)
    {
        String id = a.getId();
        if (id.equals(osca_audit_abuseHelper.id()))
            return osca_audit_abuseHelper.read(a.getInputStream());
        throw new UNKNOWN("Unexpected User Exception: " + id);
    }
}
