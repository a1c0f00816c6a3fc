// Stand-in for the SDK's descriptor of a right.
package com.crystaldecisions.sdk.occa.infostore;

public class RightDescriptor
{
    public String kind;
    public boolean isOwner;
    public int id;
    public String scope;
    public String applicableObjectType;

    public RightDescriptor()
    {
    }

    public RightDescriptor(int id, String kind, boolean isOwner, String scope, String applicableObjectType)
    {
        this.id = id;
        this.kind = kind;
        this.isOwner = isOwner;
        this.scope = scope;
        this.applicableObjectType = applicableObjectType;
    }
}
