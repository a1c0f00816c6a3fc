// Stand-in for the SDK's output formats of a publication.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IFormatInfos extends Iterable<IFormatInfo>
{
}
