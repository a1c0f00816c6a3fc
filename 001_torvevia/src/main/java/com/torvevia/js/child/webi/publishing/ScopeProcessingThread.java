/*
 * Runs one worker's share of scope filters against a Webi document, through processScope supplied
 * by a subclass. run walks the list from firstScopeIndex up to, but not including, lastScopeIndex.
 * Errors go to the controller, and the document left in reDoc is closed at the end. The helpers
 * open the document and capture its report filters at that moment, and create and commit the Webi
 * artefact and the per-format artefacts. They also turn a scope's FilterNode tree into one report
 * filter, which is ANDed per report with the captured original filter when the state requires it.
 * Flags, the master document and the temp dir come from the controller's shared
 * ScopeProcessingState.
 */
package com.torvevia.js.child.webi.publishing;

import com.torvevia.js.child.webi.CommonBase;
import com.torvevia.js.child.webi.PublishingHelper;
import com.torvevia.js.child.webi.WebiSessionHelper;
import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.model.reportspec.FilterCombinationOperator;
import com.torvevia.rebean.wi.model.reportspec.FilterValue;
import com.torvevia.rebean.wi.model.reportspec.IDictionaryExpressionFilter;
import com.torvevia.rebean.wi.model.reportspec.IFilterContainer;
import com.torvevia.rebean.wi.model.reportspec.IFilterNode;
import com.torvevia.rebean.wi.model.reportspec.IRSReport;
import com.torvevia.rebean.wi.model.reportspec.IRSReportStructure;
import com.torvevia.rebean.wi.model.reportspec.MovableList;
import com.torvevia.rebean.wi.services.IDocumentInstanceManagementService;
import com.torvevia.rebean.wi.services.IDocumentInstanceService;
import com.torvevia.rebean.wi.services.IFilterService;
import com.torvevia.rebean.wi.services.IReportSpecService;
import com.torvevia.sdk.core.Core;
import com.torvevia.sdk.core.context.IContext;
import com.torvevia.sdk.plugin.desktop.profile.IProfile;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IDocumentObject;
import com.crystaldecisions.sdk.plugin.desktop.common.IDocumentObjects;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfos;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationInfo;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.Variable;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.Workspace;
import com.sap.sl.workspace.service.WorkspaceService;
import com.sap.tracelog.TraceLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Subclasses implement processScope and may keep reDoc and stateToken across scopes, because run
 * closes reDoc only once, after the loop.
 */
public abstract class ScopeProcessingThread implements Runnable {

    /**
     * Receives processing errors from run and, in subclasses, per-scope completion.
     */
    protected IScopeProcessingController controller;
    
    /**
     * Fetched from the controller once in the constructor; its isSuccess result is checked before
     * each scope, so a failure recorded there stops the loop.
     */
    protected ScopeProcessingState state;

    protected WebiSessionHelper sessionHelper = null;

    /**
     * The whole list of scopes; this thread reads only the entries inside its index range.
     */
    private List<ScopeFilter> scopeFilters;
    
    /**
     * Profiles by ID, passed to each ProfileTarget so it can resolve report expressions.
     */
    private Map<Integer, IProfile> profiles;

    private int firstScopeIndex = 0;
    
    /**
     * The range is half open, so setScopesRange(10, 20) covers indexes 10 through 19.
     */
    private int lastScopeIndex = 0; // excluded

    /**
     * Incremented only after processScope returns normally, so a scope that throws is not counted.
     */
    private int numberOfProcessedScopes = 0;
    
    /** The WebiDocument used to generate artifacts or for bursting **/
    protected IDocumentInstance reDoc = null;

    /** filters information from master document if needed */
    private Map<Integer, IFilterNode> originalDocFilters = null;

    /**
     * Storage token of the unfiltered document; subclasses use it to restore that state, and while
     * it is non-null the document is kept open between scopes.
     */
    protected String stateToken = null;

    IDocumentInstanceManagementService docService = (IDocumentInstanceManagementService) Core
    .getService(IDocumentInstanceManagementService.class);


