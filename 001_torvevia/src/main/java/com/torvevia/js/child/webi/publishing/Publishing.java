/*
 * Runs one publication for a master Webi document. It picks profile targets and scope batch scopes
 * in either dynamic-recipient or BOE-user form and turns each scope still flagged for generation
 * into a ScopeFilter. Outside per-recipient bursting, it may refresh and save the master once. It
 * then splits the filter list into index ranges and runs a SinglePass or MultiPass worker on each
 * range. Workers report back through onScopeProcessed and onProcessingError into a
 * ScopeProcessingState that exists only while processScopes runs. processScopes turns any recorded
 * failure into an exception once all workers have returned.
 */
package com.torvevia.js.child.webi.publishing;

import com.torvevia.js.child.webi.CommonBase;
import com.torvevia.js.child.webi.PublishingHelper;
import com.torvevia.js.child.webi.WebiSessionHelper;
import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.model.reportspec.FilterCombinationOperator;
import com.torvevia.rebean.wi.model.reportspec.IFilterContainer;
import com.torvevia.rebean.wi.model.reportspec.IFilterNode;
import com.torvevia.rebean.wi.model.reportspec.IRSReport;
import com.torvevia.rebean.wi.model.reportspec.IRSReportStructure;
import com.torvevia.rebean.wi.services.IFilterService;
import com.torvevia.rebean.wi.services.IReportSpecService;
import com.torvevia.sdk.core.Core;
import com.torvevia.sdk.plugin.desktop.profile.IProfile;
import com.torvevia.sdk.plugin.desktop.profile.IProfileValueItem;
import com.torvevia.sdk.plugin.desktop.profile.IProfileValueItems;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientProfileValues;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientProfileValuesSet;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientVariableMapping;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDocumentVariableMapping;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDocumentVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IScopeBatchScope;
import com.crystaldecisions.sdk.plugin.desktop.common.IScopeBatchScopes;
import com.crystaldecisions.sdk.plugin.desktop.common.IScopeProfileValue;
import com.crystaldecisions.sdk.plugin.desktop.common.IScopeProfileValues;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.sap.tracelog.Scope;

