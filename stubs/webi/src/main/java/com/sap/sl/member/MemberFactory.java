// Stand-in for the semantic layer's factory of members.
package com.sap.sl.member;

public class MemberFactory
{
    public static final MemberFactory eINSTANCE = new MemberFactory();

    public Member createMember()
    {
        return new Member();
    }
}
