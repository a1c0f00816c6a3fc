package com.torvevia.js.child;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystem;
import com.torvevia.js.processingsubsystem.shared.IProcessingSubsystemFactory;
import com.torvevia.js.processingsubsystem.shared.provided.IConfigHelper;
import com.torvevia.sdk.plugin.desktop.common.IConfiguredService;
import com.torvevia.sdk.plugin.desktop.common.INameValuePairs;
import com.torvevia.sdk.plugin.desktop.enterprisenode.IEnterpriseNode;
import com.crystaldecisions.celib.commandline.ArgsReader;
import com.crystaldecisions.enterprise.ocaframework.WireOb3Packer;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.plugin.desktop.server.IServer;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the processing subsystem's service, factory class name and classpath once at
 * construction, then hands out IProcessingSubsystem instances loaded through their own
 * URLClassLoader.
 */
public class ProcessingSubsystemHelper implements IConfigHelper {
	/**
	 * All three arguments are required; a null one throws NullPointerException and a missing "ns"
	 * argument throws IllegalArgumentException, so a constructed helper never has a null CMS name
	 * or token.
	 */
	public ProcessingSubsystemHelper(ArgsReader i_argsReader, String i_serverToken, String i_pssConfigUrl) {
		m_logger.info("constructing");
		
		if (null == i_argsReader) {
			m_logger.error("i_argsReader is null: cannot proceed with initialization.");
			// The throw helpers always throw, so the assignment after each null check runs only
			// for a non-null argument.
			throwNullPointerException(65176, "i_argsReader", "i_argsReader is null.", null);
		}
		m_argsReader = i_argsReader;
		
		if (null == i_serverToken) {
			m_logger.error("i_serverToken is null: cannot proceed with initialization.");
			throwNullPointerException(65176, "i_serverToken", "i_serverToken is null.", null);
		}
		m_serverToken = i_serverToken;
		
		if (null == i_pssConfigUrl) {
			m_logger.error("i_pssConfigUrl is null: cannot proceed with initialization.");
			throwNullPointerException(65176, "i_pssConfigUrl", "i_pssConfigUrl is null.", null);
		}
		m_pssServiceEdge = Utils.unpackPropertyBag(i_pssConfigUrl);
		
		m_pssServiceName = "";
		
		// initialize all "late binding" fields in this constructor
		m_cmsName = getCmsName(i_argsReader);
		if(null == m_cmsName || "".equals(m_cmsName)) {
			m_logger.error("Cannot retrieve CMS name from command line.");
			throwIllegalArgumentException(65177, "", "Cannot retrieve CMS name from RunJobInfo or command line.", null);
		}

		m_logger.info("Using Server Intelligence model settings for PSS info.");
		// m_pssServiceId is still 0 here, so this always reads SI_ID from the service edge; a
		// missing id yields 0 and is only logged, not thrown.
		m_pssServiceId = getPSSServiceId();
		// m_pssService is still null here, so the service is always looked up among the job
		// server's hosted services.
		m_pssService = initializePSSService(m_pssServiceId);
		m_pssFactoryClassName = initializePSSFactoryClassName();
		if (null == m_pssFactoryClassName ||  "".equalsIgnoreCase(m_pssFactoryClassName)) {
			m_logger.error("pssFactoryClassName is null or blank: cannot proceed with initialization.");
			throwIllegalArgumentException(65176, "pssFactoryClassName", "pssFactoryClassName is null or blank.", null);
		}
		// Null when the service lists no local files; getProcessingSubsystem needs a classpath.
		m_pssClasspathURLs = initializePSSClasspathURLs();
		if (null == m_pssClasspathURLs) {
			throwIllegalArgumentException(65176, "pssClasspathURLs", "pssClasspathURLs is null.", null);
		}
	}


