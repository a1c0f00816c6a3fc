/*
 * Parent remote object type: its operations plus CORBA object and IDL entity markers.
 */
package com.torvevia.com.js.ParentChild;

import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.IDLEntity;

public interface Parent extends ParentOperations, com.crystaldecisions.thirdparty.org.omg.CORBA.Object, IDLEntity 
{
} // interface Parent
