/*
 * Client proxy for a Child object: each call loops until it completes, taking the remote path when
 * _is_local is false and the in-process servant path otherwise. Remotely the arguments are
 * marshalled into a request stream, sent with _invoke, and the reply is unmarshalled; locally the
 * servant is called directly between _servant_preinvoke and _servant_postinvoke. ChildHelper.read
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

public class _ChildStub extends ObjectImpl implements Child
{

    private static final String[] ids =
    {
        "IDL:ParentChild/Child:1.0"
    };

    public String[] _ids ()
    {
        return ids;
    }

    /**
     * Passed to _servant_preinvoke as the type the local servant is expected to implement; the
     * cast below relies on it.
     */
    public static final Class _ob_opsClass = ChildOperations.class;

    public String request (String message)
    {
        // The loop repeats after a RemarshalException, which the empty catch swallows, and when
        // _servant_preinvoke returns null, so _is_local is checked again.
        while (true)
        {
            if (!_is_local ())
            {
                OutputStream out = null;
                InputStream in = null;
                try
                {
                    // true asks for a reply, because the result string is read back from it.
                    out = _request("request", true);
                    out.write_wstring(message);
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
                    // Child declares no user exceptions, so any ApplicationException becomes an
                    // UNKNOWN carrying its repository ID.
                    throw new UNKNOWN("Unexpected User Exception: " + id);
                } // catch
                finally
                {
                    // Runs on every exit, including retries; in is still null if the call failed
                    // before any reply stream was obtained.
                    _releaseReply(in);
                } // finally
            } // if
            else
            {
                ServantObject so = _servant_preinvoke("request", _ob_opsClass);
                if (so == null)
                    continue;
                ChildOperations self = (ChildOperations) so.servant;
                try
                {
                    return self.request (message);
                }
                finally
                {
                    _servant_postinvoke (so);
                }
            } // else
        }
    }

    public void ping ()
    {
        while (true)
        {
            if (!_is_local ())
            {
                OutputStream out = null;
                InputStream in = null;
                try
                {
                    // ping passes false, so no reply is expected and nothing is read from the
                    // stream _invoke returns.
                    out = _request("ping", false );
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
                } // catch
                finally
                {
                    _releaseReply(in);
                } // finally
            } // if
            else
            {
                ServantObject so = _servant_preinvoke("ping", _ob_opsClass);
                if (so == null)
                    continue;
                ChildOperations self = (ChildOperations) so.servant;
                try
                {
                    self.ping();
                    return;
                }
                finally
                {
                    // Pairs with _servant_preinvoke even when the servant throws.
                    _servant_postinvoke (so);
                }
            } // else
        }
    }

} // class _ChildStub