    public ScopeProcessingThread(IScopeProcessingController controller, WebiSessionHelper sessionHelper,
            Map<Integer, IProfile> profiles, List<ScopeFilter> scopeFilters) {
        
        this.controller = controller;
        this.sessionHelper = sessionHelper;
        state = controller.getScopeProcessingState();
        this.profiles = profiles;
        this.scopeFilters = scopeFilters;
    }

    public WebiSessionHelper getSessionHelper() {
        return sessionHelper;
    }
    
    /**
     * Must be called before run starts, since run reads both bounds only when it starts.
     */
    public synchronized void setScopesRange(int firstScopeIndex, int lastScopeIndex) {
        this.firstScopeIndex = firstScopeIndex;
        this.lastScopeIndex = lastScopeIndex;
    }
    
    public int getFirstScopeIndex() {
        return firstScopeIndex;
    }
    
    public int getLastScopeIndex() {
        return lastScopeIndex;
    }
    
    public int getNumberOfProcessedScopes() {
        return numberOfProcessedScopes;
    }
    
    @Override
    public void run() {
        
        try {
            /*
             *  start processing the webi document to generate artifacts
             */
            TraceLog.M("processing scopes from "+firstScopeIndex+" to "+lastScopeIndex+" (excluded)");

            // Stops at the range end, at the end of the list or as soon as the shared state is no
            // longer successful. For example, range 8 to 12 over 10 filters processes only 8 and
            // 9.
            for (int i = firstScopeIndex; i<lastScopeIndex && i<scopeFilters.size() && state.isSuccess(); i++) { // for each scope
                processScope(scopeFilters.get(i));
                numberOfProcessedScopes ++;
            }
            
        } catch (Exception e) {
            // Any exception ends this thread's loop; the remaining scopes in its range are not
            // attempted.
            controller.onProcessingError(e);
        }
        
        // Runs after a failure too, so a document a subclass left open is still released; an error
        // while closing is only logged.
        try {

            if (reDoc != null) {
                docService.closeDocument(sessionHelper.getContext(), reDoc);
                // Cleared so the same instance is not closed twice.
                reDoc = null;
            }
        } catch (Exception e) {
            TraceLog.Error(e, "");
        }
    }

    protected Map<Integer, IProfile> getProfiles() {
        return profiles;
    }

    protected abstract void processScope(ScopeFilter scopeFilter) throws Exception;
    
    /**
     * Open a webi doc by ID using factory service.
     * @throws SDKException 
     * **/
    protected IDocumentInstance openDocument(int docId) throws SDKException {

        // The controller decides the open options, so every worker opens documents the same way.
        Map<String, String> options = controller.getMasterDocumentOpenOptions();

        IDocumentInstanceManagementService docInstanceMgrService = (IDocumentInstanceManagementService) Core
        .getService(IDocumentInstanceManagementService.class);

        TraceLog.M("opening wid " + docId);

        IDocumentInstance wid =  docInstanceMgrService.openDocument(sessionHelper.getContext(),docId, options);

        // Filters are captured right after opening, before any scope filter has been applied, so
        // setFilterOnReports can later combine the report's own filters with each scope's filter.
        if (state.mustKeepExistingFilters() || state.isPerRecipientBursting()) {
            originalDocFilters = getFiltersOnReports(wid);
        }

        return wid;
    }


    /**
     * Creates and commits a new Webi instance object that carries copies of the master document's
     * files, so it has an ID that openDocument can then open. setArtifactProperties later replaces
     * its title and parent.
     */
    protected IInfoObject makeWidArtefact() throws SDKException {
        IWebi masterDocument = state.getMasterDocument();
        IInfoObjects objs = sessionHelper.getInfoStore().newInfoObjectCollection();
        IInfoObject artefact = objs.add("Webi");
        artefact.properties().setProperty(PropertyIDs.SI_INSTANCE,true);
        artefact.properties().setProperty(PropertyIDs.SI_SCHEDULE_STATUS,1);
        // The thread ID keeps titles of artefacts made by parallel workers apart, for example
        // "Sales_tid42".
        artefact.setTitle(masterDocument.getTitle() + "_tid" + Thread.currentThread().getId());


        // With per-recipient bursting the artefact hangs under the master document itself;
        // otherwise it goes under the master's artifact parent.
        if (state.isPerRecipientBursting()) {
            artefact.setParentID(masterDocument.getID());
        }

        /* Otherwise, use the parentId of the master document */
        else {
            artefact.setParentID(masterDocument.getArtifactParentID());
        }

        IInfoStore infoStore = sessionHelper.getInfoStore();
        List<String> files = controller.getMasterDocumentFiles(infoStore);

        IFiles objFiles = artefact.getFiles();
        int n = files.size();
        for (int i=0; i<n; i++) 
            objFiles.addFile(files.get(i), false);

        infoStore.commit(objs);

        return artefact;
    }


