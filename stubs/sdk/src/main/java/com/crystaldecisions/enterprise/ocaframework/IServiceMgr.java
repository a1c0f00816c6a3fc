// Stand-in for the framework's service manager: the servers the CMS knows.
package com.crystaldecisions.enterprise.ocaframework;

public interface IServiceMgr
{
    IPropertyBag[] getServerInfo(ServerSpec spec) throws OCAFrameworkException;
}
