// Stand-in for the SDK's property id constants of info objects (ids as in PropertyIDs).
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.celib.properties.IDHelper;

public class CePropertyID
{
    public static final Integer SI_SECPLUGIN_COMMIT_ACTION = IDHelper.nameToID("SI_SECPLUGIN_COMMIT_ACTION");
}
