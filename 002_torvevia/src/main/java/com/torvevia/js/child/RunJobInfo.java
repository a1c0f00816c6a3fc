/*
 * Wraps the packed property string that describes one job run. The constructor unpacks it into a
 * PropertyBag, reads the plain string properties into fields and unpacks each nested bag string
 * with Utils.unpackPropertyBag. The original string is cached as the packed form.
 * setDestinationInfo and setInfoObjectInfo write the repacked nested bag back into the main bag
 * and clear the cache, so the next getURL rebuilds the string through makeURL. System info, plugin
 * info and rights URLs stay as raw strings in the bag and are copied through unchanged.
 */
package com.torvevia.js.child;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.crystaldecisions.celib.properties.ObURLPacker;
import com.crystaldecisions.celib.properties.ObURLUnpacker;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.celib.properties.URLEncoder;

public class RunJobInfo
{
	/* property name constants */

	private static final String PROCESSINGINFO_URL = "SchedUrl";

	private static final String INPUT_DIR = "InputDir";

	private static final String OUTPUT_DIR = "OutputDir";

	private static final String SCHEDULER_COOKIE = "Cook";

	private static final String DESTINATIONINFO_URL = "DestUrl";

	private static final String ALERT_DESTINATIONINFO_URL = "AlertDestUrl";

	private static final String SYSTEMINFO_URL = "SysInfoUrl";

	private static final String INFOOBJECTINFO_URL = "IObjUrl";

	private static final String INFOOBJECTPLUGININFO_URL = "IObjPUrl";

	private static final String OBJECT_ID = "Id";

	private static final String REQ_TRACE = "RT";

	private static final String SYSTEM_RIGHTS_URL = "SRUrl";

	private static final String PLUGIN_RIGHTS_URL = "PRUrl";

	private static final String LOGON_TOKEN = "LogonToken";

	private static final String SERVER_TOKEN = "ServerToken";

	// Properties for email notification
	private static final String EMAIL_NOTIFY_SUCCESS_DEST_URL = "EmailNotifySuccessDestUrl"; 

	// Properties for email notification
	private static final String EMAIL_NOTIFY_FAIL_DEST_URL = "EmailNotifyFailDestUrl"; 
	
	// Properties for audit  
	private static final String AUDIT_NOTIFICATION_MASK = "AuditNotifyMask";

    // Property for submitter ID 
    private static final String SUBMITTER_ID = "SubmitterId"; 

	/* Property bag that contains all properties */
	private final PropertyBag m_runJobInfo;

	/**
	 * Cached packed form of this object; null means a setter has changed data since the last pack,
	 * so getURL() must rebuild it.
	 */
	private String m_propertyString;
	
	private final PropertyBag m_processingInfo;

	private final String m_inputDir;

	private final String m_outputDir;

	private final String m_schedulerCookie;

	/**
	 * Not final because setDestinationInfo replaces it.
	 */
	private PropertyBag m_destinationInfo;
	
	private final PropertyBag m_alertNotificationInfo;

	/**
	 * Not final because setInfoObjectInfo replaces it.
	 */
	private PropertyBag m_infoObjectInfo;
	
	private final String m_objectID;

	private final String m_reqTrace;
	
	private final String m_logonToken;

	private final String m_serverToken;

	private final PropertyBag m_emailNotificationForSuccessInfo;
	
	private final PropertyBag m_emailNotificationForFailureInfo;
	
	private final int m_auditNotificationMask;

	private final String m_submitterID;

