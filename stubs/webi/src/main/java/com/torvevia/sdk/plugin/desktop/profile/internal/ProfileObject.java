// Stand-in for the SDK's profile info object (kind Profile) of the CMS stand-in: its targets, entries of SI_PROFILE_TARGETS with SI_MULTILINGUAL_UNIVERSE_CUID ("UnivCUID=<cuid>;...") and SI_MULTILINGUAL_VARIABLE_ID (the universe object).
package com.torvevia.sdk.plugin.desktop.profile.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoObject;
import com.torvevia.sdk.plugin.desktop.profile.IProfile;
import com.torvevia.sdk.plugin.desktop.profile.IProfileTarget;
import com.torvevia.sdk.plugin.desktop.profile.IProfileTargets;
import com.torvevia.sdk.plugin.desktop.webi.internal.Publication;

public class ProfileObject extends InfoObject implements IProfile
{
    public IProfileTargets getProfileTargets()
    {
        final List<IProfileTarget> targets = new ArrayList<IProfileTarget>();
        for (final PropertyBag bag : Publication.entries(m_properties, "SI_PROFILE_TARGETS"))
        {
            targets.add(new IProfileTarget()
            {
                public String getMultilingualUniverseCUID()
                {
                    return bag.getString("SI_MULTILINGUAL_UNIVERSE_CUID");
                }

                public String getMultilingualVariableID()
                {
                    return bag.getString("SI_MULTILINGUAL_VARIABLE_ID");
                }
            });
        }
        return new IProfileTargets()
        {
            public int size()
            {
                return targets.size();
            }

            public Iterator<IProfileTarget> iterator()
            {
                return targets.iterator();
            }
        };
    }
}