    /**
     * Marks an artefact as a successful child instance of the master document that belongs to the
     * scope. ceWebiFormat selects the format name, and saveWidArtifact passes 0 for the Webi
     * artefact.
     */
    protected void setArtifactProperties(IInfoObject infoObject, ScopeFilter scopeFilter, int ceWebiFormat) throws SDKException {


        IWebi masterDocument = state.getMasterDocument();

        // set general properties
        int artifactParentID = masterDocument.getArtifactParentID();
        // The scope batch ID is taken from the master document's parent ID.
        int scopeBatchID = masterDocument.getParentID();
        int sourceDocID = masterDocument.getProcessingInfo().properties().getInt(PropertyIDs.SI_SOURCE_DOC_ID);

        IPublicationInfo artifact = (IPublicationInfo) infoObject;

        artifact.setScopeID(scopeFilter.getScopeID());
        artifact.setArtifactParentID(artifactParentID);
        // Sets the object's parent to the artifact parent, overriding the parent chosen in
        // makeWidArtefact.
        infoObject.setParentID(artifactParentID);
        artifact.setScopeBatch(scopeBatchID);
        artifact.getSourceDocuments().add(sourceDocID);
        // The title ends with the object's own ID, for example "Sales : 1234".
        infoObject.setTitle(masterDocument.getTitle() + " : " + infoObject.getID());

        artifact.setFormat(PublishingHelper.getFormatName(ceWebiFormat));


        // isTemplate is false-not a template object
        infoObject.properties().setProperty(PropertyIDs.SI_INSTANCE, true);
        infoObject.properties().setProperty(PropertyIDs.SI_INSTANCE_OBJECT, true);
        infoObject.properties().setProperty(PropertyIDs.SI_CHILD_INSTANCE, true);
        infoObject.properties().setProperty(PropertyIDs.SI_TEMPLATE_CUID, masterDocument.getCUID());

        infoObject.properties().setProperty(PropertyIDs.SI_KEYWORD, "__%boe://hide%__");

        ISchedulingInfo schedinfo = infoObject.getSchedulingInfo();
        infoObject.properties().setProperty(PropertyIDs.SI_SCHEDULE_STATUS, 1);
        schedinfo.properties().setProperty(PropertyIDs.SI_OUTCOME, 1); // success enumeration from ISchedulingInfo.ScheduleStatus
        infoObject.properties().setProperty(PropertyIDs.SI_USESAVEDDATA,true);
        // The description is the scope filter's text form.
        infoObject.properties().setProperty(PropertyIDs.SI_DESCRIPTION, scopeFilter.toString());

    }

    /**
     * Writes the document content first and then the object's properties, so the saved object
     * holds the filtered document.
     */
    protected void saveWidArtifact(IWebi widArtifact, IDocumentInstance reDoc, ScopeFilter sf) throws SDKException, IOException {

        CommonBase.saveDocument(sessionHelper.getContext(), reDoc);

        // set webi properties properties
        setArtifactProperties(widArtifact, sf, 0);
        widArtifact.save();
    }