	/**
	 * A null string is logged and rejected with NullPointerException. The logger is usable here
	 * because field initializers run before the constructor body.
	 */
	public RunJobInfo(String i_propertyString)
	{
		/* Unpack raw property string into bag */
		if (null == i_propertyString)
		{
			m_runJobInfo = null;
			m_logger.error("i_propertyString is null: cannot initialize run job info.");
			throw new NullPointerException("i_propertyString is null: cannot initialize run job info.");
		}

		// Until a setter runs, getURL() returns this input exactly as given rather than a repacked
		// copy.
		m_propertyString = i_propertyString;
		
		final ObURLUnpacker urlUnpacker = new ObURLUnpacker();
		urlUnpacker.initialize(i_propertyString);
		final PropertyBag runJobInfo = new PropertyBag();
		runJobInfo.unpack(urlUnpacker);
		m_runJobInfo = runJobInfo;

		// fill out all properties from unpacked bag
		m_processingInfo = getPropertyBag(PROCESSINGINFO_URL);
		m_inputDir = m_runJobInfo.getString(INPUT_DIR);
		m_outputDir = m_runJobInfo.getString(OUTPUT_DIR);
		m_schedulerCookie = m_runJobInfo.getString(SCHEDULER_COOKIE);

		m_destinationInfo = getPropertyBag(DESTINATIONINFO_URL);
		m_alertNotificationInfo = getPropertyBag(ALERT_DESTINATIONINFO_URL);
		m_infoObjectInfo = getPropertyBag(INFOOBJECTINFO_URL);
		m_objectID = m_runJobInfo.getString(OBJECT_ID);
		m_reqTrace = m_runJobInfo.getString(REQ_TRACE);
		m_logonToken = m_runJobInfo.getString(LOGON_TOKEN);
		m_serverToken = m_runJobInfo.getString(SERVER_TOKEN);

		m_emailNotificationForSuccessInfo = getPropertyBag(EMAIL_NOTIFY_SUCCESS_DEST_URL);
		m_emailNotificationForFailureInfo = getPropertyBag(EMAIL_NOTIFY_FAIL_DEST_URL);
		
		// Construction fails with NumberFormatException if the audit mask is missing or not a
		// decimal integer.
		m_auditNotificationMask = Integer.parseInt(m_runJobInfo.getString(AUDIT_NOTIFICATION_MASK));
		
	    // Property for submitter ID 
		m_submitterID = m_runJobInfo.getString(SUBMITTER_ID); 
	}
	
	/**
	 * Returns the packed form and may repack it first, refreshing the cache as a side effect.
	 */
	public String toString()
	{
		return getURL();
	}
	
	/**
	 * Note: this does not check whether destination info actually contains any
	 * destinations to write to. It only checks whether the unpacked destination
	 * info bag is non-empty.
	 * 
	 * @return true if destination info was specified.
	 */
	public boolean hasDestinationInfo()
	{
		return !m_destinationInfo.isEmpty();
	}

	public PropertyBag getDestinationInfo()
	{
		return m_destinationInfo;
	}
	
	/**
	 * Keeps the field and the packed string in m_runJobInfo in step, because makeURL reads nested
	 * bags from that string and not from this field. This call packs with false, while
	 * setInfoObjectInfo passes true.
	 */
	public void setDestinationInfo(PropertyBag i_destinationInfo)
	{
		m_destinationInfo = i_destinationInfo;
		m_runJobInfo.setProperty(DESTINATIONINFO_URL, Utils.packPropertyBag(m_destinationInfo, false));
		m_propertyString = null;
	}
	
	public boolean hasAlertNotificationInfo()
	{
		return !m_alertNotificationInfo.isEmpty();
	}
	
	public PropertyBag getAlertNotificationInfo()
	{
		return m_alertNotificationInfo;
	}
	
	public boolean hasEmailNotificationForSuccessInfo()
	{
		return !m_emailNotificationForSuccessInfo.isEmpty();
	}
	
	public boolean hasEmailNotificationForFailureInfo()
	{
		return !m_emailNotificationForFailureInfo.isEmpty();
	}
	
	/**
	 * @return true if any audit notification bit is set in the mask.
	 */
	public boolean hasAuditNotificationInfo()
	{
		return ( m_auditNotificationMask != 0 );
	}
	
	public int getAuditNotificationMask()
	{
		return m_auditNotificationMask;
	}
	
	public String getObjectID()
	{
		return m_objectID;
	}
	
	public String getSchedulerCookie()
	{
		return m_schedulerCookie;
	}
	
	public String getLogonToken()
	{
		return m_logonToken;
	}
	
	public String getServerToken()
	{
		return m_serverToken;
	}
		
	public String getInputDir()
	{
		return m_inputDir;
	}
	
	public String getOutputDir()
	{
		return m_outputDir;
	}
	
	public PropertyBag getInfoObjectInfo()
	{
		return m_infoObjectInfo;
	}
	
	public void setInfoObjectInfo(PropertyBag i_infoObjectInfo)
	{
		m_infoObjectInfo = i_infoObjectInfo;
		m_runJobInfo.setProperty(INFOOBJECTINFO_URL, Utils.packPropertyBag(m_infoObjectInfo,true));
		m_propertyString = null;
	}
	
	public PropertyBag getProcessingInfo()
	{
		return m_processingInfo;
	}

