package com.torvevia.js.child.webi;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.rebean.wi.model.engine.IDocumentInstance;
import com.torvevia.rebean.wi.services.IDocumentInstanceService;
import com.torvevia.sdk.core.Core;
import com.torvevia.sdk.core.context.ContextParams;
import com.torvevia.sdk.core.context.IContext;
import com.torvevia.sdk.core.session.cms.CmsOccaScheme;
import com.torvevia.sdk.core.session.scheme.IScheme;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.sap.tracelog.TraceLog;

import java.util.Locale;
import java.util.Properties;

/**
 * User session helper (used for all requests in this user session: one or many Scopes processings...)
 *
 */
public class WebiSessionHelper {

	/**
	 * logger
	 */
	private static ILogger logger = LoggerManager.getLogger(PublishingHelper.class);
	
	/**
	 * enterprise session
	 */
	private IEnterpriseSession enterpriseSession = null;
	/**
	 * info store
	 */
	private IInfoStore infoStore = null;
	
	/**
	 * unique session context for this service
	 */
	private IContext context;

	/**
	 * Constructor
	 * @param enterpriseSession
	 * @param isUser
	 * @throws SDKException
	 */
	public WebiSessionHelper(IEnterpriseSession enterpriseSession, boolean isUser) throws SDKException {
		this.enterpriseSession = enterpriseSession;
		// The info store is looked up once here and reused by every query this helper makes for
		// the session.
		infoStore = (IInfoStore) this.enterpriseSession.getService("InfoStore");
		// Create the Context
		final ContextParams contextParams = (ContextParams) Core.create(ContextParams.class);
		// The context is built on the CMS OCCA scheme from the serialized enterprise session, so
		// it runs as the same logged-on user.
		contextParams.put(IScheme.KEY, CmsOccaScheme.SCHEME);
		contextParams.put(CmsOccaScheme.SERIALIZED_SESSION, this.enterpriseSession.getSerializedSession());
		
		// set the user's product locale on the context when it is defined
		
		try {
			Locale productLocale = enterpriseSession.getUserInfo().getLocale();
			if (productLocale != null) {
				contextParams.put(ContextParams.LOCALE, productLocale);
			}
		} catch (SDKException sdex) {
			TraceLog.XS("product locale is not defined for the user");
		}
		
		this.context = contextParams.createContext();		
	}

	/**
	 * Close the current context
	 */
	public void close() {
		// The context is nulled after destroy, so calling close twice destroys it only once.
		if (context != null) {
			logger.info("closing report engine.");
			context.destroy();
			context = null;
		}
	}
	
	/**
	 * Accessor
	 * @return enterprise session
	 */
	public IEnterpriseSession getEnterpriseSession() {
		return this.enterpriseSession;
	}
	
	/**
	 * accessor
	 * @return info store
	 */
	public IInfoStore getInfoStore() {
		return this.infoStore;
	}
	
