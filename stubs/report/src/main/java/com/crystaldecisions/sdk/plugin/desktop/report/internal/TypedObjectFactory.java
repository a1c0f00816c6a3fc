// Stand-in for the SDK's conversion of a value's text to a value of a type: 0 number, 1 currency,
// 2 boolean, 3 date (yyyy-MM-dd), 4 time (HH:mm:ss), 5 date and time (yyyy-MM-ddTHH:mm:ss), 6 text.
package com.crystaldecisions.sdk.plugin.desktop.report.internal;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import com.crystaldecisions.sdk.exception.SDKException;

public class TypedObjectFactory
{
    public static Object createTypedObject(String text, int type) throws SDKException
    {
        try
        {
            switch (type)
            {
                case 0: case 1: return Double.valueOf(text);
                case 2: return Boolean.valueOf(text);
                case 3: return LocalDate.parse(text);
                case 4: return LocalTime.parse(text);
                case 5: return LocalDateTime.parse(text);
                case 6: return text;
                default: throw new SDKException.InvalidArg("type " + type);
            }
        }
        catch (RuntimeException e)
        {
            throw new SDKException.InvalidArg(text);
        }
    }
}