    /**
     * 
     * Generate all the artifacts of the master document according to its format. 
     * 
     * @throws SDKException
     * @throws IOException
     */
    protected void generateArtifacts(IDocumentInstance reDoc, ScopeFilter sf) throws SDKException, IOException {

        // Renders the filtered document once per format that has Webi output enabled. All
        // resulting objects are committed together in one infostore commit.
        TraceLog.L("generate artifacts for scope");

        IInfoObjects objects = sessionHelper.getInfoStore().newInfoObjectCollection();

        IWebi masterDocument = state.getMasterDocument();

        IFormatInfos formats = masterDocument.getFormatInfos();

        IDocumentInstanceService documentInstanceService = (IDocumentInstanceService)Core.getService(IDocumentInstanceService.class);
        // If the document is marked for refresh on open then this needs to be done before rendering the document
        Properties props = documentInstanceService.getDocumentProperties(sessionHelper.getContext(), reDoc);

        /* The refresh on open property may be missing; treat it as false then */
        String refreshOnOpen = String.valueOf(props.get("refreshonopen"));

        // A missing property becomes the text "null", which parseBoolean reads as false, so no
        // refresh runs. The refresh is also skipped for per-recipient bursting.
        if (Boolean.parseBoolean(refreshOnOpen) &&  ! state.isPerRecipientBursting()) {
            Workspace workspace = documentInstanceService.getWorkspace(sessionHelper.getContext(), reDoc);

            WorkspaceService workSpaceService = (WorkspaceService)Core.getService(WorkspaceContextualService.class, sessionHelper.getContext());
            workSpaceService.run(workspace);
        }

        // Each enabled format yields one new info object holding one rendered file.
        for (IFormatInfo fmtInfo : formats) {

            int ceWebiFormat = fmtInfo.getFormat("Webi");

            // A zero return from getFormat("Webi") means Webi output is disabled for this format
            // entry.
            if (0==ceWebiFormat) {
                continue; // ignore format where webi format is not enabled
            }

            String selectedReport = null;
            IDocumentObjects repList = fmtInfo.getSelectedDocumentObjects();
            // for webi there must be only one report selected
            if (repList.size() > 0) {
                // Only the first selected report is passed to rendering; with more than one, a
                // warning is logged.
                if (repList.size() > 1) {
                    TraceLog.L.Warning().printf("too many reports are selected, they will not be rendered");
                }
                selectedReport = ((IDocumentObject) repList.get(0)).getID();
            }

            // Render the document in the requested format.
            File file = CommonBase.renderDocument(sessionHelper, state.getTempDir(), masterDocument.getTitle(), reDoc, ceWebiFormat, selectedReport, state.getPublishingProperties());
            // The canonical path of the rendered temp file is what gets attached to the new
            // object.
            String localFullPath = file.getCanonicalPath();

            // The object kind is derived from the same Webi format code.
            IInfoObject infoObject = objects.add(PublishingHelper.getFormatKind(fmtInfo.getFormat("Webi")));
            //set the appropiate mimeType for the outputFormat (TxT, Xls, etc)
            CommonBase.setInfoObjectMimeType(infoObject, ceWebiFormat);

            // Assign the artifact properties.
            setArtifactProperties(infoObject, sf, ceWebiFormat);

            // Add the file information to the new SI_FILES
            infoObject.getFiles().addFile(localFullPath, true);
        }

        // No commit is made when no format had Webi output enabled.
        if ( ! objects.isEmpty()) {
            sessionHelper.getInfoStore().commit(objects);
        }

    }

    /***
     * get the filters applied on each report of the document
     * returns a map of cloned report filters by report id (reports without filter are absent)
     */

    protected Map<Integer, IFilterNode> getFiltersOnReports(IDocumentInstance reDoc) {
        // Stores filterNode.clone() rather than the report's live node, so later applyFilter or
        // removeFilter calls on the report don't touch the stored entries.
        IContext context = sessionHelper.getContext();

        IFilterService filterService = (IFilterService) Core.getService(IFilterService.class);
        IReportSpecService rsServ = (IReportSpecService) Core.getService(IReportSpecService.class);
        IRSReportStructure structure = rsServ.getReportStructure(context, reDoc);

        MovableList<IRSReport> reports = structure.getChildren();

        Map<Integer, IFilterNode> filters = new HashMap<Integer, IFilterNode>();
        for (IRSReport report: reports) {
            int rid = report.getRID();
            IFilterNode filterNode = filterService.getFilter(report);
            if (filterNode != null) {
                filters.put(rid, (IFilterNode) filterNode.clone());
                TraceLog.M("filter for report #" + rid + ": " + filterNode.toString());
            }
        }
        return filters;
    }

