// Stand-in for the IDL-generated OCA::OCAip::IJobListener interface (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAip;

import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.IDLEntity;

public interface IJobListener extends IJobListenerOperations, com.crystaldecisions.thirdparty.org.omg.CORBA.Object, IDLEntity
{
}