	/**
	 * Loads the IProcessingSubsystemFactory through a class loader over the
	 * PSS classpath (factories are cached per classpath and factory class),
	 * sets it as the current thread's context class loader and returns a new
	 * IProcessingSubsystem from the factory.
	 * 
	 * @return a new IProcessingSubsystem, or null if the factory could not be loaded.
	 */
	public IProcessingSubsystem getProcessingSubsystem() {
		IProcessingSubsystem pssInstance = null;
		m_logger.info("start...");
		
		ClassLoader currentThreadCCL = Thread.currentThread().getContextClassLoader();
		ClassLoader currentClassCL = this.getClass().getClassLoader();
		m_logger.info("current thread ContextClassLoader[" + currentThreadCCL +
			"]; current class ClassLoader[" + currentClassCL + "].");

		URL[] pssClasspathURLs = getPSSClasspathURLs();
		
		String pssFactoryClassName = getPSSFactoryClassName();
		// The whole classpath plus the class name form the key, e.g.
		// "[file:/opt/pss/a.jar, file:/opt/pss/b.jar]" + "com.x.Factory".
		String pssFactoryKey = Arrays.toString(pssClasspathURLs) + pssFactoryClassName;
		IProcessingSubsystemFactory pssFactoryInstance = null;
		// Only the lookup and insert hold the lock; class loading and instantiation run outside it
		// so a slow load does not block other threads.
		synchronized(m_pssFactoryMap) {
			m_logger.info("searching for pssFactoryKey[" + pssFactoryKey + "].");
			pssFactoryInstance = m_pssFactoryMap.get(pssFactoryKey);
		}

		if (null == pssFactoryInstance) {
			m_logger.info("initializing class loader with parent class loader [" +
				currentClassCL + "]");
			// The parent is this class's loader, not the thread's context loader, so
			// IProcessingSubsystemFactory resolves to the same Class on both sides and the cast
			// below succeeds.
			URLClassLoader pssCL = new URLClassLoader(pssClasspathURLs, currentClassCL);
			
			m_logger.info("loading processing subsystem factory using pssCL[" + pssCL +
				"] with parentCL[" + pssCL.getParent() + "].");
			try {
				Class pssFactoryClass = pssCL.loadClass(pssFactoryClassName);
				pssFactoryInstance = (IProcessingSubsystemFactory)pssFactoryClass.newInstance();
				synchronized (m_pssFactoryMap) {
					m_logger.info("adding entry for pssFactoryKey[" + pssFactoryKey + "].");
					// Checked again under the lock: if another thread stored a factory meanwhile,
					// that one is used and the instance just built is discarded, so each key maps
					// to exactly one factory.
					IProcessingSubsystemFactory existingPssFactoryInstance
						= m_pssFactoryMap.get(pssFactoryKey);
					if (null == existingPssFactoryInstance) {
						m_pssFactoryMap.put(pssFactoryKey, pssFactoryInstance);
						m_logger.info("successfully added entry for pssFactoryKey["
							+ pssFactoryKey + "].");
					} else {
						pssFactoryInstance = existingPssFactoryInstance;
						m_logger.info("a different thread already added an entry for pssFactoryKey["
							+ pssFactoryKey + "].");
					}
				}
			} catch (ClassNotFoundException cnfe) {
				m_logger.error("failed to load processing subsystem factory: ClassNotFoundException: ", cnfe);
			} catch (IllegalAccessException iae) {
				m_logger.error("failed to load processing subsystem factory: IllegalAccessException: ", iae);
			} catch (InstantiationException ie) {
				m_logger.error("failed to load processing subsystem factory: Instantiation Exception: ", ie);
			} finally {
				// The loader stays open only while the map holds the factory it loaded.
				if (null == pssFactoryInstance || pssFactoryInstance.getClass().getClassLoader() != pssCL) {
					try {
						pssCL.close();
					} catch (IOException ioe) {
						m_logger.error("failed to close processing subsystem class loader: ", ioe);
					}
				}
			}
		}
		
		if (null != pssFactoryInstance) {
			//set the context class loader in the current thread accordingly
			currentThreadCCL = pssFactoryInstance.getClass().getClassLoader();
			m_logger.info("setting current thread ContextClassLoader[" + currentThreadCCL +
				"] with parentCL[" + currentThreadCCL.getParent() + "].");
			Thread.currentThread().setContextClassLoader(currentThreadCCL);
	
			m_logger.info("loading processing subsystem");
			pssInstance = pssFactoryInstance.newProcessingSubsystem();
			m_logger.info("successfully retrieved processing subsystem");
		}
		
		return pssInstance;
	}
	

