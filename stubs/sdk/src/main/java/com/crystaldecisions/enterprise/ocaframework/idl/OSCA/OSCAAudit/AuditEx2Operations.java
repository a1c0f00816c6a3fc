// Stand-in for the IDL-generated OSCA::OSCAAudit::AuditEx2 operations (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAAudit.AuditDetailEx2;

public interface AuditEx2Operations
{
    boolean GetEnabledAuditEventIds(SeqULongHolder ids) throws osca_audit_abuse;
    boolean GetEnabledAuditDetailTypeIds(SeqULongHolder ids) throws osca_audit_abuse;
    boolean EventEx2(int eventTypeID, String sessionCUID, String clientTypeCUID, String objectCUID,
            String serviceCUID, long startTime, int duration, String userCUID, int status,
            AuditDetailEx2[] details) throws osca_audit_abuse;
    boolean ForceEventEx2(int eventTypeID, String sessionCUID, String clientTypeCUID, String objectCUID,
            String serviceCUID, long startTime, int duration, String userCUID, int status,
            AuditDetailEx2[] details) throws osca_audit_abuse;
}
