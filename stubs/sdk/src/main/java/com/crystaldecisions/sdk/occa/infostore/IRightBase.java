// Stand-in for the SDK's right: a right id with its value and scope.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Locale;

public interface IRightBase
{
    boolean isGranted();

    boolean isSpecified();

    /** "this" (the object) or "descendants". */
    String getScope();

    int getID();

    int getBaseID();

    String getDescription(Locale locale);

    String getObjectType();

    String getApplicableKind();

    int getApplicableType();

    RightDescriptor getRightDescriptor();

    boolean isOwner();

    String getRightPluginKind();
}
