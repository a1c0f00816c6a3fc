// Stand-in for the report engine SDK's CMS session scheme: a context on a serialized CMS session.
package com.torvevia.sdk.core.session.cms;

public interface CmsOccaScheme
{
    Object SCHEME = "cms.occa";
    Object SERIALIZED_SESSION = "cms.occa.serializedSession";
}
