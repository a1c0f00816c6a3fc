// Stand-in for the SDK's security session: the CMS cluster it belongs to.
package com.crystaldecisions.sdk.occa.security.internal;

public interface ISecuritySession
{
    String getClusterName();
}
