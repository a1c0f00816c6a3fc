// Stand-in for the SDK's view of a session's security session.
package com.crystaldecisions.sdk.framework.internal;

import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

public interface IEnterpriseSessionSecurity
{
    ISecuritySession getSecuritySession();
}
