// Stand-in for the semantic layer's dictionary: the expressions (objects) of a document.
package com.sap.sl.dictionary;

import java.util.List;
import java.util.Map;

public interface Dictionary
{
    DictionaryExpression getDictionaryExpressionByID(String id);

    /** By data provider id. */
    Map<String, List<DPExpression>> getExpressions();
}
