// Stand-in for the SDK's personalization variable mapping of a publication document: the profile
// whose values personalise the document and the document's target they go to, a parameter
// ({?Name}) or a field ({Name}).
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IPersonalizationVariableMapping
{
    int getProfileID();

    String getTarget();
}
