// Stand-in for the SDK's role a principal has on an object.
package com.crystaldecisions.sdk.occa.infostore;

public interface IEffectiveRole
{
    boolean isInherited();

    String getTitle();
}
