// Stand-in for the report engine SDK's session scheme key.
package com.torvevia.sdk.core.session.scheme;

public interface IScheme
{
    Object KEY = "scheme";
}