	/**
	 * Gets the name of CMS that initiated the job
	 * 
	 * @param i_argsReader The command line arguments.
	 * @return The name of CMS initiating the job.
	 */
	private String getCmsName(ArgsReader i_argsReader) {
		return i_argsReader.getArg("ns");
	}


	/**
	 * Gets the id of the PSS service. If the ID has already been retrieved,
	 * returns the cached ID instead.
	 * 
	 * @return the id of the PSS service.
	 */
	private synchronized int getPSSServiceId() {
		int pssServiceId = m_pssServiceId;
		if (0 == pssServiceId) {
			pssServiceId = m_pssServiceEdge.getInt(PropertyIDs.SI_ID);
			if (0 == pssServiceId) {
				m_logger.error("PSS service id property is not present on the PSS service edge");
			}
		}
		return pssServiceId;
	}


	/**
	 * @return Returns a reference to the enterprise session for the server
	 */
	public synchronized IEnterpriseSession getServerEnterpriseSession() {
		m_logger.info("retrieving server enterprise session...");
		// The session is held in a static field, so the first successful logon is reused by every
		// instance; the class lock guards it, as instances on other threads share it.
		synchronized (ProcessingSubsystemHelper.class) {
			if (null == m_serverEnterpriseSession) {
				ISessionMgr mgr = null;
				try {
					mgr = CrystalEnterprise.getSessionMgr();
					// The logon token is the CMS name and the server token joined by "@", e.g. "cms1@"
					// followed by the token.
					m_serverEnterpriseSession = mgr.logonWithToken(m_cmsName
							+ LOGON_TOKEN_SEPARATOR + m_serverToken);
					m_logger.info("successfully retrieved server enterprise session.");
				} catch (SDKException sdke) {
					m_logger.error("failed to get server enterprise session: ", sdke);
					// The SDKException is rethrown as a NullPointerException carrying it as cause;
					// nothing is cached, so the next call tries to log on again.
					throwNullPointerException(65180,
							sdke.toString(),
							"Failed to get server enterprise session: [" + sdke.toString() + "].", sdke);
				}
			}
			return m_serverEnterpriseSession;
		}
	}

	/**
	 * Initializes and caches a reference to an IConfiguredService for the
	 * ProcessingSubsystem Service.
	 * If the object has already been initialized, this method immediately
	 * returns the previously initialized object.
	 * 
	 * @param i_pssServiceId ID of the PSS service to be retrieved.
	 * @return an IConfiguredService for the job server plugin.
	 */
	private synchronized IConfiguredService initializePSSService(int i_pssServiceId) {
		if (null == m_pssService) {
			IServer jobServer = getJobServer();
			
			try {
				// A missing service yields null here, not an exception; the null check below turns
				// that into a NullPointerException.
				IConfiguredService pssService = jobServer.getHostedServices().get(i_pssServiceId);
				if (null == pssService) {
					m_logger.error("pssService is null: cannot proceed with initialization.");
					throwNullPointerException(65183,
							m_pssServiceName, String.valueOf(i_pssServiceId),
							"pssService = null",
							"Failed to get service: name [" + m_pssServiceName +
								"], id [" + i_pssServiceId + "]. Reason: [service=null].", null);
				}
				return pssService;
			} catch (SDKException sdke) {
				m_logger.error("failed to get service: name ["
						+ m_pssServiceName + "], id [" + i_pssServiceId + "]. Reason: ", sdke);
				throwNullPointerException(65183,
					m_pssServiceName, String.valueOf(i_pssServiceId),
					"pssService = null",
					"Failed to get service: name [" + m_pssServiceName + "], id ["
						+ i_pssServiceId + "]. Reason: [" + sdke.toString() + "].", sdke);
			}
		}
		return m_pssService;
	}

