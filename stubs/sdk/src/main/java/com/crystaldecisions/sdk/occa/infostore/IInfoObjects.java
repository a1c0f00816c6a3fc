// Stand-in for the SDK's collection of info objects.
package com.crystaldecisions.sdk.occa.infostore;

public interface IInfoObjects
{
    int size();

    Object get(int index);

    void add(Object object);
}
