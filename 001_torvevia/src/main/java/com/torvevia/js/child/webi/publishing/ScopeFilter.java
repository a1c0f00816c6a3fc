package com.torvevia.js.child.webi.publishing;

import com.torvevia.rebean.wi.model.reportspec.FilterCombinationOperator;

/**
 * represents filters to be applied in the document model for a certain
 * scope
 */
public class ScopeFilter {

	private int scopeID;
	private FilterNode root;

	public ScopeFilter(int scopeID) {
		this(scopeID, FilterCombinationOperator.AND);
	}

	/**
	 * The root starts empty. Filters appended later are combined with logicalOp, which is AND by
	 * default.
	 */
	public ScopeFilter(int scopeID, FilterCombinationOperator logicalOp) {
		this.scopeID = scopeID;
		root = new FilterNode(logicalOp);
	}

	public int getScopeID() {
		return scopeID;
	}

	public void appendFilter(final ProfileTarget target, final String[] values) {
		appendSimpleFilter(new Filter(target, values));
	}

	public void appendFilter(final ProfileTarget target, final String expression) {
		appendSimpleFilter(new Filter(target, expression));		
	}
	
    // FILTER AS NODE MANAGEMENT

    /**
     * Wraps the current root in a new operator filter node, which becomes the root
     * @param logicalOperator the operator to apply to combine the future
     * children nodes
     */
    public void addNodeFilter(FilterCombinationOperator logicalOperator) {
        // The existing tree becomes a single child of the new root, so filters appended afterwards
        // combine with it through logicalOperator.
        FilterNode node = new FilterNode(logicalOperator);
        node.addFilterNode(root);
        root = node;
    }
    
    public FilterNode getRootFilterNode() {
    	return root;
    }
    
    private void appendSimpleFilter(final Filter simple) {
		if (null == root) {
			root = new FilterNode(FilterCombinationOperator.AND);			
		}
		root.addFilter(simple);
	}

	public String toString() {
		return root.toString();
	}

	/**
	 * Adds fn as a child of the current root rather than wrapping it.
	 */
	public void addFilterNode(FilterNode fn) {
		this.root.addFilterNode(fn);
	}
}
