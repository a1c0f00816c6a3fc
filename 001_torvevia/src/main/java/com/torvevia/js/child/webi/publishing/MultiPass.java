/*
 * Applies one scope filter at a time to a Web Intelligence document and produces that scope's
 * outputs. Each processScope call first gets a document instance in one of three ways: it opens a
 * fresh artifact copy, reverts to a saved storage token, or opens the master document and saves
 * that token. It then adds comparison conditions to every query of every data provider and calls
 * the controller to refresh. Report filters go on after the refresh, and the result is saved or
 * exported before the controller is told the scope is done. The inherited reDoc and stateToken
 * fields carry the open document and its initial state from one scope call to the next.
 */
package com.torvevia.js.child.webi.publishing;

import com.torvevia.js.child.webi.CommonBase;
import com.torvevia.js.child.webi.WebiSessionHelper;
import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.services.IDocumentInstanceService;
import com.torvevia.rebean.wi.services.IReportSpecService;
import com.torvevia.sdk.core.Core;
import com.torvevia.sdk.core.context.IContext;
import com.torvevia.sdk.plugin.desktop.profile.IProfile;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.crystaldecisions.sdk.exception.SDKException;
import com.sap.sl.dataprovider.DataProvider;
import com.sap.sl.dataprovider.service.DataProviderService;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.sl.dictionary.Variable;
import com.sap.sl.parameter.FlatValue;
import com.sap.sl.parameter.HierarchicalValue;
import com.sap.sl.parameter.ParameterHelper;
import com.sap.sl.queryexecutionplan.util.ParameterAnswerFactory;
import com.sap.sl.queryspec.BOQuery;
import com.sap.sl.queryspec.ComparisonCondition;
import com.sap.sl.queryspec.ConditionOperatorNode;
import com.sap.sl.queryspec.ConditionTreeNode;
import com.sap.sl.queryspec.ConstantOperand;
import com.sap.sl.queryspec.HierarchicalConstantOperand;
import com.sap.sl.queryspec.LogicalOperator;
import com.sap.sl.queryspec.Operand;
import com.sap.sl.queryspec.QuerySpec;
import com.sap.sl.queryspec.util.factories.ConditionFactory;
import com.sap.sl.queryspec.util.factories.OperandFactory;
import com.sap.sl.queryspec.util.factories.QuerySpecFactoryHelper;
import com.sap.sl.sdk.dataprovider.service.DataProviderContextualService;
import com.sap.sl.sdk.workspace.service.WorkspaceContextualService;
import com.sap.sl.workspace.Workspace;
import com.sap.sl.workspace.service.WorkspaceService;
import com.sap.tracelog.TraceLog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Thread to process filters using a multi pass algorithm.
 */
public class MultiPass extends ScopeProcessingThread
{

    public MultiPass(IScopeProcessingController controller,
        WebiSessionHelper sessionHelper,
        Map< Integer, IProfile> profiles,
        List<ScopeFilter> scopeFilters)
    {
        super(controller, sessionHelper, profiles, scopeFilters);
    }

