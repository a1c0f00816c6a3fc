// Stand-in for the report engine's HTML generator parameters.
package com.torvevia.rebean.wi.model.viewing;

public interface IHtmlGeneratorParameters
{
}
