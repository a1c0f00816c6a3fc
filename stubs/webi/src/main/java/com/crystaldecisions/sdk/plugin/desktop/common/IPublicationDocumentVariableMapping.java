// Stand-in for the SDK's mapping of a profile to a document variable.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IPublicationDocumentVariableMapping
{
    int getProfileID();

    String getMultilingualVariableID();
}
