// Stand-in for the SDK's property id constants of info objects (ids as in PropertyIDs).
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.celib.properties.IDHelper;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

public class CePropertyID
{
    public static final Integer SI_SECPLUGIN_COMMIT_ACTION = IDHelper.nameToID("SI_SECPLUGIN_COMMIT_ACTION");
    public static final Integer SI_ID = PropertyIDs.SI_ID;
    public static final Integer SI_NAME = PropertyIDs.SI_NAME;

    public static String idToName(Integer id)
    {
        return PropertyIDs.idToName(id);
    }
}
