// Stand-in for the SDK's profile info object.
package com.torvevia.sdk.plugin.desktop.profile;

public interface IProfile
{
    IProfileTargets getProfileTargets();
}