	/**
	 * Gets the IConfiguredService for the PSS service.
	 * 
	 * @return an IConfiguredService for the job server plugin.
	 */
	private synchronized IConfiguredService getPSSService() {
		return m_pssService;
	}

	/**
	 * Gets the fully-qualified class name for the PSS factory class to
	 * be instantiated.
	 * 
	 * @return a String containing the fully-qualified class name for the PSS
	 * factory class to be instantiated.
	 */
	private synchronized String initializePSSFactoryClassName() {
		IConfiguredService pssService = getPSSService();
	
		// get the file_path execution property of the service
		return pssService.getExecProps().getFilePath();
	}
	
	/**
	 * Gets the fully-qualified class name for the PSS factory class to
	 * be instantiated.
	 * 
	 * @return a String containing the fully-qualified class name for the PSS
	 * factory class to be instantiated.
	 */
	public String getPSSFactoryClassName() {
		return m_pssFactoryClassName;
	}
	
	private synchronized URL[] initializePSSClasspathURLs() {
		// get the job server
		IServer jobServer = getJobServer();

		// get an IConfiguredService representing the job
		// server plugin (PSS is an extension to the job server)
		IConfiguredService pssService = getPSSService();
		
		// get the local_files property (array of classpath entries)
		String pssClasspathURLString = null;
		URL[] pssClasspathURLs = null;
		
		// get the classpath URL array from the job server configured service object
		// with placeholders still intact.
		try {
			// The annotation sits on the declaration because the raw collection's toArray result
			// is cast to String[].
			@SuppressWarnings("unchecked")
			String[] pssClasspathURLsArray = new String[0];
			pssClasspathURLsArray = (String[]) pssService.getLocalFiles().toArray(pssClasspathURLsArray);
			// No local files returns null instead of throwing.
			if (pssClasspathURLsArray.length < 1) {
				m_logger.error("pssClasspathURLs is null: cannot proceed with initialization.");
				return null;
			}
			
			// Placeholders come from the enterprise node hosting the job server.
			INameValuePairs placeholders = this.getPlaceholders(jobServer.getEnterpriseNodeID());
			Map<String, String> placeholderMap = placeholders.getMap();
			pssClasspathURLs = new URL[pssClasspathURLsArray.length];
			for(int k = 0; k < pssClasspathURLsArray.length; k++) {
				// expand the placeholders in the classpath entry
				pssClasspathURLString = expandPlaceholders(pssClasspathURLsArray[k], placeholderMap,
					'%', ExpandType.KEEP_PLACEHOLDER_TOKEN);
				// pssClasspathURLString is assigned before this call, so on MalformedURLException
				// it holds the expanded entry that failed.
				pssClasspathURLs[k] = new URL(pssClasspathURLString);
			}
		} catch(MalformedURLException mURLe) {
			m_logger.error("Cannot create PSS classpath url from "
				+ "Server Intelligence model parameter ["
				+ pssClasspathURLString + "]: cannot proceed with initialization: ",
				mURLe);
			throwIllegalArgumentException(65176,
				"pssClasspathURLs", "Cannot create PSS classpath url from "
				+ "Server Intelligence model parameter ["
				+ pssClasspathURLString + "]: cannot proceed with initialization: ",
				mURLe);
		}
		
		return pssClasspathURLs;
	}
	
	/**
	 * Gets the PSS classpath URLs to be used when instantiating
	 * the PSS class loader.
	 * 
	 * @return the PSS classpath URLs to be used when instantiating
	 * the PSS class loader.
	 */
	public URL[] getPSSClasspathURLs() {
		return m_pssClasspathURLs;
	}
	

