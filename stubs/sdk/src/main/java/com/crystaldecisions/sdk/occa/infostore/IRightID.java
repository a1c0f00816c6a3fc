// Stand-in for the SDK's right identity: where a right is listed.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Locale;

public interface IRightID
{
    String getCategory(Locale locale);

    String getCollection(Locale locale);
}
