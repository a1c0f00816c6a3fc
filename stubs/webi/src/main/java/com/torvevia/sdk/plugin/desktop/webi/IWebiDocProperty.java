// Stand-in for the SDK's document property kept on the info object.
package com.torvevia.sdk.plugin.desktop.webi;

public interface IWebiDocProperty
{
    void setValue(String value);
}
