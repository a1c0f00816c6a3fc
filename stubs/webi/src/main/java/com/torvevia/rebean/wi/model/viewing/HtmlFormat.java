// Stand-in for the report engine's HTML flavours.
package com.torvevia.rebean.wi.model.viewing;

public enum HtmlFormat
{
    MHTML
}
