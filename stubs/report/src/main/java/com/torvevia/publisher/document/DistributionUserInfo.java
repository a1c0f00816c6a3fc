// Stand-in for the publisher's recipient of a publication.
package com.torvevia.publisher.document;

public interface DistributionUserInfo
{
    String getUserName();
}
