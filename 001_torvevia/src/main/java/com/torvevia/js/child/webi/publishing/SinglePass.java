/*
 * Scope worker that makes each scope's output in one pass over a single document. When Webi format
 * is requested, each scope gets a new artefact, opened, filtered, saved and closed. Otherwise the
 * master document is opened once, its unfiltered state is saved as a storage token, and it is
 * reused across scopes. Exports are rendered from whichever document was filtered.
 */
package com.torvevia.js.child.webi.publishing;

import com.torvevia.js.child.webi.CommonBase;
import com.torvevia.js.child.webi.WebiSessionHelper;
import com.torvevia.sdk.plugin.desktop.profile.IProfile;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.sap.tracelog.TraceLog;

import java.util.List;
import java.util.Map;

public class SinglePass extends ScopeProcessingThread {
    
    public SinglePass(IScopeProcessingController controller, WebiSessionHelper sessionHelper,
            Map<Integer, IProfile> profiles, List<ScopeFilter> scopeFilters) {
        super(controller, sessionHelper, profiles, scopeFilters);       
    }

    @Override
    protected void processScope(ScopeFilter sf) throws Exception {
        
        boolean hasWebiFormat = state.hasWebiFormat();
        boolean isExported = state.isExported();
        
        IWebi masterDocument = state.getMasterDocument();
        
        IWebi widArtifact = null;

        TraceLog.L("processing scope: " + sf.getScopeID());
        
        // The artefact is opened by its own ID, so the saved filtered copy is that artefact, not
        // the master.
        if (hasWebiFormat) {
            widArtifact = (IWebi) makeWidArtefact();
            reDoc = openDocument(widArtifact.getID());
        }
        
        else if (reDoc == null) { /* Reuse previous document in context (if possible) */
            // Opened only for the first scope of this worker; later scopes reuse it, and the token
            // keeps the state before any filter.
            reDoc = openDocument(masterDocument.getID());
            stateToken = docService.getStorageToken(sessionHelper.getContext(), reDoc);
            TraceLog.M("saving initial state " + stateToken);
        }

        // When no scope filter is applied, the reused document is reloaded from the token, so
        // filters left by an earlier scope don't carry over.
        if (! setFilterOnReports(reDoc, sf)) {
            if (reDoc != null && stateToken != null) {
                TraceLog.M("reverting to initial state " + stateToken + " to clear filters");
                // restore the document
                reDoc = docService.getDocumentFromStorageToken(sessionHelper.getContext(), stateToken);
            }
        }
        
        if (widArtifact != null && isExported) {
            // set document properties: name
            CommonBase.setDocumentProperty(sessionHelper.getContext(), reDoc, "name", masterDocument.getTitle());
        }
        
        if (hasWebiFormat) {
            saveWidArtifact(widArtifact, reDoc, sf);
        }
        
        if (isExported) {
            generateArtifacts(reDoc, sf);
        }
        controller.onScopeProcessed(sf.getScopeID());
        // Only per-scope artefact documents, opened without a token, are closed here; the reused
        // master document stays open until run closes it.
        if (reDoc != null && stateToken == null) {
            docService.closeDocument(sessionHelper.getContext(), reDoc);
            reDoc = null;
        }
    }
}