    @Override
    protected void processScope(ScopeFilter sf) throws Exception
    {
        
        // The format and export flags are read once per scope, so every branch below sees the same
        // values.
        boolean hasWebiFormat = state.hasWebiFormat();
        boolean isExported = state.isExported();
        IWebi masterDocument = state.getMasterDocument();
        IWebi widArtifact = null;
        
        TraceLog.L("processing scope: " + sf.getScopeID());
        
        // With Webi format output, each scope works on a new artifact made from the master, so
        // there is no need to revert to a shared state.
        if(hasWebiFormat){
            widArtifact = (IWebi)makeWidArtefact();
            reDoc = openDocument(widArtifact.getID());
        }else if (reDoc != null && stateToken != null) {
            TraceLog.M("reverting to initial state " + stateToken);
            reDoc = docService.getDocumentFromStorageToken(sessionHelper.getContext(), stateToken);
        }
        else 
        {
            // First scope without Webi format: open the master and record its untouched state, so
            // that later scopes can revert to it rather than reopen the master.
            reDoc = openDocument(masterDocument.getID());
            
            stateToken = docService.getStorageToken(sessionHelper.getContext(), reDoc);
            TraceLog.M("saving initial state " + stateToken);
        }
        // Query conditions are written before the controller's refresh call, and report filters
        // are applied only after it.
        setFilterOnQuery(reDoc, sf);
        controller.refreshAndFillPrompts(reDoc);

        setFilterOnReports(reDoc, sf);

        // The artifact's name is set to the master's title only when it is both saved as Webi and
        // exported.
        if (widArtifact != null && isExported) {
            CommonBase.setDocumentProperty(sessionHelper.getContext(), reDoc, "name", masterDocument.getTitle());
        }
        if (hasWebiFormat) {
            saveWidArtifact(widArtifact, reDoc, sf);
            controller.moveWidArtifact(widArtifact);
        }      
        if (isExported) {
            generateArtifacts(reDoc, sf);
        }

        // The controller is told only after the artifact and export steps have returned without
        // throwing.
        controller.onScopeProcessed(sf.getScopeID());
        
        // A document with a saved storage token stays open for the next scope to revert. Only a
        // document without a token is closed and cleared.
        if (reDoc!=null && stateToken == null) {
          docService.closeDocument(sessionHelper.getContext(), reDoc);
          reDoc = null;
        }
        
    }

    /**
     * Adds the scope's filter tree as conditions to each query, writes each query spec back to its
     * data provider, and then synchronizes the report engine with the changed workspace.
     */
    private void setFilterOnQuery(IDocumentInstance reDoc, ScopeFilter scopefilter) throws SDKException {
        // With no filters on the root nor child nodes (dynamic recipients), the queries are left
        // unchanged and the workspace is not synchronized.
        if (scopefilter.getRootFilterNode().getFilters().isEmpty() && !scopefilter.getRootFilterNode().hasChild()) {
            return;
        }

        IContext context = sessionHelper.getContext();
        IDocumentInstanceService dis = (IDocumentInstanceService) Core.getService(IDocumentInstanceService.class);
        Workspace workspace = dis.getWorkspace(context, reDoc);
        // Both services are looked up with the session context, so they act on this session's
        // workspace.
        WorkspaceService workspaceService = (WorkspaceService) Core.getService(WorkspaceContextualService.class, context);
        DataProviderService dps = (DataProviderService) Core.getService(DataProviderContextualService.class, context);
        List<DataProvider> dataProviders = workspaceService.getDataProviders(workspace);

        ReportExpressionFinder refinder = new ReportExpressionFinder(context);
        refinder.setDocument(reDoc);
 
        for (DataProvider dataProvider : dataProviders) {
            QuerySpec querySpec = dps.getQuerySpec(dataProvider);
            List<BOQuery> queries = querySpec.getQueries();
            // The whole filter tree, starting at the root, is applied to every query of every data
            // provider. Filters keyed to another data provider are dropped inside addQueryFilters.
            FilterNode root = scopefilter.getRootFilterNode();
            int n = queries.size();
            for (int i = 0; i < n; i++) {
                BOQuery query = queries.get(i);
                addQueryFilters(query, root, dataProvider, refinder);
                TraceLog.S("Apply filter on query ("+query.getIdentifier()+" ): " + Arrays.toString(query.getConditions().toArray()));
                // The spec is written back after each query, so each query's new conditions reach
                // the data provider as soon as they are built.
                dps.setQuerySpec(dataProvider, query.getQuerySpec());
            }
        }
        
        // synchronize report engine status to workspace
        IReportSpecService reportSpecService = (IReportSpecService) Core.getService(IReportSpecService.class);
        // This runs only after all data providers are updated. The early return above skips it
        // when there are no filters.
        reportSpecService.synchronizeWorkspaceStatus(context, reDoc);
        
    }
    
