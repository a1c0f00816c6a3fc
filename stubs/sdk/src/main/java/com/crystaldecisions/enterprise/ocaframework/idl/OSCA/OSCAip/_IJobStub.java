// Stand-in for the IDL-generated client stub of OSCA::OSCAip::IJob (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAip;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAip.IJobListener;
import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAip.IJobListenerHelper;
import com.crystaldecisions.thirdparty.org.omg.CORBA.UNKNOWN;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ApplicationException;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ObjectImpl;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.RemarshalException;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ServantObject;

public class _IJobStub extends ObjectImpl implements IJob
{
    private static final String[] ids = { "IDL:OSCA/OSCAip/IJob:1.0" };

    public String[] _ids()
    {
        return ids;
    }

    public static final Class _ob_opsClass = IJobOperations.class;

    public void run(IJobListener listener, String propertyString)
    {
        call("run", true, listener, propertyString);
    }

    public void stop()
    {
        call("stop", true, null, null);
    }

    // Oneway: the child exits inside kill, so no reply is awaited.
    public void kill()
    {
        call("kill", false, null, null);
    }

    public void sync()
    {
        call("sync", true, null, null);
    }

    // All four operations return nothing; only run has arguments.
    private void call(String op, boolean responseExpected, IJobListener listener, String propertyString)
    {
        while (true)
        {
            if (!_is_local())
            {
                OutputStream out = null;
                InputStream in = null;
                try
                {
                    out = _request(op, responseExpected);
                    if (op.equals("run"))
                    {
                        IJobListenerHelper.write(out, listener);
                        out.write_wstring(propertyString);
                    }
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
                    throw new UNKNOWN("Unexpected User Exception: " + id);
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
                IJobOperations self = (IJobOperations) so.servant;
                try
                {
                    if (op.equals("run"))
                        self.run(listener, propertyString);
                    else if (op.equals("stop"))
                        self.stop();
                    else if (op.equals("kill"))
                        self.kill();
                    else
                        self.sync();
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
