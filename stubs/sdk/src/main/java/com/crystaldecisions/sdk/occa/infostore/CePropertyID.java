// Stand-in for the SDK's older property id constants (the same ids as PropertyIDs).
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

public class CePropertyID
{
    public static final Integer SI_ID = PropertyIDs.SI_ID;
    public static final Integer SI_NAME = PropertyIDs.SI_NAME;

    public static String idToName(Integer id)
    {
        return PropertyIDs.idToName(id);
    }
}
