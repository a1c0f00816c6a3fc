// Stand-in for the report engine's output source.
package com.torvevia.rebean.wi.model.viewing;

public interface IReportEngineOutputSource
{
}
