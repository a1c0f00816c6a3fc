// Stand-in for the SDK's mappings of profiles to document variables.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IPublicationDocumentVariableMappings extends Iterable<IPublicationDocumentVariableMapping>
{
}
