// Stand-in for the SDK's data provider entry of a saved prompt.
package com.crystaldecisions.sdk.plugin.desktop.common.internal;

public interface DataProvider
{
    String getID();
}
