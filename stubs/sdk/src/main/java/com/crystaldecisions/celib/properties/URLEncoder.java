// Stand-in for the SDK's URL encoder: UTF-8 form encoding; null encodes as "".
package com.crystaldecisions.celib.properties;

import java.nio.charset.StandardCharsets;

public class URLEncoder
{
    public static String encode(String text)
    {
        return text == null ? "" : java.net.URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
