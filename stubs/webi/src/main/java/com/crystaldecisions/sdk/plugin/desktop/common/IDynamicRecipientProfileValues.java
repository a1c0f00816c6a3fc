// Stand-in for the SDK's values of one dynamic recipient, by column index.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IDynamicRecipientProfileValues
{
    Object findObject(int index);
}
