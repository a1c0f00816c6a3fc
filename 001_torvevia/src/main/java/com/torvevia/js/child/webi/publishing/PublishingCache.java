/*
 * Holds one process-wide CacheElement per publication, keyed by the parent ID of the master Webi
 * document, to record whether that master has been refreshed. getInstance creates the singleton on
 * first use, and getElement creates an entry on the first request for a key.
 */
package com.torvevia.js.child.webi.publishing;

import com.torvevia.sdk.plugin.desktop.webi.IWebi;

import java.util.HashMap;
import java.util.Map;

public class PublishingCache {

	/**
	 * Used only as the map's initial capacity. Entries are never removed.
	 */
	private static final int MAX_ELEMENT = 10;
	private static PublishingCache singleton;
	
	private final Map<Integer, CacheElement> internalMap = new HashMap<Integer, CacheElement>(MAX_ELEMENT);
	
	class CacheElement {
		boolean isMasterDocumentHasBeenRefresh = false;	

		public CacheElement() {
		}
	}
	
	private PublishingCache() {
		
	}
	
	public static PublishingCache getInstance() {
		if (singleton == null) {
			singleton = new PublishingCache();
		}
		return singleton;
	}
	
	public CacheElement getElement(IWebi wid) {
		int publicationID = searchPublicationFromMasterDocument(wid);
		if (!isExists(publicationID)) {
			CacheElement ce = new CacheElement();
			internalMap.put(publicationID, ce);
			return ce;
		} else {
			return internalMap.get(publicationID);
		}
	}
	private int searchPublicationFromMasterDocument(IWebi wid) {
		// A null document maps to key 0, so every null lookup shares one element.
		if (wid == null) return 0;
		return wid.getParentID();
	}
	
	public boolean isExists(int publicationID) {
		return internalMap.containsKey(publicationID);
	}
	
	
}
