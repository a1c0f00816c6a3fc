// Stand-in for the SDK's cache preloads of a document instance.
package com.torvevia.sdk.plugin.desktop.webi;

public interface IPrecacheTypes extends Iterable<IPrecacheType>
{
    boolean isEmpty();

    int size();
}
