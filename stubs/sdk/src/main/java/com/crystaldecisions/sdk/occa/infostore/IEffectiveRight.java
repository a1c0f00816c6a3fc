// Stand-in for the SDK's effective right of a principal: where its value comes from.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.List;

public interface IEffectiveRight extends IRightBase
{
    /** The IRightSource of each setting that gives the right its value. */
    List getSources();

    boolean isInherited();
}
