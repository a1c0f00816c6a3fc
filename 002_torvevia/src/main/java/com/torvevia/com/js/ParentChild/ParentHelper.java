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
 * Static marshalling helpers for Parent. Reading, writing and narrowing all depend on the
 * repository id returned by id().
 */
public final class ParentHelper 
{

    /**
     * Insert Parent into an any
     * @param a an any
     * @param that the value to put into the any
     */
    public static void insert (Any a, Parent that)
    {
        // The value is written to a stream and then read back into the Any, so the Any holds it
        // tagged with the Parent TypeCode.
        OutputStream out = a.create_output_stream ();
        write (out, that);
        a.read_value (out.create_input_stream (), type ());
    } // insert

    /**
     * Extract a Parent from an any
     * @param a an any
     * @return the extracted Parent
     */
    public static Parent extract (Any a)
    {
        // Only an Any whose TypeCode is equivalent to Parent's is read. Any other Any raises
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
     * Return the Parent TypeCode
     * @return a TypeCode describing Parent
     */
    public static TypeCode type ()
    {
        if (typeCode_ == null)
        {
            // Uses the singleton ORB, so callers need not pass an application ORB.
            ORB orb = ORB.init ();
            typeCode_ = orb.create_interface_tc (ParentHelper.id (), "Parent");
        } // if
        return typeCode_;
    } // type

    /**
     * Return the Parent IDL ID
     * @return the ID
     */
    public static String id ()
    {
        // Must match ParentPOA.ids and _ParentStub.ids, because narrow checks objects with _is_a
        // against this string.
        return "IDL:ParentChild/Parent:1.0";
    } // id

    /**
     * Read Parent from a marshalled stream
     * @param istream the input stream
     * @return the read Parent value
     */
    public static Parent read (InputStream istream)
    {
        com.crystaldecisions.thirdparty.org.omg.CORBA.Object obj = 
        	istream.read_Object ();
        // A nil reference on the wire comes back as null.
        if (obj == null)
            return null;
        try
        {
            return (Parent)obj;
        }
        catch (ClassCastException c)
        {
            // The object is not already a Parent, so its delegate is wrapped in a new stub and
            // calls go through the same ORB delegate.
            ObjectImpl oi = (ObjectImpl)obj;
            _ParentStub stub = new _ParentStub ();
            stub._set_delegate (oi._get_delegate ());
            return stub;
        } // catch
    } // read

    /**
     * Write Parent into a marshalled stream
     * @param ostream the output stream
     * @param value Parent which is to be written
     */
    public static void write (OutputStream ostream, Parent value)
    {
        ostream.write_Object (value);
    } // write

    /**
     * Narrow CORBA::Object to Parent
     * @param obj the CORBA Object
     * @return Parent Object
     */
    public static Parent narrow (com.crystaldecisions.thirdparty.org.omg.CORBA.Object obj)
    {
        // Unlike read, narrow asks the object through _is_a before wrapping it, and raises
        // BAD_PARAM when it is not a Parent.
        if (obj == null)
            return null;
        try
        {
            return (Parent)obj;
        }
        catch (ClassCastException c)
        {
            if (obj._is_a (id ()))
            {
                _ParentStub stub = new _ParentStub ();
                stub._set_delegate(((ObjectImpl)obj)._get_delegate());
                return stub;
            }
            else
                throw new BAD_PARAM ();
        }
    }

} // class ParentHelper
