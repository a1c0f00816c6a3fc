/*
 * Server-side base for Parent servants: the ORB hands each incoming call to _invoke, which finds
 * the operation by binary search and passes the argument stream to opHandshake or opRequest. Those
 * call the abstract ParentOperations methods a subclass supplies and return the reply stream.
 * _this wraps this servant as a Parent reference via ParentHelper.narrow.
 */
package com.torvevia.com.js.ParentChild;

import com.crystaldecisions.thirdparty.org.omg.CORBA.BAD_OPERATION;
import com.crystaldecisions.thirdparty.org.omg.CORBA.ORB;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.InvokeHandler;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.OutputStream;
import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.ResponseHandler;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.POA;
import com.crystaldecisions.thirdparty.org.omg.PortableServer.Servant;

public abstract class ParentPOA extends Servant
    implements ParentOperations, InvokeHandler
{

    static final String[] ids = {
        "IDL:ParentChild/Parent:1.0"};

    public Parent _this()
    {
        return ParentHelper.narrow (super._this_object ());
    } // _this

    public Parent _this (ORB orb)
    {
        return ParentHelper.narrow (super._this_object (orb));
    } // _this

    public String[] _all_interfaces (POA poa, byte[] objectId)
    {
        // Returns the shared static array for any POA or object ID, so callers must not modify it.
        return ids;
    } // _all_interfaces

    public OutputStream _invoke (String opName, InputStream _in,
            ResponseHandler handler)
    {
        // Must stay sorted for the binary search, each position equal to its case label: handshake
        // is 0, request is 1.
        final String[] _methods =
        {
            "handshake", "request",
        };
        OutputStream _out = null;
        // quick lookup of operation
        int _left = 0;
        int _right = _methods.length;
        int _index = -1;
        while (_left < _right)
        {
            // Example: for handshake, probe 1 gives request compared to handshake greater than 0,
            // so _right becomes 1 and probe 0 matches; any unmatched name leaves _index at -1.
            int _probe = (_left + _right) / 2;
            int _diff = _methods[_probe].compareTo (opName);
            if (_diff == 0)
            {
                _index = _probe;
                break;
            }
            else
                if (_diff > 0)
                    _right = _probe;
                else
                    _left = _probe + 1;
        } // while
        switch (_index)
        {
        case 0: // ParentChild/Parent/handshake
        {
            _out = opHandshake (_in, handler);
            break;
        }
        case 1: // ParentChild/Parent/request
        {
            _out = opRequest (_in, handler);
            break;
        }
        default:
            throw new BAD_OPERATION ();
        } // switch
        return _out;
    } // _invoke

    // helper methods
    private OutputStream opHandshake (InputStream _in, ResponseHandler handler)
    {
        // Reads the Child reference with ChildHelper.read, the counterpart of the
        // ChildHelper.write in _ParentStub.handshake; a nil reference arrives as null, and the
        // reply carries no body.
        OutputStream _out = null;
        // read args
        Child child = ChildHelper.read (_in);
        handshake (child);
        _out = handler.createReply ();
        return _out;
    } // opHandshake

    private OutputStream opRequest (InputStream _in, ResponseHandler handler)
    {
        // Reads one wide-string argument and writes the wide-string result, in the order
        // _ParentStub.request uses.
        OutputStream _out = null;
        // read args
        String request = _in.read_wstring ();
        String _arg_result = request (request);
        _out = handler.createReply ();
        // write args
        _out.write_wstring (_arg_result);
        return _out;
    } // opRequest

} // class ParentPOA
