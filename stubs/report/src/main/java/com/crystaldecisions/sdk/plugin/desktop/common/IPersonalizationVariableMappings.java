// Stand-in for the SDK's personalization variable mappings of a publication.
package com.crystaldecisions.sdk.plugin.desktop.common;

@SuppressWarnings("rawtypes")
public interface IPersonalizationVariableMappings extends Iterable
{
}
