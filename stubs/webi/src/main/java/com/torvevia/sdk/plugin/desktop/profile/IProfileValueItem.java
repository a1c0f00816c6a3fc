// Stand-in for the SDK's item of a profile value.
package com.torvevia.sdk.plugin.desktop.profile;

public interface IProfileValueItem
{
    String getValueItemValue();
}