import static com.sap.tracelog.TraceLog.Error;
import static com.sap.tracelog.TraceLog.L;
import static com.sap.tracelog.TraceLog.M;
import static com.sap.tracelog.TraceLog.S;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Publishing extends CommonBase implements IScopeProcessingController {

	protected IWebi widArtifact = null;
	protected IInfoObject masterDocument = null;
	
	/**
	 * Created at the start of processScopes and read by worker callbacks, possibly from several
	 * threads. It is set back to null only after a pass that ends in success.
	 */
	private ScopeProcessingState processingState = null;

	/**
	 * Profile objects keyed by profile ID. loadProfiles fills it only for BOE-user scope batches,
	 * so it stays empty for dynamic recipients. The same map is handed to every worker thread.
	 */
	protected Map<Integer, IProfile> profiles = null;

	public Publishing(PublishingHelper ph) {
		super(ph);
		// The constructor leaves profiles as an empty table, so workers get a non-null map even
		// when no profile is loaded.
		masterDocument = ph.getMasterDocument();
		profiles = new Hashtable<Integer, IProfile>();
	}

	@Override
	public void run() throws Exception {

		Scope.Scoper scope = L.scope("run publishing");

		L("processing document " + masterDocument.getID() + " \""
				+ masterDocument.getTitle() + "\"");
		try {
			// copy the FRS from the master document into the publication
			// inOutputFRS
			duplicateWIDBlobIntoOutputFRS(masterDocument.getID());

			// - identify the variables or rec against which scopes are
			// populated (target)
			// - identify actual scopes to process (generate WID for each scope)
			// per user (proxified)
			List<ScopeFilter> scopefilters = null;
			// Every later cast of masterDocument to IWebi relies on the helper supplying a Webi
			// document.
			boolean hasDynamicRecipients = ((IWebi) masterDocument)
					.getIsDynamicRecipientsScopeBatch();
			
			L("scope has dynamic recipients: " + hasDynamicRecipients);			

			if (hasDynamicRecipients) {
				// scope for dynamic recipients
				List<ProfileTarget> targets = readTargetsFromDynamicRecipientsScopeBatch();
				scopefilters = generateScopeFiltersForDynamicRecipients(targets);

			} else {

				// scope for BOE recipients
				List<ProfileTarget> targets = readTargetsFromBOEScopeBatch();
				// - load profiles to work on
				profiles = loadProfiles(targets);
				scopefilters = generateScopeFiltersForBOEUsers(targets);
			}

			boolean isKeepSavedData = ((IWebi) masterDocument)
					.getPublicationKeepSavedData();
			boolean hasPrompts = ((IWebi) masterDocument).hasPrompts();

			L("keep saved data: " + isKeepSavedData);

			// The master is refreshed once here only when saved data is not kept or prompts must
			// be answered, and only outside per-recipient bursting. For example, keep-saved-data
			// true with no prompts skips this block, and per-recipient bursting always skips it.
			if ((!isKeepSavedData || hasPrompts) && !ph.isPerRecipientBursting()) {

				// in single-pass mode, the master document is refreshed and
				// saved before the scopes are processed
				IDocumentInstance reDoc = openDocument(
						Integer.parseInt(ph.getPSShost().getObjectID()),
						masterDocument, true);
				// The finally block closes the opened document even when refreshing or saving
				// throws, and the exception still reaches the caller.
				try {
					refreshAndFillPrompts(reDoc);
					saveDocument(reDoc);
				} finally {
					closeDocument(reDoc);
				}

				L("master scope batch document has been refreshed and saved");
			}

			// Only publication info objects carry an artifact parent. Its server group is copied
			// into ph before any worker is created.
			if (masterDocument instanceof IPublicationInfo) {
				setServerGroupPreference(((IPublicationInfo) masterDocument)
						.getArtifactParentID());
			}

			processScopes(scopefilters);

		} finally {
			scope.close();
		}

	}

	/**
	 * Looks up the artifact parent by SI_ID through the user info store and copies its scheduling
	 * server group choice and group into ph. If no object comes back, the error is only logged and
	 * ph keeps its previous server group settings.
	 */
	private void setServerGroupPreference(int artifactParentID)
			throws SDKException {

		String query = "select static from ci_infoobjects where "
				+ CePropertyID.idToName(CePropertyID.SI_ID) + "="
				+ artifactParentID;

		IInfoObjects objs = ph.getUserInfoStore().query(query);
		if (objs.isEmpty()) {
			Error("can't get object of id " + artifactParentID);
		} else {
			IInfoObject artifactParent = (IInfoObject) objs.get(0);
			ISchedulingInfo schedInfo = artifactParent.getSchedulingInfo();
			ph.setServerGroup(schedInfo.getServerGroupChoice(),
					schedInfo.getServerGroup());
			L("server group of " + artifactParentID + " (choice "
					+ ph.getServerGroupChoice() + "): "
					+ ph.getServerGroupId());
		}
	}

	@Override
	public boolean stop() {
		// Stopping delegates to the helper's finish, and the method reports true in every case.
		ph.finish();
		return true;
	}

	// --------------------------------------------------------------------
	//
	// Targets
	//
	// --------------------------------------------------------------------

	private List<ProfileTarget> readTargetsFromBOEScopeBatch()
			throws SDKException {
		// Builds one ProfileTarget per publication document variable mapping, in mapping order.
		// generateScopeFiltersForBOEUsers later reads this list by profile variable index minus
		// one, so the order must match the mappings' 1-based indexes.
		List<ProfileTarget> targets = new ArrayList<ProfileTarget>();

		L("listing targets for boe users");
		// list profile variables targeted by the scopes
		IPublicationDocumentVariableMappings varmaps = ((IWebi) masterDocument)
				.getPublicationDocumentVariableMappings();
		for (IPublicationDocumentVariableMapping varmap : varmaps) {
			ProfileTarget pt = new ProfileTarget(varmap.getProfileID(),
					varmap.getMultilingualVariableID());
			targets.add(pt);
			S("profile target", pt);
		}
		return targets;
	}

	private List<ProfileTarget> readTargetsFromDynamicRecipientsScopeBatch()
			throws SDKException {
		// For dynamic recipients the mapping index, not a profile ID, becomes the target's profile
		// ID. generateScopeFiltersForDynamicRecipients later passes that value to findObject to
		// fetch each recipient's value.
		List<ProfileTarget> targets = new ArrayList<ProfileTarget>();

		L("listing targets for dynamic recipient");

		// list profile variables targeted by the scopes
		IDynamicRecipientVariableMappings varmaps = ((IWebi) masterDocument)
				.getDynamicRecipientVariableMappings();
		Iterator iter = varmaps.iterator();
		while (iter.hasNext()) {
			// The raw Iterator returns Object, so each element is cast. A mapping of another type
			// would throw ClassCastException.
			IDynamicRecipientVariableMapping varmap = (IDynamicRecipientVariableMapping) iter
					.next();
			ProfileTarget pt = new ProfileTarget(varmap.getIndex(),
					varmap.getMultilingualVariableID());
			targets.add(pt);
			S("profile target: " + pt);
		}
		return targets;
	}

	// --------------------------------------------------------------------
	//
	// Scopes
	//
	// --------------------------------------------------------------------

	/**
	 * Map targets and values for BOE users <br/>
	 * use scope batch scopes (built incrementally from 1) to map to input
	 * filter index (index scheme changes in that case)
	 */
	private List<ScopeFilter> generateScopeFiltersForBOEUsers(
			List<ProfileTarget> targets) throws SDKException {
		L("Map targets and values for BOE");

		ArrayList<ScopeFilter> filters = new ArrayList<ScopeFilter>();

		IScopeBatchScopes scopeBatchScopes = ((IWebi) masterDocument)
				.getScopeBatchScopes();
		// Filters are built from the master's own scope batch list, so they follow its order.
		int n = scopeBatchScopes.size();
		for (int index = 0; index < n; index++) {
			IScopeBatchScope scope = (IScopeBatchScope) scopeBatchScopes
					.get(index);
			int scopeID = index + 1; // Take care on the ID assign for each scope filter is INDEX from 1
			// Scopes whose generate flag was cleared by onScopeProcessed are skipped, yet scopeID
			// still counts their positions. For example, with three scopes where the second is
			// already done, the filters get IDs 1 and 3, which onScopeProcessed maps back to
			// positions 0 and 2.
			if (!scope.isGenerateArtifacts()) {
				L("scope:" + scopeID
						+ " no need to generate artifacts. Skipping");
				continue;
			}

			ScopeFilter sf = new ScopeFilter(scopeID);
			filters.add(sf);

			IScopeProfileValues profileValues = scope
					.getDocumentProfileValues();
			for (IScopeProfileValue profileValue : profileValues) {
				int varindex = profileValue.getProfileVariableIndex();
				// Profile variable indexes are 1-based. An index of 0, or one above
				// targets.size(), throws IndexOutOfBoundsException.
				ProfileTarget target = targets.get(varindex-1);
				IProfileValueItems items = profileValue.getProfileValueData();
			
				int countItems = items.size();
				// A profile value with no items adds no condition, so a scope whose values are all
				// empty still yields a ScopeFilter, but with nothing to filter on.
				if (countItems==0) continue;
				String[] values = new String[countItems];
				for (int i=0; i<countItems; i++) {
					IProfileValueItem item = (IProfileValueItem) items.get(i);
					values[i] = item.getValueItemValue();
				}
				
				// Only value type 2 passes every item. Any other type keeps just the first, so
				// items [A, B] with type 1 filter on A alone.
				if (profileValue.getProfileValueType()==2) {
					sf.appendFilter(target, values);
				} else {
					sf.appendFilter(target, values[0]);
				}
			}

		}
		return filters;
	}

	private List<ScopeFilter> generateScopeFiltersForDynamicRecipients(
			List<ProfileTarget> targets) throws SDKException {
		L("Map targets and values for dyn rec");

		ArrayList<ScopeFilter> filters = new ArrayList<ScopeFilter>();

		IScopeBatchScopes scopeBatchScopes = ((IWebi) masterDocument)
				.getScopeBatchScopes();
		int n = scopeBatchScopes.size();
		for (int index = 0; index < n; index++) {
			IScopeBatchScope scope = (IScopeBatchScope) scopeBatchScopes
					.get(index);
			int scopeID = index+1;
			if (!scope.isGenerateArtifacts()) {
				L("skipping scope (id:"+scopeID+") no need to generate artifacts.");
				continue;
			}
			
			// The top-level OR lets a scope match any of its recipients, while each recipient's
			// own values are ANDed in the node below.
			ScopeFilter sf = new ScopeFilter(scopeID, FilterCombinationOperator.OR);
			filters.add(sf);

			IDynamicRecipientProfileValuesSet profileValuesSet = scope
					.getDynamicRecipientProfileValuesSet();
			for (IDynamicRecipientProfileValues profileValues : profileValuesSet) {

				// Each recipient row becomes one AND node. Targets with no value in that row are
				// left out, and a row matching no target still adds an empty node.
				FilterNode fn = new FilterNode(FilterCombinationOperator.AND);
				for (ProfileTarget target : targets) {
					// findObject receives the mapping index stored as the target's profile ID by
					// readTargetsFromDynamicRecipientsScopeBatch.
					Object value = profileValues.findObject(target
							.getProfileID());
					if (value != null) {
						fn.addFilter(new Filter(target,
								new String[] { value.toString() }));
					}
				}
				sf.addFilterNode(fn);
			}

		}
		return filters;
	}


	// --------------------------------------------------------------------
	//
	// Profiles
	//
	// --------------------------------------------------------------------

	private Hashtable<Integer, IProfile> loadProfiles(List<ProfileTarget> targets)
	throws SDKException {
		L("loading all necessary profiles");

		Hashtable<Integer, IProfile> profileTable = new Hashtable<Integer, IProfile>();

		// Dynamic-recipient batches need no profile objects, so an empty table is returned before
		// any query.
		if (((IWebi) masterDocument).getIsDynamicRecipientsScopeBatch()) {
			return profileTable;
		}
		
		List<Integer> ids = new ArrayList<Integer>();
		for (ProfileTarget target : targets ) {
			// Only targets without a variable key need their profile object loaded. The others are
			// skipped.
			if (target.getVariableKey()==null) {
				ids.add(target.getProfileID());
			}
		}
		if (ids.size()==0) return profileTable;

		String fieldSeparator = ",";
		StringBuffer fields = new StringBuffer();
		fields.append(PropertyIDs
				.idToName(PropertyIDs.SI_PROFILE_PRINCIPALS)).append(
				fieldSeparator);
		fields.append(
				PropertyIDs.idToName(PropertyIDs.SI_PROFILE_PUBLICATIONS))
				.append(fieldSeparator);
		fields.append(PropertyIDs.idToName(PropertyIDs.SI_PROFILE_TARGETS));

		// The IN list is built from the integer IDs, so ids [12, 40] give "... WHERE SI_ID IN
		// (12,40)".
		StringBuffer query = new StringBuffer("SELECT " + fields
				+ " FROM CI_SYSTEMOBJECTS WHERE SI_ID IN (" + ids.get(0));
		int i = 1;
		while (i < ids.size()) {
			query.append("," + ids.get(i++));
		}
		query.append(")");

		IInfoObjects objs = ph.getUserInfoStore().query(query.toString());
		for (IInfoObject obj: objs ) {
			// Requested profiles that the user info store does not return are simply absent from
			// the table.
			profileTable.put(obj.getID(), (IProfile) obj);
		}

		return profileTable;
	}

	// --------------------------------------------------------------------
	//
	// Threading
	//
	// --------------------------------------------------------------------

	private ScopeProcessingThread newThread(
			WebiSessionHelper sessionHelper, List<ScopeFilter> scopeFilters) {
		// Per-recipient bursting picks MultiPass and all other runs pick SinglePass. Every worker
		// gets the whole filter list and the shared profiles map, and setScopesRange then limits
		// it to its slice.
		if (ph.isPerRecipientBursting()) {
			return new MultiPass(this, sessionHelper, profiles, scopeFilters);
		}
		return new SinglePass(this, sessionHelper, profiles, scopeFilters);
	}

	private void processScopes(List<ScopeFilter> scopefilters) throws Exception {
		M("processing " + scopefilters.size() + " scopes");

		// The bursting mode logged here matches the worker type that newThread picks.
		if (ph.isPerRecipientBursting()) {
			M("multipass bursting mode");
		} else {
			M("singlepass bursting mode");
		}

		// In threaded context, we should be able to stop we receive a failure
		processingState = new ScopeProcessingState(
				(IWebi) masterDocument, ph);

		if (processingState.hasWebiFormat()) {
			M("output in WebI format");
		}
		if (processingState.isExported()) {
			M("exported to non WebI formats");
		}

		// number of document (or connections) to allocate

		int numberOfConnections = 0;
		// rangeSize and remaining are meaningful only when more than one connection is used.
		int rangeSize = 0;
		int remaining = 0;

		int maxNumberOfConnections = ph.getProperties()
				.getPropertyAsInteger("concurrency.number_of_connections");
		
		// Worked example with 10 scopes and 4 connections: minimum 2 gives range 2, remainder 2,
		// and 4 connections. Minimum 3 makes range 2 fall below 3, so connections become 10/3 = 3,
		// with range 3 and remainder 1.
		if (maxNumberOfConnections > 1) {
			int minScopesPerThreads = ph.getProperties()
					.getPropertyAsInteger("concurrency.minimum_documents_per_connection");

			numberOfConnections = maxNumberOfConnections;
			rangeSize = scopefilters.size() / numberOfConnections;
			remaining = scopefilters.size() % numberOfConnections;
			if (rangeSize < minScopesPerThreads) {
				M("too few scopes for " + numberOfConnections + " connections");

				numberOfConnections = scopefilters.size() / minScopesPerThreads;
				// When there are fewer than twice the minimum scopes, everything runs on one
				// connection and the earlier range values go unused.
				if (numberOfConnections <= 1) {
					numberOfConnections = 1;
				} else {
					rangeSize = scopefilters.size() / numberOfConnections;
					remaining = scopefilters.size() % numberOfConnections;
				}
			}
		} else {
			numberOfConnections = 1; // always use not less than 1 thread
		}
		M("using " + numberOfConnections + " connections");

		if (numberOfConnections > 1) {
			
			ArrayList<ScopeProcessingThread> threads = new ArrayList<ScopeProcessingThread>();
			ArrayList<Thread> threadHolders = new ArrayList<Thread>();
			
			M("with " + rangeSize + " scopes per connections (plus "
					+ remaining + " scopes in main thread)");

			ScopeProcessingThread firstThread = newThread(
					ph.getUserSessionHelper(), scopefilters);
			// The first slice also absorbs the remainder. In the 3-connection example it covers 0
			// to 4, and the others cover 4 to 7 and 7 to 10, so the last end equals
			// scopefilters.size().
			int lastScopeIndex = rangeSize + remaining;
			firstThread.setScopesRange(0, lastScopeIndex);
			M("first thread scopes: 0 to " + lastScopeIndex + " (excluded)");
			
			for (int i=1; i<numberOfConnections; i++) { 
				ScopeProcessingThread thread = newThread(
						ph.makeUserSessionHelper(), scopefilters);
				int firstScopeIndex = lastScopeIndex;
				lastScopeIndex = firstScopeIndex + rangeSize;
				thread.setScopesRange(firstScopeIndex, lastScopeIndex);
				M("thread " + i + " scopes: " + firstScopeIndex + " to " + lastScopeIndex + " (excluded)");
				
				threads.add(thread);
				threadHolders.add(new Thread(thread));
			}
			
			for (int i=0; i<threadHolders.size(); i++) {
				M("starting thread "+i);
				threadHolders.get(i).start();
			}

			// The first slice runs on the calling thread while the others run, and the joins below
			// wait for all of them before the state is checked.
			firstThread.run();

			for (int i = 0; i < threadHolders.size(); i++) {
				M("waiting for thread "+i);
				threadHolders.get(i).join();
			}
			
		} else {
			ScopeProcessingThread singleThread = newThread(
					ph.getUserSessionHelper(), scopefilters);
			singleThread.setScopesRange(0, scopefilters.size());
			singleThread.run();
		}

		// A failure reported by any worker, through either callback, is raised here only after
		// every thread has finished.
		if (!processingState.isSuccess()) {
			Error("publication failed: ", processingState.getFailureCause());
			throw new Exception("publishing failed", processingState
					.getFailureCause());
		}
		
		processingState = null;
	}

	/**
	 * Synchronized because several workers share the master document and call this concurrently.
	 * It maps the 1-based filter ID back to the batch position and clears the generate flag.
	 * Saving the master means a later run skips that scope. The return value tells the worker
	 * whether processing may continue.
	 */
	public synchronized boolean onScopeProcessed(int scopeFilterId) {

		try {
			IScopeBatchScope scope = ((IWebi) masterDocument)
					.getScopeBatchScopes().getScope(scopeFilterId - 1);
			scope.setGenerateArtifacts(false);
			masterDocument.save();

		} catch (SDKException e) {
			Error ("error while processing scope", e);
			if (processingState!=null) {
				processingState.reportFailure(e);
			}
		}
		return processingState.isSuccess();
	}

	public ScopeProcessingState getScopeProcessingState() {
		return processingState;
	}

	public void onProcessingError(Exception cause) {
		// Errors reported outside processScopes, while the state is null, are dropped.
		if (processingState!=null) {
			processingState.reportFailure(cause);
		}
	}

	public Map<String, String> getMasterDocumentOpenOptions()
			throws SDKException {
		// Open options come from the master document's parent ID, with the flag set to true.
		return getDocumentOpenOptions(masterDocument.getParentID(), true);
	}

	public ArrayList<String> getMasterDocumentFiles(IInfoStore infoStore)
			throws SDKException {
		// The file list comes from getFiles for the master document's ID, using the helper's own
		// lookup.
		return getFiles(masterDocument.getID());
	}

	/**
	 * Re-reads the artifact through the server session and reparents it under the master's
	 * artifact parent before committing. It is synchronized so concurrent workers commit one at a
	 * time.
	 */
	public synchronized void moveWidArtifact(IWebi widArtifact)
			throws SDKException, IOException {
		WebiSessionHelper sessionHelper = ph.getServerSessionHelper();
		IInfoStore infoStore = sessionHelper.getInfoStore();

		// Only the first returned object is moved. An empty result throws from get(0).
		IInfoObjects objs = sessionHelper.queryIInfoObjects(widArtifact.getID());
		IWebi artifact = (IWebi) objs.get(0);
		artifact.setParentID(((IWebi) masterDocument)
				.getArtifactParentID());
		infoStore.commit(objs);
	}
	
	/**
	 * Back up previous document filters, to have the WebI publication master document in the same state after publication as before publication
	 * 
	 * @param reDoc
	 */
	@Deprecated
	protected List<IFilterNode> backupDocumentFilters(IDocumentInstance reDoc) {
		// Returns one filter per top-level report, in the order the report structure lists them.
		List<IFilterNode> result = new ArrayList<IFilterNode>();
		IReportSpecService rsServ = (IReportSpecService) Core.getService(IReportSpecService.class);
		IRSReportStructure structure = rsServ.getReportStructure(ph.getUserSessionHelper().getContext(), reDoc);
		IFilterContainer filterContainer = (IFilterContainer) Core.create(IFilterContainer.class, structure);
		
		List<IRSReport> reports = structure.getChildren();
		IFilterService fServ = (IFilterService) Core.getService(IFilterService.class);
		for (IRSReport irsReport : reports) {
			IFilterNode f = fServ.getFilter(irsReport);
			result.add(f);
		}
		return result;
	}
}
