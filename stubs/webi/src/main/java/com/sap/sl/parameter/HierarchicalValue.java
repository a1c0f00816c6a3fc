// Stand-in for the semantic layer's answer value in a hierarchy (its ancestors, then itself).
package com.sap.sl.parameter;

import java.util.List;

public interface HierarchicalValue extends AnswerValue
{
    List<FlatValue> getValuePath();
}
