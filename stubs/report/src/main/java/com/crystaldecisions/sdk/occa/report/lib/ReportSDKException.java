// Stand-in for the report SDK's exception. It is unchecked here (the project catches it wherever the
// engine is called), and is no kind of SDKException.
package com.crystaldecisions.sdk.occa.report.lib;

public class ReportSDKException extends RuntimeException
{
    public ReportSDKException(String message)
    {
        super(message);
    }
}
