// Stand-in for the SDK's targets of a profile.
package com.torvevia.sdk.plugin.desktop.profile;

public interface IProfileTargets extends Iterable<IProfileTarget>
{
    int size();
}
