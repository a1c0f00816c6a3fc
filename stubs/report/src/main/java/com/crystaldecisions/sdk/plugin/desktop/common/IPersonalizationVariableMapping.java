// Stand-in for the SDK's personalization variable mapping of a publication.
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IPersonalizationVariableMapping
{
}
