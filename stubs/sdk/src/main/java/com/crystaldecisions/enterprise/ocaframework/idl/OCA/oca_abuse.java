// Stand-in for the IDL-generated OCA::oca_abuse user exception (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA;

import com.crystaldecisions.thirdparty.org.omg.CORBA.UserException;

public final class oca_abuse extends UserException
{
    public oca_abuse()
    {
        super(oca_abuseHelper.id());
    }
}
