// Stand-in for the report engine's report filter service.
package com.torvevia.rebean.wi.services;

import com.torvevia.rebean.wi.model.reportspec.IFilterNode;
import com.torvevia.rebean.wi.model.reportspec.IRSReport;

public interface IFilterService
{
    IFilterNode getFilter(IRSReport report);

    void applyFilter(IRSReport report, IFilterNode filter);

    void removeFilter(IRSReport report);
}
