// Stand-in for the SDK's effective rights of a principal (viewed through IRightsView).
package com.crystaldecisions.sdk.occa.infostore;

public interface IEffectiveRights
{
}
