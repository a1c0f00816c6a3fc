// Stand-in for the IDL-generated OCA::OCAip::IJobListener operations (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAip;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.oca_abuse;

public interface IJobListenerOperations
{
    void push(String url) throws oca_abuse;
}
