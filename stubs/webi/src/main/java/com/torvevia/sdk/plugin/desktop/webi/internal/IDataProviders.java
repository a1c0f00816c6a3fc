// Stand-in for the SDK's data provider list of a saved prompt that can add one.
package com.torvevia.sdk.plugin.desktop.webi.internal;

import java.util.List;

import com.crystaldecisions.sdk.plugin.desktop.common.internal.DataProvider;

public interface IDataProviders extends List<DataProvider>
{
    void add(String id, String name);
}
