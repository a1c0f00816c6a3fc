// Stand-in for the semantic layer's dictionary expression.
package com.sap.sl.dictionary;

public interface DictionaryExpression
{
    String getName();

    String getDataSourceObjectID();

    Qualification getQualification();
}