	/**
	 * @return Returns an InfoStore reference
	 */
	@SuppressWarnings("deprecation")
	private synchronized IInfoStore getInfoStore() {
		if (null == m_infoStore) {
			IEnterpriseSession serverEnterpriseSession = getServerEnterpriseSession();
			try {
				m_infoStore = (IInfoStore)serverEnterpriseSession.getService("", "InfoStore");
			} catch (SDKException sdke) {
				m_logger.error("Failed to get InfoStore reference: ", sdke);
				throwNullPointerException(65181,
						sdke.toString(),
						"Failed to get InfoStore: [" + sdke.toString() + "].", sdke);
			}
		}
		return m_infoStore;
	}
	/**
	 * @return Returns a reference to the job server
	 */
	private synchronized IServer getJobServer() {
		if (null == m_jobServer) {
			String friendlyName = m_argsReader.getArg("name", "Unknown");
			// escape single quotes so the name stays inside the string literal
			String queryName = (null == friendlyName) ? null : friendlyName.replace("'", "''");
			IInfoStore infoStore = getInfoStore();
			try {
				IInfoObjects jobServers = infoStore.query("select si_hosted_services, " +
					"si_enterprisenode from ci_systemobjects, ci_appobjects, ci_infoobjects " +
					"where (si_obtype = 16) and (si_friendly_name = '" + queryName + "')");
				int nJobServers = jobServers.size();
				// Exactly one match is required; zero or several throw NullPointerException with
				// the count in the message.
				if (nJobServers == 1) {
					m_jobServer = (IServer) jobServers.get(0);
				} else {
					if (nJobServers > 1) {
						m_logger.error("CMS has [" + nJobServers + "] job servers with the name [" + friendlyName + "]");
					} else {
						m_logger.error("failed to retrieve job server with the name [" + friendlyName + "]");
					}
					throwNullPointerException(65184,
							friendlyName, String.valueOf(nJobServers),
							"Failed to get job server: [" + friendlyName + "]. Reason: ["
							+ nJobServers + "].", null);
				}
			} catch (SDKException sdke) {
				m_logger.error("failed to get job server: [" + friendlyName
						+ "]. Reason: ", sdke);
				throwNullPointerException(65184,
						friendlyName, sdke.toString(),
						"Failed to get job server: [" + friendlyName + "]. Reason: ["
						+ sdke.toString() + "].", sdke);
			}
		}
		return m_jobServer;
	}


	/**
	 * Gets the placeholders of the enterprise node with the given id.
	 * Placeholder information is cached; once retrieved, every later
	 * invocation of this method returns the same result.
	 * 
	 * @return the name/value pairs mapping placeholder names to placeholder values.
	 */
	private synchronized INameValuePairs getPlaceholders(int i_enterpriseNodeId) {
		// The cache ignores i_enterpriseNodeId once filled, so a later call with a different id
		// returns the first node's placeholders.
		if (null == m_placeholders) {
			IInfoStore infoStore = getInfoStore();
			try {
				IInfoObjects enterpriseNodes = infoStore.query("select si_placeholders " +
						"from ci_systemobjects, ci_appobjects, ci_infoobjects where (si_parentid = 59) " +
						"and (si_id = " + i_enterpriseNodeId + ")");
				int nEnterpriseNodes = enterpriseNodes.size();
				if (nEnterpriseNodes == 1) {
					IEnterpriseNode enterpriseNode = (IEnterpriseNode) enterpriseNodes.get(0);
					m_placeholders = enterpriseNode.getPlaceholders();
				} else {
					if (nEnterpriseNodes > 1) {
						m_logger.error("CMS has ["
							+ nEnterpriseNodes
							+ "] enterprise nodes with the id ["
							+ i_enterpriseNodeId + "]");
					} else {
						m_logger.error("failed to retrieve enterprise node with the id ["
								+ i_enterpriseNodeId + "]");
					}
					throwNullPointerException(65185,
							String.valueOf(i_enterpriseNodeId),
							String.valueOf(nEnterpriseNodes),
							"Failed to get placeholders for enterprise node id: ["
							+ i_enterpriseNodeId + "]. Reason: ["
							+ nEnterpriseNodes + "].", null);
				}
			} catch (SDKException sdke) {
				m_logger.error("Failed to get placeholders for enterprise node id: ["
						+ i_enterpriseNodeId + "]. Reason: ", sdke);
				throwNullPointerException(65185,
						String.valueOf(i_enterpriseNodeId),
						sdke.toString(),
						"Failed to get placeholders for enterprise node id: ["
						+ i_enterpriseNodeId + "]. Reason: [" + sdke.toString() + "].", sdke);
			}
		}
		return m_placeholders;
	}
	

