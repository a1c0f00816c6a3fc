// Stand-in for the SDK's security session a service is opened with.
package com.crystaldecisions.sdk.occa.security.internal;

public interface ISecuritySession
{
    String getClusterName();
}