	/**
	 * Accessor
	 * @return unique session context
	 */
	public IContext getContext() {
		return this.context;
	}
	
	
	/**
	 * Default fields to be retrieved from query to the repository (used to improve speed access)
	 */
	static StringBuilder defaultFields = null;
	static {
		// The list is built once per class load and shared by all instances; the last field takes
		// no separator so the select list does not end with a comma.
		final String fieldSeparator = ",";
		//default fields...
		defaultFields = new StringBuilder();
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_ARTIFACT_PARENT_ID)).append(fieldSeparator);
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_CUID)).append(fieldSeparator);
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS)).append(fieldSeparator);
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_ID)).append(fieldSeparator);
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_FILES)).append(fieldSeparator);
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_IS_PUBLICATION_GLOBAL_DELIVERY_RULE_JOB)).append(fieldSeparator);
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_IS_PUBLICATION_JOB)).append(fieldSeparator);
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_LAST_SUCCESSFUL_INSTANCE_ID)).append(fieldSeparator);
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_MULTIPASSBURSTING)).append(fieldSeparator);
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_NAME)).append(fieldSeparator);
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_PARENTID)).append(fieldSeparator);
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_PROCESSINFO)).append(fieldSeparator);
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_PUBLICATION_DOCUMENTPROFILE_TARGETS)).append(fieldSeparator);
		defaultFields.append(PropertyIDs.idToName(PropertyIDs.SI_SCHEDULEINFO));
	}
	
	/**
	 * Query Info Store 
	 * use default fields list
	 * @param documentID Id of the document to be queried
	 * @return IInfoObjects instance matching query
	 * @throws SDKException when query fails
	 */
	public IInfoObjects queryIInfoObjects(int documentID) throws SDKException {
		// A new String is built from the shared builder on each call.
		return queryIInfoObjects(documentID, defaultFields.toString());
	}
	
	
	/**
	 * Query Info Store 
	 * @param documentID Id of the document to be queried
	 * @param fields fields to be retrieved
	 * @return IInfoObjects instance matching query
	 * @throws SDKException when query fails
	 */
	public IInfoObjects queryIInfoObjects(int documentID, String fields) throws SDKException {
		final StringBuilder query = new StringBuilder();
		query.append("select ");
		query.append(fields);
		// Filtering on si_id returns at most one object for a given id.
		query.append(" from ci_infoobjects where si_id = ");
		query.append(documentID);
		return this.getInfoStore().query(query.toString());
	}

	/**
	 * used to change si_kind of an info object
	 * @param id document id
	 * @param kind new si_kind
	 * @throws SDKException if SDK exception occurs
	 * @throws InterruptedException if wait operation is interrupted
	 */
	public void setKind(int id, String kind) throws SDKException, InterruptedException {
		//change si_kind
		logger.info("changing si_kind to " + kind);
		// Expects the id to match an existing object, since the first result is taken directly.
		IInfoObject instance = (IInfoObject) queryIInfoObjects(id).get(0);
		instance.properties().setProperty(PropertyIDs.SI_KIND, kind);
		instance.save();
		//wait until si_kind has really been changed, doubling the wait time on each retry
		boolean retry = true;
		// Polls at most 5 times, sleeping 100, 200, 400, 800 then 1600 ms after each mismatch, so
		// a change that never shows costs about 3.1 s.
		short nbRetry = 5;
		int sleepTime = 100;
		
		while (retry && nbRetry > 0) {
			IInfoObject iobj = (IInfoObject) queryIInfoObjects(id).get(0);
			IProperty property = iobj.properties().getProperty(PropertyIDs.SI_KIND);
			// The value read back is compared to the requested kind ignoring case.
			if (property.getValue().toString().equalsIgnoreCase(kind)) {
				logger.info("checking si_kind value done: "+ property);
				// A count below 5 means at least one wait was needed before the new kind was seen.
				if (nbRetry != 5) {
					logger.info("lafix 2.0.21 ok");
				}
				retry = false;
			} else {
				logger.info("waiting si_kind hasn't been changed... ("+ nbRetry +")");
				Thread.sleep(sleepTime);
				sleepTime = sleepTime * 2;
				nbRetry--;
			}
		}
		if (retry) {
			logger.error("si_kind value hasn't been changed after "+ nbRetry +" retries");
		}
	}
	
	/**
	 * @param reDoc document
	 * @return document properties
	 */
	public Properties cloneProperties(IDocumentInstance reDoc) {
		IDocumentInstanceService docInstanceService =
				(IDocumentInstanceService)Core.getService(IDocumentInstanceService.class);
		
		return docInstanceService.getDocumentProperties(context, reDoc);
	}

	/**
	 * return a profile preference of the current user
	 * @param preference
	 * @return the preference value of the current logged user (null on SDK error)
	 */
	public String getUserPreference(String preference) {
		IUser user = null;
		String preferenceValue = null;

		try {
			// The result mixes application objects and the current user's object, so only the
			// object of kind "User" is kept below.
			IInfoObjects appObjs = getInfoStore().query("SELECT STATIC FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE (SI_PARENTID = 99 AND SI_KIND in ('WebIntelligence')) OR (SI_ID='" + getEnterpriseSession().getUserInfo().getUserID() + "')");
			int n = appObjs.size();
			for(int i = 0; i < n; i++){
				IInfoObject appObj = (IInfoObject) appObjs.get( i );
				// When several objects have kind "User", the last one wins.
				if (appObj.getKind().equals("User")){
					user = (IUser) appObj;
				}
			}
			
			preferenceValue = user.getProfileString(preference);
		} catch (SDKException e) {
			TraceLog.XL(e,"SDKException Exception caught ");
			// Any SDK error during the query or lookup gives null, not an exception.
			preferenceValue = null;
		}
		return preferenceValue;
	}
	
	/**
	 * this method returns the session name, usually the bobj user account;
	 * @return
	 */
	public String getCurrentSessionName() {
		String sessionName = null;
		try {		
			sessionName = getEnterpriseSession().getUserInfo().getUserName();
		} catch (SDKException e) {
			TraceLog.XL("unable to retrieve correct current session name");
			// Returns null rather than throwing when the user info cannot be read.
			sessionName = null;
		}			
		return sessionName;
	}
}