	/**
	 * @return Returns the processing subsystem's config info
	 */
	public IProperties getProcessingConfig() {
		return m_pssServiceEdge.getProperties(PropertyIDs.SI_PROCESSING_CONFIG, false);
	}

	/**
	 * @return Returns the processing subsystem's config info in WireOb3 form
	 */
	public String getProcessingConfigResult() {
		int clearMask = 0x20000000;
		WireOb3Packer wireOb3Packer = new WireOb3Packer();
		// The cast requires the service edge to be an SDKPropertyBag; any other IProperties throws
		// ClassCastException.
		return wireOb3Packer.pack((SDKPropertyBag) m_pssServiceEdge, 0, 0, true, clearMask, 0);
	}

	/**
	 * Options for controlling the result of an expandPlaceholders operation if
	 * a token has no value in the placeholder map.
	 */
	public static enum ExpandType {
		RETURN_NULL, USE_EMPTY_STRING, KEEP_PLACEHOLDER_TOKEN
	}

	/**
	 * Attempts to expand an input string containing placeholders/tokens of
	 * the form <placeholder_char>token<placeholder_char> (e.g. "%token%") by
	 * replacing the tokens with their actual values in a passed-in HashMap.
	 * 
	 * @param i_inputString
	 *            specifies the input string to be expanded.
	 * @param i_placeholderMap
	 *            a HashMap containing mappings of tokens to their actual values.
	 * @param i_placeholderChar
	 *            the character used to delimit tokens, e.g. '%'
	 *            (e.g. %my_token%).
	 * @param i_expandType
	 *            the type of expansion to do. If a particular token is not
	 *            found within the hash table, this parameter controls the
	 *            return value of this method--null, an empty string, or
	 *            placeholders intact.
	 * @return the output string with placeholders replaced with their actual values.
	 */
	private String expandPlaceholders(String i_inputString, Map<String, String> i_placeholderMap,
			char i_placeholderChar, ExpandType i_expandType) {

		// A '\0' delimiter yields null, not the input string.
		if(i_placeholderChar == '\0') {
			return null; // no placeholders
		}

		// Null or empty input is returned unchanged before any delimiter search.
		if(i_inputString == null || i_inputString.length() == 0) {
			return i_inputString;
		}

		StringBuilder resultStringBuilder = new StringBuilder();
		int currentIndex = 0;

		// Example: "%ROOT%/lib/a.jar" with ROOT mapped to "file:/opt" gives "file:/opt/lib/a.jar".
		while(true) {
			// Find the index of the next placeholder char, starting from index
			// currentIndex
			int index1 = i_inputString.indexOf(i_placeholderChar, currentIndex);

			if (index1 == -1) {
				// No more placeholders, copy the rest of the string to the
				// return and we are done.
				resultStringBuilder.append(i_inputString.substring(currentIndex));
				break;
			}

			// Find the index of the *next* placeholder char
			int index2 = i_inputString.indexOf(i_placeholderChar, index1 + 1);

			// A lone trailing delimiter is copied literally, e.g. "a%b" stays "a%b".
			if (index2 == -1) {
				// No more placeholders, copy the rest of the string to the
				// return and we are done.
				resultStringBuilder.append(i_inputString.substring(currentIndex));
				break;
			}

			// At this point, we already appended everything up to
			// currentIndex, and index1 is < index2
			if(index2 == index1 + 1) {
				// We have two consecutive placeholder chars, 
				// append everything before index1 to the return, and append
				//   a single placeholder char.
				resultStringBuilder.append(i_inputString.substring(currentIndex, index1));
				resultStringBuilder.append(i_placeholderChar);

				currentIndex = index2 + 1;
				continue;
			}

			// Pull out the token name, basically the stuff between the
			// delimiters
			String placeholder = i_inputString.substring(index1 + 1, index2);
			String value = null;

			if(i_placeholderMap != null) {
				value = i_placeholderMap.get(placeholder);
			}

			// A null map treats every token as missing, so the expand type alone decides the
			// result.
			if(value == null) {
				// Couldn't find the value try using the i_expandType to see if we
				// can place some kind of default to make the final result usable.
				switch(i_expandType) {
				case USE_EMPTY_STRING:
					// Strip out the placeholder--SIMPLY append nothing
					value = "";
					break;
				case KEEP_PLACEHOLDER_TOKEN:
					// No matter what copy the placeholder over so that future
					// expansions can still try to replace it with the correct
					// info.
					value = i_placeholderChar + placeholder + i_placeholderChar;
					break;
				case RETURN_NULL:
				default:
					// With RETURN_NULL any missing token discards the whole partial result.
					return null;
				}
			}

			// Found either a valid replacement or used a default replacement.
			// Append everything up to the first placeholder, and then append
			// the replacement or default into the output, and continue after
			// the next delimiter, index2.
			resultStringBuilder.append(i_inputString.substring(currentIndex, index1));
			// The value is appended as is and not rescanned, so delimiters inside a value are
			// never expanded.
			resultStringBuilder.append(value);
			currentIndex = index2 + 1;
		}

		return resultStringBuilder.toString();
	}


