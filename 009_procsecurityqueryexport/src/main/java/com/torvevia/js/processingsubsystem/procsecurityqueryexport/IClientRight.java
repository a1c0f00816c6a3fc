/*
 * Extends the SDK right interfaces with a source summary, a source list, a grouping key and a
 * settable scope.
 */
package com.torvevia.js.processingsubsystem.procsecurityqueryexport;

import com.crystaldecisions.sdk.occa.infostore.IRightBase;
import com.crystaldecisions.sdk.occa.infostore.IRightID;

import java.util.List;

public interface IClientRight extends IRightBase, IRightID {
    String getSourcesString();
	List getSources();
	String getKey();
	void setScope(String scope);
}
