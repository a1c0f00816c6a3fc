// Part of the job server stand-in: runs jobs on objects of the CMS stand-in through the child
// (GetIOR, IJob.run with this IJobListener), prints what the child pushes back, and sends PCURL.
package com.torvevia.js.parent;

import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import com.crystaldecisions.celib.properties.ObURLPacker;
import com.crystaldecisions.celib.properties.ObURLUnpacker;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.celib.properties.URLDecoder;
import com.crystaldecisions.celib.properties.URLEncoder;
import com.crystaldecisions.enterprise.ocaframework.WireOb3Packer;
import com.crystaldecisions.enterprise.ocaframework.WireOb3Unpacker;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAip.IJobListener;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAip.IJobListenerPOA;
import com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAip.IJob;
import com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAip.IJobHelper;
import com.crystaldecisions.sdk.exception.internal.ServerMsgResourcesBundle;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;
import com.torvevia.com.js.ParentChild.Child;
import com.torvevia.js.child.PushInfo;

class Jobs extends IJobListenerPOA
{
    /** RunJobInfo keys filled from a nested bag of the object (an empty bag when it has none). */
    private static final String[][] BAGS =
    {
        {"AlertDestUrl", "SI_ALERT_DESTINATION"},
        {"EmailNotifySuccessDestUrl", "SI_EMAIL_NOTIFY_SUCCESS"},
        {"EmailNotifyFailDestUrl", "SI_EMAIL_NOTIFY_FAILURE"},
        {"DestUrl", "SI_DESTINATION"},
        {"SchedUrl", "SI_PROCESSINFO"}
    };

    private final PrintStream m_out;
    ORB m_orb;
    IJobListener m_listener;
    Child m_child;
    String m_serverToken = "jobserver";
    private final List<String> m_pushed = new ArrayList<String>();

    Jobs(PrintStream out)
    {
        m_out = out;
    }

    /** Handles the job requests (run:, stop:, kill:, PCURL:); false for any other request. */
    boolean handle(String request) throws Exception
    {
        String[] parts = request.split(":", 2);
        switch (parts[0])
        {
            case "run":
                run(Integer.parseInt(parts[1]), null);
                return true;
            case "stop":
            case "kill":
                run(Integer.parseInt(parts[1]), parts[0]);
                return true;
            case "PCURL":
                if (parts.length < 2)
                {
                    return false;
                }
                m_child.request("TOKEN" + m_serverToken);
                PropertyBag edge = new PropertyBag();
                edge.setProperty(PropertyIDs.SI_ID, parts[1]);
                edge.addPropertyBag(PropertyIDs.SI_PROCESSING_CONFIG, null);
                m_out.println(request + " => " + m_child.request("PCURL" + new WireOb3Packer().pack(edge, 0, 0, true, 0, 0)));
                return true;
            default:
                return false;
        }
    }

    private void run(int id, String then) throws Exception
    {
        final IJob job = IJobHelper.narrow(m_orb.string_to_object(m_child.request("GetIOR")));
        final String propertyString = propertyString(id);
        Thread runner = new Thread(() -> {
            try
            {
                job.run(m_listener, propertyString);
            }
            catch (RuntimeException e)
            {
                m_out.println("run:" + id + " => " + e.getClass().getSimpleName());
            }
        });
        runner.start();
        if (then != null)
        {
            Thread.sleep(1000);
            m_out.println(then + ":" + id);
            if (then.equals("kill"))
            {
                job.kill();
            }
            else
            {
                job.stop();
            }
        }
        runner.join();
        synchronized (m_pushed)
        {
            for (String url : m_pushed)
            {
                print(id, url);
            }
            m_pushed.clear();
        }
    }

    /** The job's property string, built from the CMS stand-in's object as RunJobInfo reads it. */
    private String propertyString(int id) throws Exception
    {
        PropertyBag object = (PropertyBag) InfoStore.open().getObject(id).properties();
        PropertyBag runJobInfo = new PropertyBag();
        runJobInfo.setProperty("Id", Integer.toString(id));
        runJobInfo.setProperty("IObjUrl", URLEncoder.encode(pack(object)));
        String mask = object.getString("SI_AUDIT_NOTIFY_MASK");
        runJobInfo.setProperty("AuditNotifyMask", mask == null ? "0" : mask);
        runJobInfo.setProperty("ServerToken", URLEncoder.encode(m_serverToken));
        runJobInfo.setProperty("LogonToken", URLEncoder.encode(object.getString("SI_LOGON_TOKEN")));
        runJobInfo.setProperty("Cook", "job" + id);
        for (String[] bag : BAGS)
        {
            PropertyBag value = object.getPropertyBag(bag[1]);
            runJobInfo.setProperty(bag[0], URLEncoder.encode(pack(value == null ? new PropertyBag() : value)));
        }
        return new ObURLPacker().pack(runJobInfo, 0, 0, false);
    }

    private static String pack(PropertyBag bag)
    {
        return new WireOb3Packer().pack(bag, 0, 0, true, 0, 0);
    }

    private static PropertyBag unpack(String text)
    {
        PropertyBag bag = new PropertyBag();
        if (text != null && !text.isEmpty())
        {
            WireOb3Unpacker unpacker = new WireOb3Unpacker();
            unpacker.initialize(text);
            bag.unpack(unpacker);
        }
        return bag;
    }

    /** Prints the pushed status, its status text, the processing info delta and the alerts. */
    private void print(int id, String url)
    {
        PropertyBag push = new PropertyBag();
        ObURLUnpacker unpacker = new ObURLUnpacker();
        unpacker.initialize(url);
        push.unpack(unpacker);
        m_out.println("run:" + id + " => status " + push.getString(PushInfo.URL_STATUS));
        PropertyBag statusInfo = unpack(push.getString(PushInfo.URL_STATUSINFO));
        String text = "";
        if (statusInfo.getInt(PropertyIDs.SI_RESOURCE_ID) != 0)
        {
            List<String> subst = new ArrayList<String>();
            PropertyBag strings = statusInfo.getPropertyBag(PropertyIDs.SI_SUBST_STRINGS);
            for (int i = 1; strings != null && i <= strings.getInt(PropertyIDs.SI_TOTAL); i++)
            {
                subst.add(strings.getString(Integer.toString(i)));
            }
            String pattern = ServerMsgResourcesBundle.getString(statusInfo.getInt(PropertyIDs.SI_RESOURCE_ID), null);
            text = statusInfo.getInt(PropertyIDs.SI_RESOURCE_ID) + ": "
                + (pattern == null ? subst : MessageFormat.format(pattern, subst.toArray()));
        }
        m_out.println("status text: " + text);
        m_out.println("processing info: " + unpack(push.getString(PushInfo.URL_PROCINFO)));
        String alerts = push.getString(PushInfo.URL_ALERTSARR);
        for (String alert : alerts == null || alerts.isEmpty() ? new String[0] : alerts.split("&"))
        {
            PropertyBag bag = new PropertyBag();
            ObURLUnpacker alertUnpacker = new ObURLUnpacker();
            alertUnpacker.initialize(URLDecoder.decode(alert.substring(alert.indexOf('=') + 1)));
            bag.unpack(alertUnpacker);
            m_out.println("alert: " + bag.getString(PushInfo.URL_ALERTNAME) + ": " + bag.getString(PushInfo.URL_ALERTOBJECT));
        }
    }

    public void push(String url)
    {
        synchronized (m_pushed)
        {
            m_pushed.add(url);
        }
    }
}
