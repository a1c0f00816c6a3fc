// Stand-in for the SDK's profile target (a universe object or a document variable).
package com.torvevia.sdk.plugin.desktop.profile;

public interface IProfileTarget
{
    String getMultilingualUniverseCUID();

    String getMultilingualVariableID();
}
