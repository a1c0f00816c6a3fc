// Stand-in for the SDK's report engine configuration object (SI_KIND CRConfig).
package com.torvevia.sdk.plugin.desktop.crconfig;

public interface ICRConfig
{
}
