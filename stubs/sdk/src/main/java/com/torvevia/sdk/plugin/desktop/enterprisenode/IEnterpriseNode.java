// Stand-in for the SDK's enterprise node info object.
package com.torvevia.sdk.plugin.desktop.enterprisenode;

import com.torvevia.sdk.plugin.desktop.common.INameValuePairs;

public interface IEnterpriseNode
{
    INameValuePairs getPlaceholders();

    String getTitle();
}
