/*
 * Runs as a job processing subsystem that takes the job object's admin-tool arguments, a user ID
 * and a where clause, and checks that the user exists. It then renames the job object after that
 * user and hands the arguments to ExportQuery. ExportQuery's results are written to a UTF-8 temp
 * file, which is attached to the job object. run wraps process and turns any SDKException into a
 * Failure status carrying its message. Bad arguments, an unknown user or a file-writing error also
 * end in Failure with a status message.
 */
package com.torvevia.js.processingsubsystem.procsecurityqueryexport;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.provided.IConfigHelper;
import com.torvevia.js.processingsubsystem.shared.provided.IJobStatus;
import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.torvevia.sdk.plugin.desktop.admintool.IAdminTool;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class SecurityQueryExportProcessingSubsystem implements IProcessingSubsystem {
	private static final ILogger LOG = LoggerManager.getLogger("com.torvevia.js.child.processingsubsystem.procSecurityQueryExport");

	public SecurityQueryExportProcessingSubsystem() {
		LOG.info("procSecurityQueryExport created");
	}

	public IJobStatus run(IProcessingSubsystemHost i_pssHost) {
		LOG.info("Running procSecurityQueryExport");
		try {
			return process(i_pssHost);
		} catch (SDKException e) {
			LOG.error("Error in Processing: ", e);
			i_pssHost.setStatusInfo("Error in Processing: " + e.getMessage());
			return IJobStatus.Failure;
		}
	}

	private IJobStatus process(IProcessingSubsystemHost i_pssHost) throws SDKException {
		ExportQuery engine = new ExportQuery();
		IEnterpriseSession enterpriseSession = i_pssHost.getUserEnterpriseSession();
		IInfoStore infoStore = (IInfoStore) enterpriseSession.getService("InfoStore");
		String objectID = i_pssHost.getObjectID();
		IInfoObject infoObject = (IInfoObject) infoStore.query("select static from CI_INFOOBJECTS, CI_APPOBJECTS where SI_ID="
				+ objectID).get(0);
		String argString = null;
		if (infoObject instanceof IAdminTool) {
			argString = ((IAdminTool) infoObject).getArgs();
		}
		// Limit 2 splits at the first space only, so the where clause keeps its inner spaces. For
		// example, 42 "SI_NAME='x y'" gives args[0]="42" and args[1]="\"SI_NAME='x y'\"". Null
		// arguments give an empty array and fall to the else branch.
		String[] args = argString == null ? new String[0] : argString.split(" ", 2);
		if (args.length == 2) {
			// One trailing quote and one leading quote are stripped independently, so an unquoted
			// clause passes through unchanged.
			if (args[1].endsWith("\"")) {
				args[1] = args[1].substring(0, args[1].length() - 1);
			}
			if (args[1].startsWith("\"")) {
				args[1] = args[1].substring(1);
			}
			int userID;
			try {
				// A non-numeric ID gets the same "not found" message as a missing user.
				userID = Integer.parseInt(args[0]);
			} catch (NumberFormatException e) {
				i_pssHost.setStatusInfo("User with ID=" + args[0] + " is not found.");
				return IJobStatus.Failure;
			}
			IInfoObjects queriedResult = infoStore.query("select SI_NAME from CI_SYSTEMOBJECTS where SI_ID=" + userID);
			if (queriedResult.size() < 1) {
				i_pssHost.setStatusInfo("User with ID=" + args[0] + " is not found.");
				return IJobStatus.Failure;
			}
			IInfoObject user = (IInfoObject) queriedResult.get(0);
			infoObject.setTitle("Security Query for " + user.getTitle());
			IInfoObjects commitSet = infoStore.newInfoObjectCollection();
			// This Folder-plugin object shares commitSet with the renamed job object, so both go
			// into the single commit below.
			IInfoObject paramObj = commitSet.add(infoStore.getPluginMgr().getPluginInfo("Folder"));
			paramObj.properties().setProperty(PropertyIDs.SI_OBTYPE, new Integer(62));
			paramObj.properties().setProperty("SI_INFOSTORE_RENAMING_PATTERN", "%1(%2)");
			paramObj.setTitle("should not commit to db");
			// The engine runs before the commit, and its results are read only afterwards, when
			// the file is written.
			engine.run(enterpriseSession, infoStore, objectID, args);
			commitSet.add(infoObject);
			infoStore.commit(commitSet);
			// The path is plain concatenation, so the temp dir must end with a separator, and the
			// user's title becomes part of the file name.
			File tempFile = new File(i_pssHost.getTempDir() + user.getTitle() + "_export.txt");
			try {
				// Try-with-resources closes the writer on success and on failure. Any exception,
				// including one from outputResults, becomes Failure.
				try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(tempFile), "UTF-8")) {
					writer.write(engine.outputResults());
				}
			} catch (Exception e) {
				LOG.error("Error creating the temporary result file: ", e);
				i_pssHost.setStatusInfo("Error creating the temporary result file: " + e.getMessage());
				return IJobStatus.Failure;
			}
			ArrayList<String> localFiles = new ArrayList<String>();
			localFiles.add(tempFile.getAbsolutePath());
			putFiles(i_pssHost, localFiles);
			return IJobStatus.Success;
		} else {
			i_pssHost.setStatusInfo("Invalid argument format. Expects \"USER_ID WHERE_CLAUSE\"");
			return IJobStatus.Failure;
		}
	}

	/**
	 * Prepares the output dir, re-queries the job object by ID, adds each local path with
	 * addFile(path, false), then commits that queried collection. get(0) assumes the object is
	 * found.
	 */
	private void putFiles(IProcessingSubsystemHost i_pssHost, ArrayList<String> i_files) throws SDKException {
		String objectID = i_pssHost.getObjectID();
		i_pssHost.initOutputDir();
		IEnterpriseSession userSession = i_pssHost.getUserEnterpriseSession();
		IInfoStore infoStore = (IInfoStore) userSession.getService("InfoStore");
		IInfoObjects infoObjects = infoStore.query("select static from ci_appobjects where si_id=" + objectID);
		IInfoObject infoObject = (IInfoObject) infoObjects.get(0);
		IFiles files = infoObject.getFiles();
		for (int i = 0; i < i_files.size(); ++i) {
			files.addFile(i_files.get(i), false);
		}
		infoStore.commit(infoObjects);
	}

	/**
	 * Always returns false.
	 */
	public boolean stop() {
		return false;
	}

	/**
	 * Always returns false.
	 */
	public boolean validate(IConfigHelper i_configHelper) {
		return false;
	}
}
