// Stand-in for the semantic layer's comparison operand.
package com.sap.sl.queryspec;

public interface Operand
{
}
