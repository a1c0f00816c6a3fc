// Stand-in for the SDK's source of an effective right: a role, or the right set on its own.
package com.crystaldecisions.sdk.occa.infostore;

public interface IRightSource
{
    boolean isFromRole();

    int getSourceRole();
}
