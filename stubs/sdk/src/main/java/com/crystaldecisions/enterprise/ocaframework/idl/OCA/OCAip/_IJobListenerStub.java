// Stand-in for the IDL-generated client stub of OCA::OCAip::IJobListener (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAip;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.oca_abuseHelper;
import com.crystaldecisions.thirdparty.org.omg.CORBA.UNKNOWN;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ApplicationException;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ObjectImpl;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.RemarshalException;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ServantObject;

public class _IJobListenerStub extends ObjectImpl implements IJobListener
{
    private static final String[] ids = { "IDL:OCA/OCAip/IJobListener:1.0" };

    public String[] _ids()
    {
        return ids;
    }

    public static final Class _ob_opsClass = IJobListenerOperations.class;

    public void push(String url) throws oca_abuse
    {
        while (true)
        {
            if (!_is_local())
            {
                OutputStream out = null;
                InputStream in = null;
                try
                {
                    out = _request("push", true);
                    out.write_wstring(url);
                    in = _invoke(out);
                    return;
                }
                catch (RemarshalException r)
                {
                }
                catch (ApplicationException a)
                {
                    String id = a.getId();
                    in = a.getInputStream();
                    if (id.equals(oca_abuseHelper.id()))
                        throw oca_abuseHelper.read(in);
                    throw new UNKNOWN("Unexpected User Exception: " + id);
                }
                finally
                {
                    _releaseReply(in);
                }
            }
            else
            {
                ServantObject so = _servant_preinvoke("push", _ob_opsClass);
                if (so == null)
                    continue;
                IJobListenerOperations self = (IJobListenerOperations) so.servant;
                try
                {
                    self.push(url);
                    return;
                }
                finally
                {
                    _servant_postinvoke(so);
                }
            }
        }
    }
}
