// Stand-in for the publisher's scope of a publication: the recipients that share the same values
// of the publication's profiles.
package com.torvevia.publisher.document;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PublicationScope
{
    private final Map<Integer, List<String>> m_profileValues;
    private final List<DistributionUserInfo> m_recipients = new ArrayList<DistributionUserInfo>();
    final List<Integer> m_recipientIDs = new ArrayList<Integer>();

    PublicationScope(Map<Integer, List<String>> profileValues)
    {
        m_profileValues = profileValues;
    }

    /** The names of the recipients, comma separated. */
    public String getName()
    {
        List<String> names = new ArrayList<String>();
        for (DistributionUserInfo recipient : m_recipients)
        {
            names.add(recipient.getUserName());
        }
        return String.join(", ", names);
    }

    public List<DistributionUserInfo> getRecipients()
    {
        return m_recipients;
    }

    /** The values of the profile for the scope's recipients; empty when they have none. */
    public List<String> getProfileValues(int profileID)
    {
        return m_profileValues.getOrDefault(profileID, Collections.<String>emptyList());
    }
}
