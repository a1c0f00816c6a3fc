package com.torvevia.js.processingsubsystem.procsecurityqueryexport;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

import java.io.IOException;

public interface IExporter {
	/**
	 * Exports the given infoObjects to the desired format
	 * @param results
     * @param reporterId 
     * @throws SDKException 
     * @throws IOException 
     */
	public void export(IInfoObjects results, int reporterId) throws IOException, SDKException;

    public String getExportedResults();
}
