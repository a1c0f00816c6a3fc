// Stand-in for the semantic layer's parameter service bound to a context.
package com.sap.sl.sdk.parameter.service;

import com.sap.sl.parameter.service.ParameterService;

public interface ParameterContextualService extends ParameterService
{
}
