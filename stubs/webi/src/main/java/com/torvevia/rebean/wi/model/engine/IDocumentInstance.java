// Stand-in for the report engine's open document handle.
package com.torvevia.rebean.wi.model.engine;

public interface IDocumentInstance
{
}
