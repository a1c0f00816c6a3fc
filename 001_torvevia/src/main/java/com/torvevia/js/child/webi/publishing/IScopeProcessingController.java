package com.torvevia.js.child.webi.publishing;

import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Drives one scope processing run: supplies the master document's open options and files, and
 * receives error and completion callbacks whose result can end the run early.
 */
public interface IScopeProcessingController {

	/**
	 * Current state of the scope processing run.
	 */
	public ScopeProcessingState getScopeProcessingState();

	/**
	 * When the scope processing is in error
	 */
	public void onProcessingError(Exception e);

	/**
	 * When a scope publication is finished (even if scope is in Failed state)
	 * 
	 * @param scopeID the ID of the processed scope
	 * @return false once a failure has been reported; the scope loop stops on the same state
	 */
	public boolean onScopeProcessed(int scopeID);

	/**
	 * @return options used to open the master document
	 * @throws SDKException
	 */
	public Map<String, String> getMasterDocumentOpenOptions() throws SDKException;
	/**
	 * @param is
	 * @return files of the master document
	 * @throws SDKException
	 */
	public ArrayList<String> getMasterDocumentFiles(IInfoStore is) throws SDKException;
	/**
	 * Moves the wid artifact of the document
	 * 
	 * @param webi
	 * @throws SDKException
	 */
	public void moveWidArtifact(IWebi webi) throws SDKException, IOException;
	
	/**
	 * Refresh and fill prompts in WebI (query step)
	 * 
	 * @param reDoc document instance
	 * @throws Exception
	 */
	public void refreshAndFillPrompts(IDocumentInstance reDoc) throws Exception;
}
