// Stand-in for the semantic layer's expression of a data provider (a result object).
package com.sap.sl.dictionary;

public interface DPExpression extends DictionaryExpression
{
}
