// Stand-in for the SDK's URL decoder: UTF-8 form decoding, the reverse of URLEncoder.
package com.crystaldecisions.celib.properties;

import java.nio.charset.StandardCharsets;

public class URLDecoder
{
    public static String decode(String text)
    {
        return java.net.URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
