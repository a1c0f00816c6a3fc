// Stand-in for the SDK's principal with its effective rights and roles on an object.
package com.crystaldecisions.sdk.occa.infostore;

public interface IEffectivePrincipal
{
    IEffectiveRights getRights();

    IEffectiveRoles getRoles();
}