	public String getSubmitterID()
    {
	    return m_submitterID;
    }

	public String getURL()
	{
		// Repacks only when the cache has been cleared; otherwise the cached string is returned.
		return getURL(m_propertyString == null);
	}

	/**
	 * Passing true forces a rebuild even when a cached string exists, and the result replaces the
	 * cache.
	 */
	public String getURL(boolean i_repackString)
	{
		if (i_repackString)
			m_propertyString = makeURL();
		
		return m_propertyString;
	}

	/**
	 * Builds a fresh bag in which every value is URL-encoded. Simple values come from the fields,
	 * and nested bags come from their string form in m_runJobInfo. Changes made directly to a bag
	 * returned by a getter therefore reach the output only after that bag is written back through
	 * setDestinationInfo or setInfoObjectInfo.
	 */
	private String makeURL()
	{
		final ObURLPacker urlPacker = new ObURLPacker();

		final PropertyBag runJobInfo = new PropertyBag();
		runJobInfo.setProperty(PROCESSINGINFO_URL, URLEncoder.encode(m_runJobInfo.getString(PROCESSINGINFO_URL)));
		runJobInfo.setProperty(INPUT_DIR, URLEncoder.encode(m_inputDir));
		runJobInfo.setProperty(OUTPUT_DIR, URLEncoder.encode(m_outputDir));
		runJobInfo.setProperty(SCHEDULER_COOKIE, URLEncoder.encode(m_schedulerCookie));
		runJobInfo.setProperty(DESTINATIONINFO_URL, URLEncoder.encode(m_runJobInfo.getString(DESTINATIONINFO_URL)));
		runJobInfo.setProperty(ALERT_DESTINATIONINFO_URL, URLEncoder.encode(m_runJobInfo.getString(ALERT_DESTINATIONINFO_URL)));
		runJobInfo.setProperty(SYSTEMINFO_URL, URLEncoder.encode(m_runJobInfo.getString(SYSTEMINFO_URL)));
		runJobInfo.setProperty(INFOOBJECTINFO_URL, URLEncoder.encode(m_runJobInfo.getString(INFOOBJECTINFO_URL)));
		runJobInfo.setProperty(INFOOBJECTPLUGININFO_URL, URLEncoder.encode(m_runJobInfo.getString(INFOOBJECTPLUGININFO_URL)));
		runJobInfo.setProperty(OBJECT_ID, URLEncoder.encode(m_objectID));
		runJobInfo.setProperty(REQ_TRACE, URLEncoder.encode(m_reqTrace));
		runJobInfo.setProperty(SYSTEM_RIGHTS_URL, URLEncoder.encode(m_runJobInfo.getString(SYSTEM_RIGHTS_URL)));
		runJobInfo.setProperty(PLUGIN_RIGHTS_URL, URLEncoder.encode(m_runJobInfo.getString(PLUGIN_RIGHTS_URL)));
		runJobInfo.setProperty(LOGON_TOKEN, URLEncoder.encode(m_logonToken));
		runJobInfo.setProperty(SERVER_TOKEN, URLEncoder.encode(m_serverToken));
		runJobInfo.setProperty(EMAIL_NOTIFY_SUCCESS_DEST_URL, URLEncoder.encode(m_runJobInfo.getString(EMAIL_NOTIFY_SUCCESS_DEST_URL)));
		runJobInfo.setProperty(EMAIL_NOTIFY_FAIL_DEST_URL, URLEncoder.encode(m_runJobInfo.getString(EMAIL_NOTIFY_FAIL_DEST_URL)));
		runJobInfo.setProperty(AUDIT_NOTIFICATION_MASK, URLEncoder.encode(Integer.toString(m_auditNotificationMask)));
		runJobInfo.setProperty(SUBMITTER_ID, URLEncoder.encode(m_submitterID)); 
		
		return urlPacker.pack(runJobInfo, 0, 0, false);
	}

	/**
	 * Reads the nested bag's packed string from the main bag and unpacks it into its own
	 * PropertyBag.
	 */
	private PropertyBag getPropertyBag(String i_propertyBagUrlKey)
	{
		final String propertyBagUrl = m_runJobInfo.getString(i_propertyBagUrlKey);
		return Utils.unpackPropertyBag(propertyBagUrl);
	}
	
	private final ILogger m_logger = LoggerManager.getLogger(RunJobInfo.class);
}
