// Stand-in for the IDL-generated OSCA::OSCAAudit::osca_audit_abuse user exception (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit;

import com.crystaldecisions.thirdparty.org.omg.CORBA.UserException;

public final class osca_audit_abuse extends UserException
{
    public int msgId = 0;

    public osca_audit_abuse()
    {
        super(osca_audit_abuseHelper.id());
    }

    public osca_audit_abuse(int msgId)
    {
        super(osca_audit_abuseHelper.id());
        this.msgId = msgId;
    }
}
