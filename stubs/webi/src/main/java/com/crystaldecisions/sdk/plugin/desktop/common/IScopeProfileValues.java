// Stand-in for the SDK's profile values of a scope.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IScopeProfileValues extends Iterable<IScopeProfileValue>
{
}