	/**
	 * Throws a NullPointerException with the given message having the i_cause as cause. 
	 * 
	 * @param i_resourceId resource id (currently unused)
	 * @param i_reason reason for the exception (currently unused)
	 * @param i_message the detailed message for the exception
	 * @param i_cause the cause for the exception
	 */
	private void throwNullPointerException(int i_resourceId, String i_reason,
		String i_message, Throwable i_cause) {
		// Each throw helper always throws; the resource id and substitution list do not reach the
		// exception, only the message and cause do.
		ArrayList<String> substitutionStrings = new ArrayList<String>();
		substitutionStrings.add(i_reason);
		NullPointerException npe = new NullPointerException(i_message);
		if (null != i_cause) {
			npe.initCause(i_cause);
		}
		throw npe;
	}
	/**
	 * Throws a NullPointerException with the given message having the i_cause as cause. 
	 * 
	 * @param i_resourceId resource id (currently unused)
	 * @param i_substitutionString substitutionString for the exception
	 * @param i_reason reason for the exception (currently unused)
	 * @param i_message the detailed message for the exception
	 * @param i_cause the cause for the exception
	 */
	private void throwNullPointerException(int i_resourceId, String i_substitutionString,
		String i_reason, String i_message, Throwable i_cause) {
		ArrayList<String> substitutionStrings = new ArrayList<String>();
		substitutionStrings.add(i_substitutionString);
		substitutionStrings.add(i_reason);
		NullPointerException npe = new NullPointerException(i_message);
		if (null != i_cause) {
			npe.initCause(i_cause);
		}
		throw npe;
	}
	/**
	 * Throws a NullPointerException with the given message having the i_cause as cause. 
	 * 
	 * @param i_resourceId resource id (currently unused)
	 * @param i_substitutionString1 substitutionString1 for the exception
	 * @param i_substitutionString2 substitutionString2 for the exception
	 * @param i_reason reason for the exception (currently unused)
	 * @param i_message the detailed message for the exception
	 * @param i_cause the cause for the exception
	 */
	private void throwNullPointerException(int i_resourceId, String i_substitutionString1,
		String i_substitutionString2, String i_reason, String i_message, Throwable i_cause) {
		ArrayList<String> substitutionStrings = new ArrayList<String>();
		substitutionStrings.add(i_substitutionString1);
		substitutionStrings.add(i_substitutionString2);
		substitutionStrings.add(i_reason);
		NullPointerException npe = new NullPointerException(i_message);
		if (null != i_cause) {
			npe.initCause(i_cause);
		}
		throw npe;
	}


