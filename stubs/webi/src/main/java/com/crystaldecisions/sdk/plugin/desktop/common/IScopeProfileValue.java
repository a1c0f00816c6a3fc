// Stand-in for the SDK's profile value of a scope.
package com.crystaldecisions.sdk.plugin.desktop.common;

import com.torvevia.sdk.plugin.desktop.profile.IProfileValueItems;

public interface IScopeProfileValue
{
    int getProfileVariableIndex();

    IProfileValueItems getProfileValueData();

    int getProfileValueType();
}
