/*
 * Runs one import job: it picks a file type from the job instance's argument, reads and commits
 * the instance's first attached file through FileTypeHandler, deletes that file, and attaches a
 * text report of the outcome to the instance. run drives the whole flow. getInstance looks the
 * instance up twice, once for input and once after initOutputDir for output. saveProcessingResult
 * streams the report that printProcessResult writes on a worker thread through a pipe into the
 * upload. CEException and IOException failures end the job with a Failure status and a traced
 * message; stop and validate take no action and return false.
 */
package com.torvevia.js.processingsubsystem.procprincipalfileimport;

import com.torvevia.js.processingsubsystem.procprincipalfileimport.resource.Resources;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.provided.IConfigHelper;
import com.torvevia.js.processingsubsystem.shared.provided.IJobStatus;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.torvevia.principalfileimport.FileType;
import com.torvevia.principalfileimport.IReadAndCommitResult;
import com.torvevia.principalfileimport.IReadResult;
import com.torvevia.principalfileimport.IUpdateResult;
import com.torvevia.principalfileimport.PFITraceLog;
import com.torvevia.principalfileimport.ResultPrinterEngine;
import com.torvevia.principalfileimport.internal.FileTypeHandler;
import com.torvevia.sdk.plugin.desktop.admintool.IAdminTool;
import com.crystaldecisions.celib.exception.CEException;
import com.crystaldecisions.celib.exception.SILibException;
import com.crystaldecisions.celib.uri.FrsURL;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.internal.IEnterpriseSessionSecurity;
import com.crystaldecisions.sdk.occa.filerepository.internal.IFileRepository;
import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.ILocalFile;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoStore;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.occamgr.internal.OCCAMgrFactory;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Has no instance state; everything run needs comes from the host or is created per call.
 */
class PrincipalFileImportProcessingSubsystem implements IProcessingSubsystem {
    // @Override - implements IProcessingSubsystem
    public boolean stop() {
        // Takes no action and reports false; a running import is not interrupted here.
        return false;
    }

    // @Override - implements IProcessingSubsystem
    public boolean validate(IConfigHelper i_configHelper) {
        // Performs no check of the configuration and always answers false.
        return false;
    }

