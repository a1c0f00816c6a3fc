// Stand-in for the report engine's rendered output.
package com.torvevia.rebean.wi.model.viewing;

import java.io.InputStream;

public interface IDocumentOutput
{
    InputStream getInputStream();
}
