// Stand-in for the framework's process configuration.
package com.crystaldecisions.enterprise.ocaframework;

public interface IEnterpriseConfig
{
    void setClientMode(boolean clientMode);
}
