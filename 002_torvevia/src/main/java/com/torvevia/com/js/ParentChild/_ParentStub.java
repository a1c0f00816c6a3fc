/*
 * Client proxy for a Parent object: each call loops until it completes, taking the remote path
 * when _is_local is false and the in-process servant path otherwise. Remotely the arguments are
 * marshalled into a request stream, sent with _invoke, and the reply is unmarshalled; locally the
 * servant is called directly between _servant_preinvoke and _servant_postinvoke. ParentHelper.read
 * and narrow create this stub around an existing delegate.
 */
package com.torvevia.com.js.ParentChild;

import com.crystaldecisions.thirdparty.org.omg.CORBA.UNKNOWN;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ApplicationException;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ObjectImpl;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.RemarshalException;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ServantObject;

public class _ParentStub extends ObjectImpl implements Parent
{

    private static final String[] ids =
    {
        "IDL:ParentChild/Parent:1.0"
    };

    public String[] _ids ()
    {
        return ids;
    }

    /**
     * Passed to _servant_preinvoke as the type the local servant is expected to implement; the
     * cast below relies on it.
     */
    public static final Class _ob_opsClass = ParentOperations.class;

    public void handshake (Child child)
    {
        // The loop repeats after a RemarshalException, which the empty catch swallows, and when
        // _servant_preinvoke returns null, so _is_local is checked again.
        while (true)
        {
            if (!_is_local())
            {
                OutputStream out = null;
                InputStream in = null;
                try
                {
                    // false means no reply is read, since handshake returns nothing; the Child
                    // reference goes out through ChildHelper.write, the counterpart of
                    // ChildHelper.read in ParentPOA.opHandshake.
                    out = _request("handshake", false);
                    ChildHelper.write(out, child);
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
                    // Parent declares no user exceptions, so any ApplicationException becomes an
                    // UNKNOWN carrying its repository ID.
                    throw new UNKNOWN("Unexpected User Exception: " + id);
                }
                finally
                {
                    // Runs on every exit, including retries; in is still null if the call failed
                    // before any reply stream was obtained.
                    _releaseReply(in);
                } // finally
            }
            else
            {
                ServantObject so = _servant_preinvoke("handshake", _ob_opsClass);
                if (so == null)
                    continue;
                ParentOperations self = (ParentOperations) so.servant;
                try
                {
                    self.handshake(child);
                    return;
                }
                finally
                {
                    _servant_postinvoke(so);
                }
            }
        }
    }

    public String request(String request)
    {
        while (true)
        {
            if (!_is_local())
            {
                OutputStream out = null;
                InputStream in = null;
                try
                {
                    // true asks for a reply, because the result string is read back from it.
                    out = _request("request", true);
                    out.write_wstring(request);
                    in = _invoke(out);
                    String _result = in.read_wstring();
                    return _result;
                }
                catch (RemarshalException r)
                {
                }
                catch (ApplicationException a)
                {
                    String id = a.getId();
                    in = a.getInputStream();
                    throw new UNKNOWN("Unexpected User Exception: " + id);
                } // catch
                finally
                {
                    _releaseReply(in);
                } // finally
            } // if
            else
            {
                ServantObject so = _servant_preinvoke("request", _ob_opsClass);
                if (so == null)
                    continue;
                ParentOperations self = (ParentOperations) so.servant;
                try
                {
                    return self.request(request);
                }
                finally
                {
                    // Pairs with _servant_preinvoke even when the servant throws.
                    _servant_postinvoke(so);
                }
            } // else
        }
    }

} // class _ParentStub
