/*
 * Holds the result of one run (status code, status and processing info, cookie, output file names
 * and sizes, alert entries and per-event alert data) and converts most of it to and from a packed
 * URL property string. makeURL writes each field under a numeric ID from IDHelper.nameToID, and
 * initObjectFromURL reads those IDs back into the same fields. List fields pass through
 * encodeStringArray on the way out and through decodeStringArray, with getStringFromNVPair, on the
 * way in. The event-to-alert and event-to-viewer-URL maps are never packed, so they exist only in
 * the object that filled them.
 */
package com.torvevia.js.child;

import com.crystaldecisions.celib.properties.IBagUnpacker;
import com.crystaldecisions.celib.properties.IDHelper;
import com.crystaldecisions.celib.properties.ObURLPacker;
import com.crystaldecisions.celib.properties.ObURLUnpacker;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.celib.properties.URLDecoder;
import com.crystaldecisions.celib.properties.URLEncoder;

import java.util.ArrayList;
import java.util.HashMap;

public class PushInfo {

	
	/**
	 * Status codes kept in m_status; setStatus accepts any long, makeURL packs it under URL_STATUS
	 * and initObjectFromURL parses it back with Long.valueOf.
	 */
	public final static int Invalid = 0x0;
	public final static int Success = 0x1;
	public final static int Failure = 0x2;
	public final static int Ignore = 0x3;
	
	public final static int FailureButRetry = 0x4;
	
	public final static int SuccessDestPending = 0x5;

	
	/**
	 * Most of these names are turned into numeric property IDs in makeURL and initObjectFromURL;
	 * URL_ALERTNAME and URL_ALERTOBJECT are used as plain property names inside each alert entry
	 * built by addAlert.
	 */
	public final static String URL_STATUSINFO = "UrlRptDllStatInfo";
	public final static String URL_ALERTSARR = "UrlAlertArr";
	public final static String URL_ALERTNAME = "AlertName";
	public final static String URL_ALERTOBJECT = "UrlAlertObj";
	public final static String URL_STATUS = "Status";
	public final static String URL_COOKIE = "Cookie";
	public final static String URL_OUTPUTFILES = "OutputFiles";
	public final static String URL_FILESARR = "FilesArr";
	public final static String URL_PROCINFO = "ProcInfo";
	public final static String URL_FSZARR = "FSizeArr";
	public final static String URL_FSZDIRTY = "FSizeDirty";
	
	/**
	 * Separators for the "index=value&index=value" form written by encodeStringArray and split by
	 * decodeStringArray.
	 */
	public final static String QS_PAIRS_SEP = "&";
	public final static String QS_NAME_VAL_SEP = "=";

	/**
	 * Every field starts as an empty string, an empty collection, false or Invalid, so makeURL can
	 * encode a fresh object without meeting a null field.
	 */
	PushInfo() {

		m_status             = Invalid;
			
		m_urlStatusInfo      = new String();
		
		m_outputSIFiles      = new String();
		
		m_outputFSizeDirtyFlag = false;
		
		m_outputFileArr      = new ArrayList<String>();
		m_outputFSizeArr     = new ArrayList<String>();
		
		m_alertsArr = new ArrayList<String>();
		m_eventIDToalertsMap = new HashMap<Integer, ArrayList<String>>();
		m_eventIDToViewerUrlMap = new HashMap<Integer, String>();
		
		m_urlProcInfo        = new String();
		m_cookie             = new String();
	}
	
	private long 	m_status;
	
	public void setStatus(long i_status) {
		m_status = i_status;
	}
	
	public long getStatus() {
		return m_status;
	}
	
	private String	m_urlStatusInfo;
	
	public void setStatusInfo(String i_StatusInfo) {
		m_urlStatusInfo = i_StatusInfo;
	}
	
	public String getStatusInfo() {
		return m_urlStatusInfo;
	}

	/**
	 * Has no setter; it holds "" or the value last read by initObjectFromURL, and makeURL packs it
	 * under URL_OUTPUTFILES.
	 */
	private String	m_outputSIFiles;
	
	/**
	 * Stores the caller's list reference, so later changes the caller makes to that list appear in
	 * the next makeURL.
	 */
	public void setOutputFiles(ArrayList<String> i_arrOutputFiles) {
		m_outputFileArr = i_arrOutputFiles;
	}
	
	public ArrayList<String> getOutputFiles() {
		return m_outputFileArr;
	}	
	
	private ArrayList<String> m_outputFileArr;
	private ArrayList<String> m_outputFSizeArr;
	
	/**
	 * On the way back in, initObjectFromURL treats only the exact string "1" as true.
	 */
	private boolean m_outputFSizeDirtyFlag;
	
	public void setOutputFSize(ArrayList<String> i_arrOutputFSize) {
		m_outputFSizeArr = i_arrOutputFSize;
	}
	
