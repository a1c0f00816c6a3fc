// Stand-in for the SDK's string handler that unpacks stored secrets: the CMS stand-in keeps them
// as plain text, so unpacking gives the text back.
package com.crystaldecisions.celib.stringhandler;

public class StringHandler
{
    public String unpack(String packed)
    {
        return packed;
    }
}
