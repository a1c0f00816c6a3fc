package com.torvevia.js.child.webi.publishing;

import com.torvevia.rebean.wi.model.reportspec.FilterCombinationOperator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Filter Node part in {@link ScopeFilter}: node of the logical tree of {@link FilterNode}
 * 
 *
 */
public final class FilterNode {
	
	/**
	 * operator of the node (and, or...)
	 */
	private FilterCombinationOperator operator = null;
	/**
	 * collection of leaf filter nodes
	 */
	private Set<Filter> filters = null;
	/**
	 * collection of non-leaf filter nodes
	 */
	private Set<FilterNode> nodes = null;

	/**
	 * Constructor
	 * @param operator operator of this non-leaf filter node
	 */
	public FilterNode(FilterCombinationOperator operator) {
		this.operator = operator;
		// Filter and FilterNode do not override equals, so these sets hold distinct instances and
		// iterate in no set order.
		this.filters = new HashSet<Filter>();
		this.nodes = new HashSet<FilterNode>();
	}
	
	/**
	 * adds a filter to the filter tree node
	 * @param filter
	 */
	public void addFilter(Filter filter) {
		this.filters.add(filter);
	}

	/**
	 * adds a filter node to the filter tree 
	 * @param node
	 */
	public void addFilterNode(FilterNode node) {
		this.nodes.add(node);
	}
	
	/**
	 * 
	 * @param logicalOperator
	 */
	public void setOperator(FilterCombinationOperator logicalOperator) {
		this.operator = logicalOperator;
	}
	
	/**
	 * 
	 * @return operator of the logical node
	 */
	public FilterCombinationOperator getOperator() {
		return operator;
	}

	/**
	 * 
	 * @return filter in the node
	 */
	public Set<Filter> getFilters() {
		// The view is read-only but still shows filters added later.
		return Collections.unmodifiableSet(this.filters);
	}

	/**
	 * 
	 * @return true if node has one or more child
	 */
	public boolean hasChild() {
		// Only child nodes count here; leaf filters are not considered.
		return !nodes.isEmpty();
	}
	
	/**
	 * 
	 * @return filter nodes in the node
	 */
	public Set<FilterNode> getFilterNodes() {
		return Collections.unmodifiableSet(this.nodes);
	}
	
	/**
	 * string representation of the object
	 */
	@Override
    public String toString() {
    	StringBuffer sb = new StringBuffer();
		sb.append("(");
    	sb.append(this.operator);
    	
    	sb.append(" ");
    		    	
    	//then put all filters ([not] operator, list of operands/values)
   		for (Filter f : this.filters) {
    		sb.append(f.toString());    		
    	}

    	//then add child nodes: depth traversal
    	for (FilterNode node : this.nodes) {
    		sb.append(node);
    	}
		sb.append(")");	    		
    	return sb.toString();
    }
    
}