	public ArrayList<String> getOutputFSize() {
		return m_outputFSizeArr;
	}
	
	public void setOutputFSizeDirtyFlag(boolean i_flag) {
		m_outputFSizeDirtyFlag = i_flag;
	}
	
	public boolean getOutputFSizeDirtyFlag() {
		return m_outputFSizeDirtyFlag;
	}

	private ArrayList<String> m_alertsArr;
	private HashMap<Integer,ArrayList<String>> m_eventIDToalertsMap;
	private HashMap<Integer,String> m_eventIDToViewerUrlMap;
	

	/**
	 * Each alert is packed into a small two-property string, and that string is the unit of
	 * identity: the linear scan drops an alert whose packed form equals one already stored, so the
	 * same name and object pair added twice is kept once.
	 */
	public void addAlert(String i_alertName, String i_urlAlertObject) {
		ObURLPacker 	urlHelper = new ObURLPacker();
		PropertyBag 	alertBag = new PropertyBag();
		alertBag.setProperty(URL_ALERTNAME, URLEncoder.encode(i_alertName));
		alertBag.setProperty(URL_ALERTOBJECT, URLEncoder.encode(i_urlAlertObject));
		String 			alertURL = urlHelper.pack(alertBag, 0, 0, false);

		boolean 		alertExists = false;
		for (int i=0; i < m_alertsArr.size(); i++ ) {
			if ( m_alertsArr.get(i).equals(alertURL)) {
				alertExists = true;
				break;
			}
		}
	
		if ( !alertExists ) {
			m_alertsArr.add(alertURL);
		}
	}
	
	/**
	 * Creates the message list on first use for an event ID and appends to it after that; repeated
	 * messages are kept. Re-putting an existing list only stores the same reference again.
	 */
	public void addAlertableEvent(int i_eventid, String i_alertMessage) {
		ArrayList<String> alertMessages = m_eventIDToalertsMap.get(i_eventid);
		if (alertMessages == null) {
			alertMessages = new ArrayList<String>();
		}
		alertMessages.add(i_alertMessage);
		m_eventIDToalertsMap.put(i_eventid, alertMessages);
	}
	
	/**
	 * One viewer URL per event ID; a later call for the same ID replaces the earlier URL.
	 */
	public void addViewerUrltoEvent(int i_eventid, String i_viewerUrl) {
		m_eventIDToViewerUrlMap.put(i_eventid, i_viewerUrl);
	}
	
	public HashMap<Integer,ArrayList<String>> getAlertableEvents() {
		return m_eventIDToalertsMap;
	}
	
	public String getEventViewerUrl(int i_eventid) {
		return m_eventIDToViewerUrlMap.get(i_eventid);
	}
	
	/**
	 * Becomes true after the first addAlertableEvent call; viewer URLs added alone do not count.
	 */
	public boolean shouldTriggerEvent() {
		if (m_eventIDToalertsMap.size() > 0) {
			return true;
		}
		return false;
	}

	private String	m_urlProcInfo;
	
	public void setProcInfo(String i_urlProcInfo) {
		m_urlProcInfo = i_urlProcInfo;
	}
	
	public String getProcInfo() {
		return m_urlProcInfo;
	}
	
	private String m_cookie;
	
	public void setCookie(String i_cookie) {
		m_cookie = i_cookie;
	}
	
	public String getCookie() {
		return m_cookie;
	}
	
	/**
	 * Plain strings are URL-encoded, lists go through encodeStringArray, and the dirty flag and
	 * status are set as raw values. The result is what initObjectFromURL expects as input.
	 */
	public String makeURL() {
		ObURLPacker 	urlHelper = new ObURLPacker();
		
		PropertyBag     propertyBag = new PropertyBag();
		propertyBag.setProperty(IDHelper.nameToID(URL_STATUSINFO), URLEncoder.encode(m_urlStatusInfo));
		propertyBag.setProperty(IDHelper.nameToID(URL_ALERTSARR), encodeStringArray(m_alertsArr));
		
		propertyBag.setProperty(IDHelper.nameToID(URL_PROCINFO), URLEncoder.encode(m_urlProcInfo));
		
		propertyBag.setProperty(IDHelper.nameToID(URL_OUTPUTFILES), URLEncoder.encode(m_outputSIFiles));
		
		propertyBag.setProperty(IDHelper.nameToID(URL_FILESARR), encodeStringArray(m_outputFileArr));
		propertyBag.setProperty(IDHelper.nameToID(URL_FSZARR), encodeStringArray(m_outputFSizeArr));
		propertyBag.setProperty(IDHelper.nameToID(URL_FSZDIRTY), m_outputFSizeDirtyFlag);
		propertyBag.setProperty(IDHelper.nameToID(URL_COOKIE), URLEncoder.encode(m_cookie));
		
		propertyBag.setProperty(IDHelper.nameToID(URL_STATUS), m_status);
		
		return urlHelper.pack(propertyBag, 0, 0, false);
	}
	
