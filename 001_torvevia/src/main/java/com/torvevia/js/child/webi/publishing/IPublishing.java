package com.torvevia.js.child.webi.publishing;

import java.util.List;

/**
 * 
 * Main interface for publishing processor
 *
 */
public interface IPublishing {
	/**
	 * 
	 * @param scopeFilters list of scopes and related filters use to processed the documents
	 * @throws Exception 
	 */
	void processScopes(List<ScopeFilter> scopeFilters) throws Exception;
}
