// Stand-in for the IDL-generated OSCA::OSCAip::IJob operations (hand-written in the shape of the project's ParentChild classes).
package com.crystaldecisions.enterprise.ocaframework.idl.OSCA.OSCAip;

import com.crystaldecisions.enterprise.ocaframework.idl.OCA.OCAip.IJobListener;

public interface IJobOperations
{
    void run(IJobListener listener, String propertyString);
    void stop();
    void kill();
    void sync();
}
