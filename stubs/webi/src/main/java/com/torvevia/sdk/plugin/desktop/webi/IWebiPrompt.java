// Stand-in for the SDK's saved prompt answer of a document instance.
package com.torvevia.sdk.plugin.desktop.webi;

import java.util.List;

import com.crystaldecisions.sdk.plugin.desktop.common.internal.DataProvider;

public interface IWebiPrompt
{
    String getName();

    List<String> getValues();

    List<String> getValueIndexes();

    boolean isSkipped();

    /** Also an IDataProviders. */
    List<DataProvider> getDataProviders();
}
