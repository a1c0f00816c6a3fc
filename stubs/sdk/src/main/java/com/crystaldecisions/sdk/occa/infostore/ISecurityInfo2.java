// Stand-in for the SDK's security info of an info object.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.List;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISecurityInfo2
{
    /** The effective rights and roles of the user or group with this id on the object. */
    IEffectivePrincipal getAnyPrincipal(int principalID) throws SDKException;

    /** For each right, whether the principal is granted it on the object itself. */
    default boolean[] checkRights(RightDescriptor[] rights, int principalID, boolean useCache) throws SDKException
    {
        List<?> view = ((IRightsView) getAnyPrincipal(principalID).getRights()).getView(null, new RightsSortCriteria());
        boolean[] granted = new boolean[rights.length];
        for (int i = 0; i < rights.length; i++)
        {
            for (Object right : view)
            {
                IRightBase r = (IRightBase) right;
                granted[i] |= r.getID() == rights[i].id && r.getScope().equals("this") && r.isGranted();
            }
        }
        return granted;
    }
}
