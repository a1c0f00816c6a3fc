// Stand-in for the report engine's output properties (output.selected, mode.selected, ...).
package com.torvevia.rebean.wi.model.viewing;

public interface IReportEngineOutputProperties
{
    void put(String key, String value);
}
