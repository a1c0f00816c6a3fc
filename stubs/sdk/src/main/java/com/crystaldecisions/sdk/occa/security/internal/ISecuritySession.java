// Stand-in for the SDK's security session: the signed-in session that services are made for.
package com.crystaldecisions.sdk.occa.security.internal;

public interface ISecuritySession
{
}
