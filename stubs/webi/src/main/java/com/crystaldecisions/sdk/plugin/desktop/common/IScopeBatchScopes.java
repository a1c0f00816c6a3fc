// Stand-in for the SDK's scopes of a publication's scope batch.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IScopeBatchScopes
{
    int size();

    /** An IScopeBatchScope. */
    Object get(int index);

    IScopeBatchScope getScope(int index);
}