    /**
     * Walks one filter node and then, by recursion, its children, adding one comparison condition
     * per usable report expression of each filter. Parent filters are added before child filters.
     */
    private void addQueryFilters(BOQuery query, FilterNode node, DataProvider dp, ReportExpressionFinder refinder) throws SDKException {
        for (Filter f : node.getFilters()) {
            ProfileTarget pt = f.getTarget();
            
            // a target key of the form "<data source id>.<variable>" restricts the filter to that data provider
            final String variableKey = pt.getVariableKey();
            // A target key "DP1.Country" gives "DP1", so the filter applies only to the data
            // provider whose ID equals "DP1". The last dot is used, so "a.b.c" gives "a.b". Keys
            // that are null or have no dot apply to every data provider.
            if(variableKey != null && variableKey.contains("."))
            {
                final String dsFromTarget = variableKey.substring(0, variableKey.lastIndexOf('.'));
                // The data provider ID is cast to String for the comparison, so it must be a
                // String.
                if(!((String)dp.getID()).equals(dsFromTarget))
                {
                    // this filter does not apply to this dp (skip it)
                    continue;
                }
            }
            // The profile target caches non-empty results, so later data providers and queries
            // reuse the same expressions.
            List<DictionaryExpression> expressions = pt.getReportExpressions(refinder, getProfiles(), true);
            for (DictionaryExpression dictionaryExpression : expressions) {
                if(dictionaryExpression == null){
                    TraceLog.L("skipping null report expression");
                    continue;
                }
                // Expressions of type Variable get no condition. Only data source objects are
                // filtered in the query.
                if(dictionaryExpression instanceof Variable){
                    continue;
                }
                // If the condition tree is already an AND node, the new comparison goes directly
                // under it. If it is another operator node, a new AND node is created for it. Any
                // other tree uses the plain factory.
                ConditionTreeNode conditionTree = query.getConditionPart().getConditionTree();
                ComparisonCondition condition = null;
                if(conditionTree instanceof ConditionOperatorNode){
                    if(LogicalOperator.AND == conditionTree.getLogicalOperator()){
                        ConditionOperatorNode andNode = (ConditionOperatorNode)conditionTree;
                        condition = QuerySpecFactoryHelper.addComparisonConditionNode(query, andNode);
                    }else{
                        ConditionOperatorNode andNode = QuerySpecFactoryHelper.createConditionOperatorNode(query, LogicalOperator.AND);
                        condition = QuerySpecFactoryHelper.addComparisonConditionNode(query, andNode);
                    }
                }else{
                    condition = ConditionFactory.createComparisonConditionNode(query);
                }
                String objUuid = dictionaryExpression.getDataSourceObjectID();
                // The condition refers to the expression's data source object ID, with the
                // filter's comparison operator.
                condition.setItemIdentifier(objUuid);
                condition.setComparisonOperator(f.getComparisonOperator());
                
                Operand constantOperand = null;
                // Dimensions take flat values and hierarchies take hierarchical values, one per
                // filter operand. For any other qualification the condition keeps no operand.
                switch(dictionaryExpression.getQualification()){
                    case DIMENSION:
                        constantOperand = OperandFactory.createConstantOperand();
                        for (String operand : f.getOperands()) {
                            FlatValue value = ParameterHelper.createFlatValue(operand);
                            ((ConstantOperand)constantOperand).getMembers().add(value);
                        }
                        condition.getOperands().add(constantOperand);
                        break;
                    case HIERARCHY:
                        constantOperand = OperandFactory.createHierarchicalConstantOperand();
                        for (String operand : f.getOperands()) {
                            // Each operand string becomes a hierarchical value, with null passed
                            // as the first factory argument.
                            HierarchicalValue hierarchicalValue = ParameterAnswerFactory.createHierarchicalValue(null, operand);
                            ((HierarchicalConstantOperand)constantOperand).getAnswerValues().add(hierarchicalValue);
                        }
                        condition.getOperands().add(constantOperand);
                        break;                    
                        
                }
                TraceLog.S("condition added: " + condition);
                
            }
        }
        // Child nodes are applied to the same query and data provider, so each level's filters
        // pass the same data provider check.
        if (node.hasChild()) {
            for (FilterNode fn : node.getFilterNodes()) {
                addQueryFilters(query, fn, dp, refinder);
            }
        }       
    }
    
}
