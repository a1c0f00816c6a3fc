// Stand-in for the audit service of the job server's CMS (part of the job server stand-in): it
// tells the child which audit event and detail ids are enabled and prints each event it receives.
package com.torvevia.js.parent;

import java.io.PrintStream;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.enterprise.ocaframework.WireOb3Packer;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAAudit.AuditDetailEx2;
import com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit.AuditEx2POA;
import com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit.SeqULongHolder;
import com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit.osca_audit_abuse;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

class AuditServer extends AuditEx2POA
{
    private final PrintStream m_out;
    int[] m_events = new int[0];
    int[] m_details = new int[0];
    boolean m_fail;

    AuditServer(PrintStream out)
    {
        m_out = out;
    }

    /** The ACURL configuration: this service's IOR and the job server's client type. */
    String configUrl(String ior)
    {
        PropertyBag bag = new PropertyBag();
        bag.setProperty(PropertyIDs.SI_SERVER_IOR, ior);
        bag.setProperty(PropertyIDs.SI_CUID, "JobServerClientType");
        bag.addPropertyBag(PropertyIDs.SI_CONFIGURED_CONTAINERS, null).getPropertyBag().setProperty(PropertyIDs.SI_TOTAL, 0);
        bag.addPropertyBag(PropertyIDs.SI_HOSTED_SERVICES, null).getPropertyBag().setProperty(PropertyIDs.SI_TOTAL, 0);
        return new WireOb3Packer().pack(bag, 0, 0, true, 0, 0);
    }

    public boolean GetEnabledAuditEventIds(SeqULongHolder ids)
    {
        ids.value = m_events;
        return true;
    }

    public boolean GetEnabledAuditDetailTypeIds(SeqULongHolder ids)
    {
        ids.value = m_details;
        return true;
    }

    public boolean EventEx2(int eventTypeID, String sessionCUID, String clientTypeCUID, String objectCUID,
                            String serviceCUID, long startTime, int duration, String userCUID, int status,
                            AuditDetailEx2[] details) throws osca_audit_abuse
    {
        return event("audit event", eventTypeID, objectCUID, serviceCUID, status, details);
    }

    public boolean ForceEventEx2(int eventTypeID, String sessionCUID, String clientTypeCUID, String objectCUID,
                                 String serviceCUID, long startTime, int duration, String userCUID, int status,
                                 AuditDetailEx2[] details) throws osca_audit_abuse
    {
        return event("forced audit event", eventTypeID, objectCUID, serviceCUID, status, details);
    }

    private boolean event(String what, int eventTypeID, String objectCUID, String serviceCUID, int status,
                          AuditDetailEx2[] details) throws osca_audit_abuse
    {
        if (m_fail)
        {
            throw new osca_audit_abuse(eventTypeID);
        }
        StringBuilder text = new StringBuilder(what + " " + eventTypeID + " object=" + objectCUID
            + " service=" + serviceCUID + " status=" + status);
        for (AuditDetailEx2 detail : details)
        {
            text.append(" [").append(detail.detailTypeID).append('=').append(detail.value).append(']');
        }
        m_out.println(text);
        return true;
    }
}
