package com.torvevia.js.processingsubsystem.procreport;

import com.crystaldecisions.reports.common.CrystalException;
import com.crystaldecisions.reports.common.CrystalResourcesFactory;
import com.crystaldecisions.reports.common.CrystalRuntimeException;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.report.lib.ReportSDKException;

/**
 * The exception class thrown from the --proc.report-- plug-ins i.e. from the --proc.report-- project.
 */
class ProcReportException extends CrystalRuntimeException
{
    private static final long serialVersionUID = 1L;

    /**
     * Exceptions are retryable by default. Only a key listed in
     * ProcReportResources.nonRetryableErrors, or a later setIsRetryable call, clears this flag.
     */
    private boolean isRetryable = true;


    /**
     * Constructor to construct exception from resource string 
     *
     * @param RCI       Root cause identifier, used to look up resources.
     * @param debugInfo Debug message describing the location.
     * @param resourcesFactory  The instance of the resource factory to be used.
     * @param resourceKey   The key into the resources file for the resource string.
     */
    public ProcReportException(String RCI,
            String debugInfo,
            CrystalResourcesFactory resourcesFactory,
            String resourceKey)
    {
        super(RCI, debugInfo, resourcesFactory, resourceKey);
        // initialize reads the inherited resourceKey, so it must run after the superclass
        // constructor. Every constructor calls it for that reason.
        initialize();
    }

    /**
     * Constructor to wrap another exception from resource string 
     *
     * @param RCI       Root cause identifier, used to look up resources.
     * @param debugInfo Debug message describing the location.
     * @param resourcesFactory  The instance of the resource factory to be used.
     * @param resourceKey   The key into the resources file for the resource string.
     * @param cause  The underlying exception being wrapped.
     */
    public ProcReportException(String RCI,
            String debugInfo,
            CrystalResourcesFactory resourcesFactory,
            String resourceKey,
            Throwable cause)
    {
        // A Throwable passed as the fifth argument selects this constructor rather than the Object
        // substitution one, because Throwable is the more specific type.
        super(RCI, debugInfo, resourcesFactory, resourceKey, cause);
        initialize();
    }


    /**
     * Constructor to construct exception from resource string and parameter substitutions
     *
     * @param RCI                   Root cause identifier, used to look up resources.
     * @param debugInfo             Debug message describing the location.
     * @param resourcesFactory      The instance of the resource factory to be used.
     * @param resourceKey           The key into the resources file for the resource string.
     * @param substitutionStrings   The substitutions as an object[] or single object.
     */
    public ProcReportException(String RCI,
            String debugInfo,
            CrystalResourcesFactory resourcesFactory,
            String resourceKey,
            Object substitutionStrings)
    {
        super(RCI, debugInfo, resourcesFactory, resourceKey, substitutionStrings);
        initialize();
    }

    /**
     * Constructor to wrap another exception from resource string and parameter substitutions.
     *
     * @param RCI                   Root cause identifier, used to look up resources.
     * @param debugInfo             Debug message describing the location.
     * @param resourcesFactory      The instance of the resource factory to be used.
     * @param resourceKey           The key into the resources file for the resource string.
     * @param substitutionStrings   The substitutions as an object[] or single object.
     * @param cause                 The underlying exception being wrapped.
     */
    public ProcReportException(String RCI,
            String debugInfo,
            CrystalResourcesFactory resourcesFactory,
            String resourceKey,
            Object substitutionStrings,
            Throwable cause)
    {
        super(RCI, debugInfo, resourcesFactory, resourceKey, substitutionStrings, cause);
        initialize();
    }

    /**
     * Constructs a CrystalException containing the exception info from another CrystalException. This constructor
     * allows enables re-wrapping a CrystalException without losing any information in the nested exception
     * chain.
     *
     * @param RCI the new root cause identifier
     * @param debugInfo the debugging information (for logging/tracing) for this exception.
     * @param otherException The exception to build this exception from
     */
    public ProcReportException(String RCI, String debugInfo, CrystalException otherException)
    {
        // The retryable decision uses whatever resourceKey the superclass keeps after re-wrapping
        // otherException.
        super(RCI, debugInfo, otherException);
        initialize();
    }

    /**
     * Constructs a CrystalException containing the exception info from another CrystalRuntimeException. This
     * constructor allows enables re-wrapping a CrystalRuntimeException without losing any information in the
     * nested exception chain.
     *
     * @param RCI the new root cause identifier
     * @param debugInfo the debugging information (for logging/tracing) for this exception.
     * @param otherException The exception to build this exception from
     */
    public ProcReportException(String RCI, String debugInfo, CrystalRuntimeException otherException)
    {
        super(RCI, debugInfo, otherException);
        initialize();
    }

    /**
     * Set retryable flag.
     *
     * @param isRetryable   whether or not this Exception is retryable.
     */
    void setIsRetryable(boolean isRetryable)
    {
        // Overrides the value set by initialize in either direction. It is not re-checked against
        // the non-retryable key list.
        this.isRetryable = isRetryable;
    }


    /**
     * Whether or not this Exception is retryable.
     *
     * @return  true if the exception could be retryable (e.g. transient), false otherwise.
     */
    boolean isRetryable()
    {
        return isRetryable;
    }


    /**
     * Marks the exception as non-retryable when its resource key denotes a non-retryable error.
     */
    private void initialize()
    {
        // A null key is not in the set, so such exceptions stay retryable.
        if (ProcReportResources.isNonRetryableError(this.resourceKey))
        {
            isRetryable = false;
        }
    }

    /**
     * Wraps a ReportSDKException exception into an RCI exception.
     *
     * @param RCI       Root cause identifier, used to look up resources.
     * @param debugInfo Debug message describing the location.
     * @param rse       Original ReportSDKException
     * @return          pointer to newly constructed RCI exception
     */
    static ProcReportException fromReportSDKException(String RCI,
            String debugInfo,
            ReportSDKException rse)
    {
        // The original message becomes the only substitution value, and the original exception is
        // kept as the cause. ReportSDKException is not in the non-retryable set, so the result is
        // retryable.
        return new ProcReportException(RCI, debugInfo, ProcReportResources.getFactory(), ProcReportResources.ReportSDKException,
                new String[] {rse.getMessage()}, rse);

    }

    /**
     * Wraps an SDKException exception into an RCI exception.
     *
     * @param RCI       Root cause identifier, used to look up resources.
     * @param debugInfo Debug message describing the location.
     * @param se        Original SDKException
     * @return          pointer to newly constructed RCI exception
     */
    static ProcReportException fromSDKException(String RCI, String debugInfo, SDKException se)
    {
        // Same pattern as fromReportSDKException. SDKException is also absent from the
        // non-retryable set, so the result stays retryable.
        return new ProcReportException(RCI, debugInfo, ProcReportResources.getFactory(), ProcReportResources.SDKException, new String[] {se.getMessage()}, se);
    }

    /**
     * Wraps a CrystalException into an RCI exception.
     *
     * @param ce        Original CrystalException
     * @return          pointer to newly constructed RCI exception
     */
    static ProcReportException fromCrystalException(CrystalException ce)
    {
        // Keeps the original root cause identifier and uses empty debug info.
        return new ProcReportException(ce.getRootCauseIdentifier(), "", ce);
    }
}