    // @Override - implements IProcessingSubsystem
    public IJobStatus run(IProcessingSubsystemHost i_pssHost) {
        // The user session supplies the locale, the internal info store and, further down, the
        // security session used to delete the input file.
        final IEnterpriseSession userES = i_pssHost.getUserEnterpriseSession();
        Locale locale;
        try {
            locale = userES.getUserInfo().getLocale();
        } catch (SDKException e) {
            PFITraceLog.M(e);
            // Falling back to the JVM default locale lets the import, the report and any error
            // text still be produced.
            locale = Locale.getDefault();
        }

        try {
            // The same info store serves both instance lookups and the commit done by
            // FileTypeHandler.
            final IInternalInfoStore internalInfoStore = (IInternalInfoStore) userES.getService("InternalInfoStore");
            final IAdminTool inputInst = getInstance(i_pssHost, internalInfoStore);

            // get the argument
            final String args = inputInst.getArgs();

            // The argument is compared exactly and case-sensitively; any other value, including
            // null, fails the job with UnexpectedValue on SI_ARGS.
            final FileType fileType;
            if (ARG_FILETYPE_PRINCIPAL_INFO.equals(args)) {
                fileType = FileType.PRINCIPAL_INFO;
            } else {
                if (ARG_FILETYPE_DB_CREDENTIAL.equals(args)) {
                    fileType = FileType.DB_CREDENTIAL;
                } else {
                    throw new SDKException.UnexpectedValue(PropertyIDs.SI_ARGS, args);
                }
            }

            IFile inputFile = null;
            final IReadResult readResult;
            final IUpdateResult updateResult;
            try {
                // Only the first attached file is imported, so the instance must carry at least
                // one file.
                inputFile = (IFile)inputInst.getFiles().get(0);

                final InputStream fileInputStream;
                // Remote and local files expose their streams through different interfaces; any
                // other IFile kind raises IllegalStateException, which run does not catch.
                if (inputFile instanceof IRemoteFile) {
                    final IRemoteFile remoteFile = (IRemoteFile)inputFile;
                    fileInputStream = remoteFile.getInputStream();
                } else {
                    if (inputFile instanceof ILocalFile) {
                        final ILocalFile localFile = (ILocalFile)inputFile;
                        fileInputStream = localFile.getInputStream();
                    } else {
                        throw new IllegalStateException();
                    }
                }
                try {
                    // The input is always decoded as UTF-8, whatever the user's locale.
                    final InputStreamReader fileReader = new InputStreamReader(fileInputStream, FILE_CHARSET_NAME);
                    try {
                        // readAndCommit both parses the file and writes the changes to the info
                        // store; its results are kept for the report because the input is deleted
                        // next.
                        final IReadAndCommitResult readAndCommitResult = FileTypeHandler.readAndCommit(fileType, fileReader, internalInfoStore, locale);
                        readResult = readAndCommitResult.getReadResult();
                        updateResult = readAndCommitResult.getUpdateResult();
                    } finally {
                        // Close failures are only traced so they cannot replace the import's own
                        // result or exception; the reader is closed before the underlying stream.
                        try {
                            fileReader.close();
                        } catch (IOException e) {
                            PFITraceLog.S(e);
                        }
                    }
                } finally {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        PFITraceLog.S(e);
                    }
                }
            } finally {
                // Once the file has been fetched it is deleted whether the import succeeded or
                // threw; inputFile is still null only when fetching it failed.
                if (null != inputFile) {
                    deleteFile(((IEnterpriseSessionSecurity)userES).getSecuritySession(), inputFile);
                }
            }

            i_pssHost.initOutputDir();
            // A fresh instance object, queried after initOutputDir, is used for the output rather
            // than the one the input was read from.
            final IAdminTool outputInst = getInstance(i_pssHost, internalInfoStore);
            final IFiles outputFiles = outputInst.getFiles();
            if (!outputFiles.isEmpty()) {
                // the instance is expected to have no output files yet
                throw new SDKException.UnexpectedValue(PropertyIDs.SI_NUM_FILES, outputFiles.size());
            }
            // The report file is added and committed to the file list before the instance itself
            // is saved.
            saveProcessingResult(outputFiles, locale, readResult, updateResult);

            outputFiles.commit();
            outputInst.save();

            return IJobStatus.Success;
        } catch (CEException e) {
            // CEException messages are rendered in the user's locale; both branches pass through
            // fixExceptionMessage so the status text is never empty.
            i_pssHost.setStatusInfo(fixExceptionMessage(e, e.getMessage(locale)));
            return IJobStatus.Failure;
        } catch (IOException e) {
            i_pssHost.setStatusInfo(fixExceptionMessage(e, e.getLocalizedMessage()));
            return IJobStatus.Failure;
        }
    }

    /**
     * Substitutes t.toString() when msg is null or empty, traces the message with the top frame's
     * location (for example "boom, Reader.java: 42"), and returns only the message, without
     * location, for the job status.
     */
    private static String fixExceptionMessage(final Throwable t, String msg) {
        if (null == msg || 0 == msg.length()) {
            msg = t.toString();
        }
        // trace the message together with the location of the first stack frame
        StackTraceElement[] stackTrace = t.getStackTrace();
        if (null != stackTrace && 0 != stackTrace.length) {
            final StackTraceElement ste = stackTrace[0];
            PFITraceLog.M(msg + ", " + ste.getFileName() + ": " + ste.getLineNumber());
        } else {
            PFITraceLog.M(msg);
        }

        return msg;
    }

    /**
     * Selects the STATIC properties of the app object whose SI_ID is the host's object ID,
     * concatenated into the query as given; no row gives InvalidObjectID, and a row that is not an
     * IAdminTool is traced and gives Unexpected.
     */
    private static IAdminTool getInstance(final IProcessingSubsystemHost i_pssHost, final IInternalInfoStore internalInfoStore) throws SDKException {
        final String instId = i_pssHost.getObjectID();
        final IInfoObjects infoObjs = internalInfoStore.query("select STATIC from CI_APPOBJECTS where SI_ID=" + instId);
        if (infoObjs.size() <= 0) {
            throw new SDKException.InvalidObjectID(instId);
        }

        final IInfoObject instInfoObj = (IInfoObject)infoObjs.get(0);
        if (!(instInfoObj instanceof IAdminTool)) {
            PFITraceLog.L("Job instance " + instId + " is not an instance of IAdminTool.");
            throw new SDKException.Unexpected();
        }
        return (IAdminTool)instInfoObj;
    }

    /**
     * Only remote files are removed; a local file is left alone. The repository server name is the
     * URL host with a dot appended, so host "frs1" becomes "frs1.", and the removal is committed
     * at once under the user's security session.
     */
    private static void deleteFile(final ISecuritySession session, final IFile file) throws SDKException, SILibException {
        if (file instanceof IRemoteFile) {
            final IRemoteFile remoteFile = (IRemoteFile)file;

            final FrsURL frsUrl = new FrsURL(remoteFile.getURL());
            final String frsServerName = frsUrl.getHost() + '.';
            final IFileRepository frs = (IFileRepository)OCCAMgrFactory.getOCCAMgr().getOCCAFactory("FileStoreV2").makeOCCA(frsServerName, session);
            frs.remove(remoteFile.getURL()).commit();
        }
    }

    /**
     * The report is printed on a worker thread into a pipe while putContent on this thread reads
     * the other end, so the whole report is never held in memory; the upload is committed only
     * after the writer has finished and recorded no failure.
     */
    private static void saveProcessingResult(final IFiles instFiles, final Locale locale,
                                             final IReadResult readResult,
                                             final IUpdateResult updateResult) throws SDKException, IOException {
        final IStreamingUploadFile streamingUploadFile = instFiles.addStreamingFile(RESULT_FILE_PREFIX, RESULT_FILE_EXT, RESULT_FILE_NAME, RESULT_FILE_SUBDIR);

        // These references carry the worker's failures back to this thread, kept apart so each is
        // rethrown with its own type.
        final AtomicReference<IOException> sunkException = new AtomicReference<IOException>(null);
        final AtomicReference<RuntimeException> sunkRuntimeException = new AtomicReference<RuntimeException>(null);
        // The write end is closed both by the worker and in the outer finally, which covers the
        // case where the thread was never started.
        final PipedOutputStream pipedOutputStream = new PipedOutputStream();
        try {
            final PipedInputStream pipedInputStream = new PipedInputStream(pipedOutputStream);
            try {
                // the report is written on a separate thread while the upload reads it from the pipe
                final Thread t = new Thread(PrincipalFileImportProcessingSubsystem.class.getSimpleName() + "#saveProcessingResult") {
                    public void run() {
                        try {
                            // Closing the printer flushes the encoder and closes the pipe's write
                            // end, which gives putContent its end of stream.
                            final PrintWriter printer = new PrintWriter(new OutputStreamWriter(pipedOutputStream, FILE_CHARSET_NAME));
                            try {
                                printProcessResult(printer, locale, readResult, updateResult);
                            } finally {
                                printer.close();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // Only an encoding failure is caught as a checked exception here;
                            // anything else unchecked is kept in the second reference.
                            sunkException.set(e);
                        } catch (RuntimeException e) {
                            sunkRuntimeException.set(e);
                        } finally {
                            try {
                                pipedOutputStream.close();
                            } catch (IOException e) {
                                PFITraceLog.S(e);
                            }
                        }
                    }
                };
                // The writer must be started first because putContent reads until the write end is
                // closed.
                t.start();
                streamingUploadFile.putContent(pipedInputStream);
                try {
                    // Joining guarantees the worker has finished and stored any failure before the
                    // checks below; an interrupt becomes InterruptedIOException, which run reports
                    // as Failure.
                    t.join();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException(e.getMessage());
                }
            } finally {
                try {
                    pipedInputStream.close();
                } catch (IOException e) {
                    PFITraceLog.S(e);
                }
            }

            // The worker has been joined, so a failure it recorded after closing the pipe is seen here.
            if (null != sunkException.get()) {
                throw sunkException.get();
            }
            if (null != sunkRuntimeException.get()) {
                throw sunkRuntimeException.get();
            }
        } finally {
            try {
                pipedOutputStream.close();
            } catch (IOException e) {
                PFITraceLog.S(e);
            }
        }

        // Reached only when the transfer and the writer both completed without a recorded failure.
        streamingUploadFile.commit();
    }

    /**
     * Four spaces; object-name lines under a heading use it twice.
     */
    private static final String INDENT = "    ";

    /**
     * Prints the read result through ResultPrinterEngine, then the update section in a fixed
     * order: names that could not be removed, commit attempt counts per kind, any fatal commit
     * exception, update warnings, commit errors and commit warnings, all texts taken from the
     * locale's resources.
     */
    private static void printProcessResult(final PrintWriter printer,
                                           final Locale locale,
                                           final IReadResult readResult,
                                           final IUpdateResult updateResult) {
        ResultPrinterEngine.printReadResult(printer, locale, INDENT, readResult);

        printer.println();

        final Resources.IStringResources res = Resources.getStringResources(locale);
        printer.println(res.getString("printResult.updating.header"));
        if (!updateResult.getRemovalResult().getObjectsNotFound().isEmpty()) {
            printer.println(INDENT + res.getString("printResult.updating.cannotRemoveNonExistantObjects"));
            printer.println(INDENT + INDENT + buildObjectNames(updateResult.getRemovalResult().getObjectsNotFound()));
            printer.println();
        }
        if (updateResult.getCommitAttemptCounts().isEmpty()) {
            // no commit was attempted, so there can be no commit results either
            assert null == updateResult.getCommitFatalException();
            assert updateResult.getCommitErrors().isEmpty();
            assert updateResult.getCommitWarnings().isEmpty();
            printer.println(INDENT + res.getString("printResult.updating.noCommitAttempt"));
            printer.println();
        } else {
            // Each key must be "User", "UserGroup" or "Profile"; any other key throws
            // IllegalStateException in the worker thread, which saveProcessingResult rethrows. For
            // {"User"=3} the user-count message is printed with "3".
            for (final Map.Entry<String, Integer> curCommitAttemptCount : updateResult.getCommitAttemptCounts().entrySet()) {
                final String curKind = curCommitAttemptCount.getKey();
                final String msgKey;
                if ("User".equals(curKind)) {
                    msgKey = "printResult.updating.numCommitAttempts.user";
                } else
                    if ("UserGroup".equals(curKind)) {
                        msgKey = "printResult.updating.numCommitAttempts.group";
                    } else {
                        if ("Profile".equals(curKind)) {
                            msgKey = "printResult.updating.numCommitAttempts.profile";
                        } else {
                            throw new IllegalStateException();
                        }
                    }
                printer.println(INDENT + res.getString(msgKey, String.valueOf(curCommitAttemptCount.getValue())));
            }
            printer.println();
        }
        if (null != updateResult.getCommitFatalException()) {
            printer.println(res.getString("printResult.updating.interruptedByFatalException"));
            printer.println(trimTrailingCRLF(updateResult.getCommitFatalException().getMessage(locale)));
            printer.println();
        }
        if (!updateResult.getUpdateWarnings().isEmpty()) {
            // Update warnings are already keyed by object names, so the identity resolver passes
            // them through; commit errors and warnings carry integer IDs that updateResult maps to
            // names.
            printResult(printer, res, updateResult.getUpdateWarnings(), NameResolverFactory.getIdentityInstance(), "printResult.objectNames.withWarning", "printResult.prefix.warning");
        }
        final INameResolver<Set<Integer>> nameResolver = NameResolverFactory.getInstance(updateResult);
        printResult(printer, res, updateResult.getCommitErrors(), nameResolver, "printResult.objectNames.withError", "printResult.prefix.error");
        printResult(printer, res, updateResult.getCommitWarnings(), nameResolver, "printResult.objectNames.withWarning", "printResult.prefix.warning");
    }

    /**
     * Lets printResult handle both sets of names and sets of IDs with a single loop.
     */
    private interface INameResolver<C extends Collection<?>> {
        Collection<String> resolveNames(final C ids);
    }

    private static class NameResolverFactory {
        public static INameResolver<Set<Integer>> getInstance(final IUpdateResult updateResult) {
            return new INameResolver<Set<Integer>>() {
                public Collection<String> resolveNames(final Set<Integer> ids) {
                    return updateResult.resolveNames(ids);
                }
            };
        }

        public static INameResolver<Set<String>> getIdentityInstance() {
            return new INameResolver<Set<String>>() {
                public Collection<String> resolveNames(final Set<String> ids) {
                    return ids;
                }
            };
        }
    }

    /**
     * Joins names with ", ", so ["a", "b", "c"] gives "a, b, c" and an empty input gives an empty
     * builder; the builder is passed straight in as a formatting argument.
     */
    private static StringBuilder buildObjectNames(final Iterable<String> objectNames) {
        final StringBuilder result = new StringBuilder();

        boolean isFirst = true;
        for (final String curName : objectNames) {
            if (isFirst) {
                isFirst = false;
            } else {
                result.append(", ");
            }
            result.append(curName);
        }

        return result;
    }

    /**
     * For each message it prints a line of the affected object names, then the message with its
     * prefix, then a blank line; an empty map prints nothing.
     */
    private static <T extends Collection<?>> void printResult(final PrintWriter printer,
                                                              final Resources.IStringResources res,
                                                              final Map<String, T> message2identifiers,
                                                              final INameResolver<T> nameResolver,
                                                              final String objectNamesStrKey,
                                                              final String messagePrefixStrKey) {
        for (final Map.Entry<String, T> curEntry : message2identifiers.entrySet()) {
            final String curMsg = curEntry.getKey();
            final T curObjectIdentifiers = curEntry.getValue();
            printer.println(res.getString(objectNamesStrKey, buildObjectNames(nameResolver.resolveNames(curObjectIdentifiers))));
            printer.println(res.getString(messagePrefixStrKey, trimTrailingCRLF(curMsg)));
            printer.println();
        }
    }

    /**
     * The text must not be null. For example "Failed\r\n" and "Failed\n" both become "Failed",
     * "Failed  " becomes "Failed " because only one character is dropped, and "" is returned as
     * is.
     */
    private static String trimTrailingCRLF(final String text) {
        // removes a trailing CR-LF or a single trailing whitespace character, if any
        int iLast = text.length();
        if (0 == iLast) {
            return text;
        }
        if (text.endsWith("\r\n")) {
            return text.substring(0, iLast - 2);
        }
        // Otherwise one character is dropped. Code points are used so a trailing surrogate pair
        // would be removed whole.
        int lastCodePoint = text.codePointBefore(iLast);
        if (Character.isWhitespace(lastCodePoint)) {
            iLast -= Character.charCount(lastCodePoint);
        }
        return text.substring(0, iLast);
    }

    /**
     * Both argument values are matched against the instance argument with equals.
     */
    private static final String ARG_FILETYPE_PRINCIPAL_INFO = "PRINCIPAL_INFO";

    private static final String ARG_FILETYPE_DB_CREDENTIAL = "DB_CREDENTIAL";

    /**
     * Used both for decoding the input file and for encoding the report.
     */
    private static final String FILE_CHARSET_NAME = "UTF-8";

    private static final String RESULT_FILE_PREFIX = null;

    private static final String RESULT_FILE_EXT = "txt";

    /**
     * Together with the extension, this names the attached report resultReport with extension txt.
     */
    private static final String RESULT_FILE_NAME = "resultReport";

    private static final String RESULT_FILE_SUBDIR = null;
}
