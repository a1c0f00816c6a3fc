// Stand-in for the semantic layer's list of values of a parameter.
package com.sap.sl.parameter;

import com.sap.sl.lov.LovProperties;

public interface AnswerLovInformation
{
    LovProperties getLovProperties();
}
