// Stand-in for the SDK's descriptor of a right.
package com.crystaldecisions.sdk.occa.infostore;

public class RightDescriptor
{
    public String kind;
    public boolean isOwner;
    public int id;
    public String scope;
    public String applicableObjectType;
}