    /***set Filter On Reports*/
    protected boolean setFilterOnReports(IDocumentInstance reDoc, ScopeFilter scopefilter) throws SDKException {

        // Returns false without touching the document when the scope's root node has no direct
        // filters and the batch has no dynamic recipients. Only the root's own filter list is
        // checked here, not its child nodes.
        boolean hasDynamicRecipients = state.getMasterDocument().getIsDynamicRecipientsScopeBatch();
        if (scopefilter.getRootFilterNode().getFilters().isEmpty() && !hasDynamicRecipients) {
            return false;
        }

        IContext context = sessionHelper.getContext();

        IReportSpecService rsServ = (IReportSpecService) Core.getService(IReportSpecService.class);
        IRSReportStructure structure = rsServ.getReportStructure(context, reDoc);

        IFilterService filterService = (IFilterService) Core.getService(IFilterService.class);

        // add filters for each report
        ReportExpressionFinder refinder  = new ReportExpressionFinder(context);
        refinder.setDocument(reDoc);

        // One document-level filter is built from the scope tree and then used for every report;
        // it is null when the tree yields no filter elements.
        IFilterNode docFilter = createReportFilters(scopefilter.getRootFilterNode(), structure, refinder);

        if (docFilter==null) {
            TraceLog.S("no filter applied on document in scope " + scopefilter.getScopeID());
        }
        else {
            TraceLog.S("filter applied on document: " + docFilter + " in scope " + scopefilter.getScopeID());
        }

        MovableList<IRSReport> reports = structure.getChildren();
        for (IRSReport report: reports) {
            int rid = report.getRID();

            IFilterNode reportFilter = docFilter;

            // Original filters are merged only when they were captured at open time and the state
            // asks to keep them.
            if (originalDocFilters != null && state.mustKeepExistingFilters()) {
                IFilterNode originalFilter = originalDocFilters.get(report.getRID());
                if (originalFilter!=null) {

                    // Rebuilt against the current structure, resolving expressions by ID through
                    // the finder, instead of reusing the stored node.
                    IFilterNode clonedOriginalfilter = cloneReportFilter(originalFilter, structure, refinder);

                    if (docFilter==null) {
                        reportFilter = clonedOriginalfilter;
                    }
                    else {
                        // Combines the report's own filter with the scope filter under AND,
                        // cloning the scope filter for each report. For example, Country=FR on the
                        // report and Region=EU from the scope give Country=FR AND Region=EU.
                        IFilterContainer combinedFilter = (IFilterContainer) Core.create(IFilterContainer.class, structure);
                        combinedFilter.setCombinationOperator(FilterCombinationOperator.AND);

                        MovableList<IFilterNode> filterNodes = combinedFilter.getFilterNodes();
                        filterNodes.add(clonedOriginalfilter);
                        filterNodes.add((IFilterNode)docFilter.clone());

                        reportFilter = combinedFilter;
                    }
                }
            }

            // Removing the filter clears whatever a previous scope applied, so a report left
            // without a filter is unfiltered for this scope.
            if (reportFilter==null) {
                TraceLog.M("no filter for report #" + rid);
                filterService.removeFilter(report);
            }
            else {
                TraceLog.M("filter for report #" + rid + ": " + reportFilter);
                filterService.applyFilter(report, reportFilter);
            }
        }
        // Format is applied once, after every report has its filter, and true tells the caller
        // that filters were set.
        rsServ.applyFormat(context, reDoc);
        return true;
    }


