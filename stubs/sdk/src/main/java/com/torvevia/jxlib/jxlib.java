// Stand-in for the native helper library's entry point; there is no native library here, so
// initialisation reports failure (non-zero) and the child runs without it.
package com.torvevia.jxlib;

public class jxlib
{
    public static int init(String[] args)
    {
        return -1;
    }
}