	/**
	 * Matches each unpacked property ID against the IDs of the known names and overwrites only the
	 * fields that are present; unknown IDs are skipped. A status value that is not numeric makes
	 * Long.valueOf throw NumberFormatException.
	 */
	public void initObjectFromURL(String i_urlPropString)
	{
		ObURLUnpacker urlHelper = new ObURLUnpacker();
		urlHelper.initialize(i_urlPropString);
		while (urlHelper.hasNext()) {
			IBagUnpacker.Output property = ( IBagUnpacker.Output)urlHelper.next();
			int id = property.m_id.intValue();
			
			if (id == IDHelper.nameToID(URL_STATUSINFO).intValue() ) {
				m_urlStatusInfo = (String)property.m_value;
			} else if (id == IDHelper.nameToID(URL_ALERTSARR).intValue() ) {
				m_alertsArr = decodeStringArray((String)property.m_value);
			} else if (id == IDHelper.nameToID(URL_PROCINFO).intValue() ) {
				m_urlProcInfo = (String)property.m_value;
				
			} else if (id == IDHelper.nameToID(URL_OUTPUTFILES).intValue() ) {
				m_outputSIFiles = (String)property.m_value;
				
			} else if (id == IDHelper.nameToID(URL_FILESARR).intValue() ) {
				m_outputFileArr = decodeStringArray((String)property.m_value);
			} else if (id == IDHelper.nameToID(URL_FSZARR).intValue() ) {
				m_outputFSizeArr = decodeStringArray((String)property.m_value);
			} else if (id == IDHelper.nameToID(URL_FSZDIRTY).intValue()) {
				m_outputFSizeDirtyFlag = "1".equals(property.m_value); 
			} else if (id == IDHelper.nameToID(URL_STATUS).intValue() ) {
				m_status = Long.valueOf((String)property.m_value);
			} else if (id == IDHelper.nameToID(URL_COOKIE).intValue() ) {
				m_cookie = (String)property.m_value;
			} else {
				//ignore invalid name
			}
		}
	}
	
	/**
	 * Builds "index=value" pairs with each value encoded, joins them with "&", then encodes the
	 * whole string once more. Example: ["x","y"] becomes "0=x&1=y" before the outer encode, and an
	 * empty list gives the encoding of "".
	 */
	private String encodeStringArray(ArrayList<String> i_strList) {
		String result = "";
		for (int i=0; i < i_strList.size(); i++) {
			result += Integer.toString(i)+QS_NAME_VAL_SEP+URLEncoder.encode(i_strList.get(i));
			if (i < (i_strList.size()-1)) {
				result += QS_PAIRS_SEP;
			}
		}
		return URLEncoder.encode(result);
	}
	
	/**
	 * Splits on "&" and keeps only each pair's value, in position order. The unpacker has already
	 * undone the outer encoding. The index on the left is not checked. Empty input gives an empty
	 * list.
	 */
	private ArrayList<String> decodeStringArray(String i_input) {
		ArrayList<String> result = new ArrayList<String>();
		// pos always points at the next "&" in what is left of the input, or is -1 when only the
		// last pair remains.
		int			  pos = i_input.indexOf(QS_PAIRS_SEP);
		while (i_input.length() > 0) {
			
			// Last (or only) pair: it is added and the input is emptied to end the loop.
			if ((pos == -1) && (i_input.length() > 0)) {
				result.add(getStringFromNVPair(i_input));
				i_input = "";
				continue;
			}
			
			// Example: for "0=x&1=y", pos is 3, so nvpair is "0=x", the rest is "1=y" with pos -1,
			// and the next pass adds "y", giving ["x","y"]. Two adjacent "&" yield an empty pair,
			// which adds "".
			String nvpair = i_input.substring(0, pos);
			
			// left side must contain the index
			i_input = i_input.substring(pos + 1);

			pos = i_input.indexOf(QS_PAIRS_SEP);

			result.add(getStringFromNVPair(nvpair));
		}
		return result;
	}

	/**
	 * Returns the decoded text after the first "=", so "0=x" gives "x"; input without "=" is
	 * returned whole and undecoded.
	 */
	private String getStringFromNVPair(String i_input) {
		int separatorPos = i_input.indexOf(QS_NAME_VAL_SEP);
		if (separatorPos == -1) {
			return i_input;
		}
		
		// Name value pair, we will extract the value.
		String encodedValue = i_input.substring(separatorPos + 1);
		return URLDecoder.decode(encodedValue);
	}

	
}
