// Stand-in for the semantic layer's parameter (prompt) service.
package com.sap.sl.parameter.service;

import java.util.List;

import com.sap.sl.parameter.Answer;
import com.sap.sl.parameter.Parameter;
import com.sap.sl.workspace.Workspace;

public interface ParameterService
{
    /** The parameters not answered yet. */
    List<Parameter> getNeededParameters(Workspace workspace);

    void provideAnswers(Workspace workspace, List<Answer> answers);
}
