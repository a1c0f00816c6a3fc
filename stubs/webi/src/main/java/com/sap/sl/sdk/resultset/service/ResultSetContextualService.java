// Stand-in for the semantic layer's result set service bound to a context.
package com.sap.sl.sdk.resultset.service;

import com.sap.sl.resultset.service.ResultSetService;

public interface ResultSetContextualService extends ResultSetService
{
}
