// Stand-in for the SDK's document output format (0 document, 1 xlsx, 2 pdf, 3 mhtml, 4 csv).
package com.torvevia.sdk.plugin.desktop.webi;

public interface IWebiFormatOptions
{
    int getFormat();
}
