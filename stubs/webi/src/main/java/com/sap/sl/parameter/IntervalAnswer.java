// Stand-in for the semantic layer's interval answer.
package com.sap.sl.parameter;

public interface IntervalAnswer extends Answer
{
    Interval getInterval();
}
