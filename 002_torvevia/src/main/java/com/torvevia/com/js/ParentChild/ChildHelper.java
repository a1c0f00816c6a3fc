package com.torvevia.com.js.ParentChild;

import com.crystaldecisions.thirdparty.org.omg.CORBA.Any;
import com.crystaldecisions.thirdparty.org.omg.CORBA.BAD_OPERATION;
import com.crystaldecisions.thirdparty.org.omg.CORBA.BAD_PARAM;
import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;
import com.crystaldecisions.thirdparty.org.omg.CORBA.TypeCode;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ObjectImpl;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;

/**
 * Static marshalling helpers for Child. Reading, writing and narrowing all depend on the
 * repository id returned by id().
 */
public final class ChildHelper 
{

    /**
     * Insert Child into an any
     * @param a an any
     * @param that the value to put into the any
     */
    public static void insert (Any a, Child that)
    {
        // The value is written to a stream and then read back into the Any, so the Any holds it
        // tagged with the Child TypeCode.
        OutputStream out = a.create_output_stream ();
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    } // insert

    /**
     * Extract a Child from an any
     * @param a an any
     * @return the extracted Child
     */
    public static Child extract (Any a)
    {
        // Only an Any whose TypeCode is equivalent to Child's is read. Any other Any raises
        // BAD_OPERATION.
        if (a.type ().equivalent (type ()))
            return read (a.create_input_stream ());
        throw new BAD_OPERATION ();
    } // extract

    /**
     * Built on the first call to type() and reused after that.
     */
    private static TypeCode typeCode_ = null;

    /**
     * Return the Child TypeCode
     * @return a TypeCode describing Child
     */
    public static TypeCode type ()
    {
        if (typeCode_ == null)
        {
            // Uses the singleton ORB, so callers need not pass an application ORB.
            ORB orb = ORB.init ();
            typeCode_ = orb.create_interface_tc (ChildHelper.id (), "Child");
        } // if
        return typeCode_;
    } // type

    /**
     * Return the Child IDL ID
     * @return the ID
     */
    public static String id ()
    {
        // Must match ChildPOA.ids and _ChildStub.ids, because narrow checks objects with _is_a
        // against this string.
        return "IDL:ParentChild/Child:1.0";
    } // id

    /**
     * Read Child from a marshalled stream
     * @param istream the input stream
     * @return the read Child value
     */
    public static Child read (InputStream istream)
    {
        com.crystaldecisions.thirdparty.org.omg.CORBA.Object obj = 
        	istream.read_Object ();
        // A nil reference on the wire comes back as null.
        if (obj == null)
            return null;
        try
        {
            return (Child)obj;
        }
        catch (ClassCastException c)
        {
            // The object is not already a Child, so its delegate is wrapped in a new stub and
            // calls go through the same ORB delegate.
            ObjectImpl oi = (ObjectImpl)obj;
            _ChildStub stub = new _ChildStub ();
            stub._set_delegate (oi._get_delegate ());
            return stub;
        } // catch
    } // read

    /**
     * Write Child into a marshalled stream
     * @param ostream the output stream
     * @param value Child which is to be written
     */
    public static void write (OutputStream ostream, Child value)
    {
        ostream.write_Object (value);
    } // write

    /**
     * Narrow CORBA::Object to Child
     * @param obj the CORBA Object
     * @return Child Object
     */
    public static Child narrow (com.crystaldecisions.thirdparty.org.omg.CORBA.Object obj)
    {
        // Unlike read, narrow asks the object through _is_a before wrapping it, and raises
        // BAD_PARAM when it is not a Child.
        if (obj == null)
            return null;
        try
        {
            return (Child)obj;
        }
        catch (ClassCastException c)
        {
            if (obj._is_a (id ()))
            {
                _ChildStub stub = new _ChildStub ();
                stub._set_delegate(((ObjectImpl)obj)._get_delegate());
                return stub;
            }
            else
                throw new BAD_PARAM ();
        }
    }

} // class ChildHelper
