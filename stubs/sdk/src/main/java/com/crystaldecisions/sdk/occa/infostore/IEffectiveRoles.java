// Stand-in for the SDK's roles a principal has on an object.
package com.crystaldecisions.sdk.occa.infostore;

public interface IEffectiveRoles
{
    /** The role with this id, or null. */
    IEffectiveRole get(int roleID);
}
