// Stand-in for the IDL-generated OSCA::OSCAAudit::AuditEx2 interface (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAAudit;

import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.IDLEntity;

public interface AuditEx2 extends AuditEx2Operations, com.crystaldecisions.thirdparty.org.omg.CORBA.Object, IDLEntity
{
}
