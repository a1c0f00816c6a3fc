// Stand-in for the IDL-generated OCA::OCAAudit::AuditDetailEx2 struct (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAAudit;

import com.crystaldecisions.thirdparty.org.omg.CORBA.portable.IDLEntity;

public final class AuditDetailEx2 implements IDLEntity
{
    public int detailTypeID = 0;
    public String value = null;
    public int bunch = 0;

    public AuditDetailEx2()
    {
    }

    public AuditDetailEx2(int detailTypeID, String value, int bunch)
    {
        this.detailTypeID = detailTypeID;
        this.value = value;
        this.bunch = bunch;
    }
}
