// Stand-in for the SDK's security view of an enterprise session.
package com.crystaldecisions.sdk.framework.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

public interface IEnterpriseSessionSecurity
{
    ISecuritySession getSecuritySession() throws SDKException;
}
