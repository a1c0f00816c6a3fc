// Stand-in for the SDK's mapping of a dynamic recipient column to a document variable.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IDynamicRecipientVariableMapping
{
    int getIndex();

    String getMultilingualVariableID();
}
