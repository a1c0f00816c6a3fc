package com.torvevia.js.child.webi.publishing;

import com.torvevia.rebean.wi.model.reportspec.FilterOperator;
import com.sap.sl.queryspec.ComparisonOperator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filter part in {@link ScopeFilter}: leaf of the logical tree of {@link FilterNode}
 * 
 *
 */
public final class Filter {
	
	/**
	 * enum describing operators
	 *
	 */
	protected enum Operator {
		/**
		 * Ordinals are accepted as operator text by fromString, so reordering or inserting
		 * constants changes what parsed numbers mean: "6" now means BETWEEN.
		 */
		EQUAL(FilterOperator.EQUAL, ComparisonOperator.EQUAL), //=
		NOT_EQUAL(FilterOperator.NOTEQUAL, ComparisonOperator.NOT_EQUAL), //<>
		GREATER(FilterOperator.GREATER, ComparisonOperator.GREATER), //>
		GREATER_OR_EQUAL(FilterOperator.GREATEROREQUAL, ComparisonOperator.GREATER_OR_EQUAL), //>=
		LESS(FilterOperator.LESS, ComparisonOperator.LESS), //<
		LESS_OR_EQUAL(FilterOperator.LESSOREQUAL, ComparisonOperator.LESS_OR_EQUAL), //<=
		BETWEEN(FilterOperator.BETWEEN, ComparisonOperator.BETWEEN), //between
		NOT_BETWEEN(FilterOperator.NOTBETWEEN, ComparisonOperator.NOT_BETWEEN), //not between
		IN_LIST(FilterOperator.INLIST, ComparisonOperator.IN_LIST), //in list
		NOT_IN_LIST(FilterOperator.NOTINLIST, ComparisonOperator.NOT_IN_LIST), //not in list
		IS_NULL(FilterOperator.ISNULL, ComparisonOperator.IS_NULL), //is null
		IS_NOT_NULL(FilterOperator.ISNOTNULL, ComparisonOperator.NOT_IS_NULL), //is not null
		LIKE(FilterOperator.LIKE, ComparisonOperator.LIKE), //like
		NOT_LIKE(FilterOperator.NOTLIKE, ComparisonOperator.NOT_LIKE), //not like
		BOTH(FilterOperator.BOTH, ComparisonOperator.BOTH), //both
		EXCEPT(FilterOperator.EXCEPT, ComparisonOperator.EXCEPT),//except
		/**
		 * EXISTS has no filter operator, so getFilterOperator returns null for it.
		 */
		EXISTS(null, ComparisonOperator.EXISTS); //exists (no filter operator)

		FilterOperator fo = null;
		ComparisonOperator co = null;
		
		Operator(FilterOperator fo, ComparisonOperator co) {
			this.fo = fo;
			this.co = co;
		}
		
		/**
		 * accessor
		 * @return Filter operator
		 */
		FilterOperator getFilterOperator() {
			return this.fo;
		}
		
		/**
		 * accessor
		 * @return Comparison operator
		 */
		ComparisonOperator getComparisonOperator() {
			return this.co;
		}
		
		/**
		 * returns an Operator instance based on op param
		 * @param op operator (string or index as a string)
		 * @return operator instance
		 */
		static Operator fromString(String op) {
			// The first constant whose filter operator text, comparison operator text or ordinal
			// equals op wins; an unmatched op gives null.
			for (Operator operator : Operator.values()) {
				//for each enum instance, lets see if op matches
				if ((operator.getFilterOperator() != null && operator.getFilterOperator().toString().equals(op))
						|| operator.getComparisonOperator().toString().equals(op)
						|| new Integer(operator.ordinal()).toString().equals(op)) {
					//ordinal() index in enum of the instance...
					return operator;
				}
			}
			
			return null;
		}
		
		/**
		 * string representation of the operator
		 */
		@Override
		public String toString() {
			return this.name(); 
		}		
	}
	
	/**
	 * target of the filter
	 */
	private ProfileTarget target = null;
	/**
	 * operator (in enum form)
	 */
	private Operator operator = null;
	/**
	 * operands: list of string representation of the operand
	 */
	private List<String> operands = null;

	/**
	 * Pattern used for regex capture
	 */
	final static Pattern expressionPattern = Pattern.compile("(.+)\\[(.*)\\]");
    /**
     * empty string list
     */
	static final List<String> emptyStringList = Collections.emptyList();
	
	/**
	 * Constructor
	 * @param target target identifying what the filter applies to
	 * @param expression operator/ operand expression [using a particular format] to be parsed
	 */
	public Filter(ProfileTarget target, String expression) {
		
		this.target = target;
		
		//match operator with operands
		Matcher m = expressionPattern.matcher(expression);

		//get operator and operands if the match works
		if (!m.matches()) {
			// When the expression does not match, only the target is set: the operator stays null
			// and there are no operands.
			this.operands = emptyStringList;
			return;
		}
		
		this.operator = Operator.fromString(m.group(1));
		// Empty brackets give an empty list, not a list holding one empty string.
		this.operands = m.group(2).length() == 0 ? emptyStringList : Arrays.asList(m.group(2).split(";"));
	}
	
	/**
	 * Constructor
	 * @param target target identifying what the filter applies to
	 * @param values operand values...
	 */
	public Filter(ProfileTarget target, String[] values) {
		this.target = target;
		this.operands = Arrays.asList(values);
		// One value means EQUAL and several mean IN_LIST; an empty array also gives EQUAL, with no
		// operands.
		this.operator = this.operands.size() > 1 ? Operator.IN_LIST : Operator.EQUAL;
	}
			
	/**
	 * string representation of the filter
	 */
	@Override
    public String toString() {
    	StringBuffer sb = new StringBuffer();
		sb.append("(");
    	sb.append(this.operator);
    	
    	sb.append(" ");
    	sb.append(target);
    	
    	sb.append(" ");
    	for (String operand : this.operands) {
    		sb.append("\"").append(operand).append("\" ");
    	}
		sb.append(")");	    		
    	return sb.toString();
    }

	/**
	 * accessor
	 * @return target
	 */
	public ProfileTarget getTarget() {
		return this.target;
	}
    	
	/**
	 * accessor
	 * @return Filter operator
	 */
	public FilterOperator getFilterOperator() {
		return this.operator.getFilterOperator();
	}

	/**
	 * accessor
	 * @return Comparison operator
	 */
	public ComparisonOperator getComparisonOperator() {
		return this.operator.getComparisonOperator();
	}
    
	/**
	 * 
	 * @return operands (as strings) forming the condition...
	 */
	public List<String> getOperands() {
		return this.operands;
	}
}