    /**
     * Recursively rebuilds a filter tree inside the given structure. Dictionary filters get their
     * expression looked up by ID, with the same operator and the same FilterValue entries.
     * Containers keep their operator and clone each child, and any other node kind falls back to
     * clone().
     */
    private IFilterNode cloneReportFilter(IFilterNode node, IRSReportStructure structure, ReportExpressionFinder refinder) {

        if (node instanceof IDictionaryExpressionFilter) {

            IDictionaryExpressionFilter sourceFilter = (IDictionaryExpressionFilter) node;

            IDictionaryExpressionFilter destFilter = (IDictionaryExpressionFilter) Core.create(IDictionaryExpressionFilter.class, structure);

            // set expression
            DictionaryExpression expr = refinder.findExpressionFromDictionary(sourceFilter.getExpressionID());                
            destFilter.setExpression(expr);

            // set filter operator
            destFilter.setFilterOperator(sourceFilter.getFilterOperator());

            // set filter values
            MovableList<FilterValue> destFilterValues = destFilter.getFilterValues();
            for (FilterValue value: sourceFilter.getFilterValues()) {
                destFilterValues.add(value);
            }

            return destFilter;
        }
        else if (node instanceof IFilterContainer) {

            IFilterContainer sourceFilter = (IFilterContainer) node;

            IFilterContainer destFilter = (IFilterContainer) Core.create(IFilterContainer.class, structure);

            destFilter.setCombinationOperator(sourceFilter.getCombinationOperator());

            MovableList<IFilterNode> destFilterNodes = destFilter.getFilterNodes();
            for (IFilterNode subnode: sourceFilter.getFilterNodes()) {
                destFilterNodes.add(cloneReportFilter(subnode, structure, refinder));
            }            
            return destFilter;
        }
        else {
            return (IFilterNode)node.clone();
        }
    }

    /**
     * Get a list of ProfileTarget and create filters for the selected structure.
     * The list of target filter is within one node. This is because the list must be filtered
     * as a whole with AND/OR operator.
     * This function is recursive because a node can have children 
     * 
     * @return a filterNode(Exp) on the selected structure, or null if no filter was created
     * @throws SDKException 
     */
    private IFilterNode createReportFilters(FilterNode node, IRSReportStructure structure, ReportExpressionFinder refinder) throws SDKException {

        // Builds a container that uses this node's combination operator. Each expression that a
        // filter's target resolves to becomes its own dictionary filter, with the filter's
        // operator and operands. Child nodes are added recursively, and child results of null are
        // dropped.
        IFilterContainer filterContainer = (IFilterContainer) Core.create(IFilterContainer.class, structure);

        FilterCombinationOperator operator = node.getOperator();
        filterContainer.setCombinationOperator(operator);

        MovableList<IFilterNode> filterNodes = filterContainer.getFilterNodes();

        boolean isPerRecipientBursting = state.isPerRecipientBursting();

        // go through the filter elements
        for (Filter f : node.getFilters()) {

            ProfileTarget pt = f.getTarget();

            // One scope filter may yield several expressions, each added as a separate element of
            // this container.
            List<DictionaryExpression> expressions = pt.getReportExpressions(refinder, profiles, isPerRecipientBursting);

            for (DictionaryExpression expression: expressions) {
                IDictionaryExpressionFilter dictionaryExpressionFilter =
                    (IDictionaryExpressionFilter) Core.create(IDictionaryExpressionFilter.class, structure);

                if (expression == null) {
                    // this should not happened...
                    TraceLog.S("skipping null report expression: " + pt);
                    continue;
                }

                // In case of bursting by recipient, only variables are supported for filtering.
                if (isPerRecipientBursting && ! (expression instanceof Variable)) {
                    // move to next element
                    continue;
                }

                dictionaryExpressionFilter.setExpression(expression);
                dictionaryExpressionFilter.setFilterOperator(f.getFilterOperator());
                List<String> values = f.getOperands();
                for (String value: values) {
                    // Each operand string becomes one FilterValue, in list order.
                    dictionaryExpressionFilter.getFilterValues().add(new FilterValue(value));
                }
                filterNodes.add(dictionaryExpressionFilter);
            }
        }

        // add children if any	
        if (node.hasChild()) {
            for (FilterNode fn: node.getFilterNodes()) {
                IFilterNode filter = createReportFilters(fn, structure, refinder);

                if (filter != null) {
                    filterNodes.add(filter);
                }
            }
        }

        // Returning null for an empty container lets the parent drop this subtree, and it lets the
        // root call report that no filter exists. For example, a node whose only filter resolves
        // to non-Variable expressions under per-recipient bursting returns null.
        if (filterNodes.isEmpty()) {
            return null;
        }

        return filterContainer;
    }
    

}
