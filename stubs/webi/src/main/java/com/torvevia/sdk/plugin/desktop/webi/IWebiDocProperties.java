// Stand-in for the SDK's document properties kept on the info object.
package com.torvevia.sdk.plugin.desktop.webi;

public interface IWebiDocProperties
{
    IWebiDocProperty add(String name);
}
