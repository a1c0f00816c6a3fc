// Stand-in for the IDL-generated OSCA::OSCAip::IJob interface (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAip;

import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.IDLEntity;

public interface IJob extends IJobOperations, com.crystaldecisions.thirdparty.org.omg.CORBA.Object, IDLEntity
{
}
