// Stand-in for the SDK's description of a right: its id, the kind it belongs to, whether it is an
// owner right, its scope and the kind it applies to.
package com.crystaldecisions.sdk.occa.infostore;

public class RightDescriptor
{
    public final int id;
    public final String kind;
    public final boolean isOwner;
    public final String scope;
    public final String applicableKind;

    public RightDescriptor(int id, String kind, boolean isOwner, String scope, String applicableKind)
    {
        this.id = id;
        this.kind = kind;
        this.isOwner = isOwner;
        this.scope = scope;
        this.applicableKind = applicableKind;
    }
}
