// Stand-in for the semantic layer's document variable expression.
package com.sap.sl.dictionary;

public interface Variable extends DictionaryExpression
{
}
