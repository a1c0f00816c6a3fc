// Stand-in for the SDK's dynamic recipients of a scope.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IDynamicRecipientProfileValuesSet extends Iterable<IDynamicRecipientProfileValues>
{
}