	/**
	 * Throws a IllegalArgumentException with the given parameters. 
	 * 
	 * @param i_resourceId resource id (currently unused)
	 * @param i_reason reason for the exception (currently unused)
	 * @param i_message the detailed message for the exception
	 * @param i_cause the cause for the exception
	 */
	private void throwIllegalArgumentException(int i_resourceId, String i_reason,
		String i_message, Throwable i_cause) {
		ArrayList<String> substitutionStrings = new ArrayList<String>();
		substitutionStrings.add(i_reason);
		IllegalArgumentException iae = null;
		if (null != i_cause) {
			iae = new IllegalArgumentException(i_message, i_cause);
		} else {
			iae = new IllegalArgumentException(i_message);
		}
		throw iae;
	}
	/**
	 * Throws a IllegalArgumentException with the given parameters.  
	 * 
	 * @param i_resourceId resource id (currently unused)
	 * @param i_substitutionString substitutionString for the exception
	 * @param i_reason reason for the exception (currently unused)
	 * @param i_message the detailed message for the exception
	 * @param i_cause the cause for the exception
	 */
	private void throwIllegalArgumentException(int i_resourceId, String i_substitutionString,
		String i_reason, String i_message, Throwable i_cause) {
		ArrayList<String> substitutionStrings = new ArrayList<String>();
		substitutionStrings.add(i_substitutionString);
		substitutionStrings.add(i_reason);
		IllegalArgumentException iae = null;
		if (null != i_cause) {
			iae = new IllegalArgumentException(i_message, i_cause);
		} else {
			iae = new IllegalArgumentException(i_message);
		}
		throw iae;
	}


	/**
	 * Throws a IllegalStateException with the given parameters. 
	 * 
	 * @param i_resourceId resource id (currently unused)
	 * @param i_reason reason for the exception (currently unused)
	 * @param i_message the detailed message for the exception
	 * @param i_cause the cause for the exception
	 */
	private void throwIllegalStateException(int i_resourceId, String i_reason, String i_message, Throwable i_cause) {
		ArrayList<String> substitutionStrings = new ArrayList<String>();
		substitutionStrings.add(i_reason);
		IllegalStateException ise = null;
		if (null != i_cause) {
			ise = new IllegalStateException(i_message, i_cause);
		} else {
			ise = new IllegalStateException(i_message);
		}
		throw ise;
	}

	private final static String LOGON_TOKEN_SEPARATOR = "@";

	/**
	 * These caches are static: set once per class loader and shared by every instance, whatever
	 * arguments later instances receive.
	 */
	private static IEnterpriseSession m_serverEnterpriseSession = null;
	private static IInfoStore m_infoStore = null;
	private static IServer m_jobServer = null;
	private static INameValuePairs m_placeholders = null;

	private final ArgsReader m_argsReader;

	private final String m_cmsName;
	private final String m_serverToken;
	private final IProperties m_pssServiceEdge;

	private final String m_pssServiceName;
	private final int m_pssServiceId;
	private final IConfiguredService m_pssService;
	private final String m_pssFactoryClassName;
	private final URL[] m_pssClasspathURLs;
	
	/**
	 * Guarded by synchronizing on the map itself; entries are never removed, so each factory and
	 * its class loader stay reachable as long as this class is loaded.
	 */
	private static HashMap<String, IProcessingSubsystemFactory> m_pssFactoryMap =
		new HashMap<String, IProcessingSubsystemFactory>();

	private ILogger m_logger = LoggerManager.getLogger(ProcessingSubsystemHelper.class);
}
