package com.torvevia.js.processingsubsystem.procreport;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStoreFactory;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to build a OpenDocument URL.
 *  
 */
public class OpenDocHelper
{
    private static final ILogger LOG = LoggerManager.getLogger(OpenDocHelper.class.getName());
    
    private static Map<String, String> m_viewerURLs = null;
    private static final String NO_VIEWER_URL_PROPERTY = "OpenDocHelper.NoViewerURLProperty";
    public static final String OPENDOC_URL_DEF;
    
    /*
     * Find the default opendocument URL
     */
    static 
    {
        String hostName = "localhost";

        try
        {
            // Any UnknownHostException is swallowed, so class loading never fails here. The
            // default URL then points to localhost.
            hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException ex)
        {
            // We default to 'localhost' host name in default URL
        }

        // %SI_CUID% is a token that expandViewerURL replaces with the object's URL-encoded SI_CUID
        // property.
        OPENDOC_URL_DEF = "http://" + hostName
                + ":8080/OpenDocument/opendoc/openDocument.jsp?sIDType=CUID&iDocID=%SI_CUID%";
        
        // Shared static cache keyed by "progId@clusterName". It lives for the lifetime of the
        // class and is never cleared.
        m_viewerURLs = new HashMap<String, String>();
    }

    /**
     * Builds a URL (parameterized with the passed in object) 
     * to open the specified document.
     * 
     * @param session the SDK session
     * @param obj the InfoObject associated with the document to open
     * @return the expanded viewer URL
     */
    public static String buildURL(ISecuritySession session, IInfoObject obj)
    {
        String viewerURL = getViewerURL(session, obj);
        return expandViewerURL(viewerURL, obj);
    }
    
    /**
     * Get the viewer URL that needs to be used to open the specified document.
     * The viewer URL is taken from the cache, and if not present, it will be read from 
     * the InfoStore. If not there either, then the default OPENDOC_URL_DEF will be returned.
     * 
     * @param session the SDK session
     * @param obj the InfoObject associated with the document to open
     * @return the viewer URL, or OPENDOC_URL_DEF if the SI_VIEWER_URL property cannot be found.
     */
    public static String getViewerURL(ISecuritySession session, IInfoObject obj)
    {
        // get the viewer URL property for the object type
        String viewerURLProperty = getViewerURLProperty(session, obj);

        String viewerURLDef = OPENDOC_URL_DEF;

        // A missing or empty configured URL falls back to the default. A value cached as an empty
        // string after trimming lands here too.
        if ((viewerURLProperty != null) && (!viewerURLProperty.isEmpty()))
        {
            viewerURLDef = viewerURLProperty;
        }

        return viewerURLDef;
    }
    
    /**
     * Lookup the viewer URL in our internal cache first. If not there, then look in the database for a cluster 
     * specific viewer URL. If found, add it to the cache and return it. If not found, add a 'NO_VIEWER_URL_PROPERTY' 
     * placeholder in the cache, and return null.
     * 
     * @param session the SDK session
     * @param obj the InfoObject for whose type we need to find a viewer URL
     * @return the viewer URL or null if the SI_VIEWER_URL property cannot be found.
     */
    private static synchronized String getViewerURLProperty(ISecuritySession session, IInfoObject obj)
    {
        String progId = "";

        try
        {
            progId = obj.getProgID();
        }
        // If we can't get the Prog ID, we might as well stop right here
        catch (SDKException ex)
        {
            // Nothing is cached when the prog ID cannot be read, so the next call retries.
            return null;
        }
        
        String clusterName = session.getClusterName();
        // Keyed by cluster as well as type, so sessions on different clusters do not share
        // entries.
        String cacheKey = progId + "@" + clusterName;
        String cachedViewerURL = m_viewerURLs.get(cacheKey);
        
        // If we already have a cached result for this progId and cluster name, then return it.
        if (cachedViewerURL != null)
        {
            // if we have cached that there was no viewer URL for this progId, return null
            if (cachedViewerURL == NO_VIEWER_URL_PROPERTY)
            {
                return null;
            }
            return cachedViewerURL;
        }
        
        LOG.debug("Did not find cached viewer URL for object of type " + progId);

        try
        {
            // get the InfoStore for the session
            IInfoStore infoStore = (IInfoStore) InfoStoreFactory.getFactory().makeOCCA("", session);

            // search for the system object named after the prog ID
            StringBuffer sbQuery = new StringBuffer("SELECT SI_VIEWER_URL FROM CI_SYSTEMOBJECTS WHERE SI_NAME = '");
            sbQuery.append(progId);
            sbQuery.append("' AND SI_PARENTID = '");
            sbQuery.append( 27);
            sbQuery.append("'");
            
            IInfoObjects urlObjects = infoStore.query(sbQuery.toString());
            
            if (urlObjects.size() > 0)
            {
                // Only the first matching system object is used.
                IInfoObject urlObject = (IInfoObject) urlObjects.get(0);
                IProperty viewerURLProperty = urlObject.properties().getProperty(PropertyIDs.SI_VIEWER_URL);
                
                if (viewerURLProperty != null)
                {
                    String val = (String) viewerURLProperty.getValue();
                    
                    if (val != null)
                    {
                        // The value is trimmed before caching, so later hits return the trimmed
                        // form.
                        val = val.trim();
                        m_viewerURLs.put(cacheKey, val);
                        
                        return val;
                    }
                }
            }
            
            LOG.warn("Did not find viewer URL in the InfoStore for object of type " + progId);
            
            // Add an entry in the cache to prevent offending reads. This will avoid hitting the InfoStore again.
            m_viewerURLs.put(cacheKey, NO_VIEWER_URL_PROPERTY);
        }
        catch (SDKException ex)
        {
            // An error occurred while trying go get the viewer URL in the InfoStore
            LOG.warn("An error occurred while attempting to retrieve viewer URL in the InfoStore."); 
        }
        
        // An SDKException leaves no cache entry, so the next call queries the InfoStore again.
        return null;
    }

    /**
     * Fills the passed in viewer URL with the values from the source object properties.
     * 
     * @param viewerURL the URL to process
     * @param obj the IInfoObject to pick the property values from
     * @return the expanded viewer URL
     */
    public static String expandViewerURL(String viewerURL, IInfoObject obj)
    {
        StringBuffer expandedViewerURL = new StringBuffer();
        // The -1 limit keeps trailing empty strings. Otherwise a URL ending in "%" would lose its
        // final segment and the token count would shift. Odd indexes are token candidates; even
        // indexes are literal text.
        String[] splits = viewerURL.split("%", -1);

        if (splits.length > 0)
        {
            expandedViewerURL.append(splits[0]);
        }

        // Example: "x?id=%SI_CUID%" splits to ["x?id=", "SI_CUID", ""]. With SI_CUID set to "A b",
        // the result is "x?id=A+b".
        int currentSplit = 1;

        while (currentSplit < splits.length - 1)
        {
            IProperty property = obj.properties().getProperty(splits[currentSplit]);
            String propertyString = null;

            // Replaces a %PROPERTY% token with the URL-encoded property value
            if ((property != null) && (!property.isContainer()))
            {
                Object propertyValue = property.getValue();

                if (propertyValue != null)
                {
                    try
                    {
                        propertyString = URLEncoder.encode(propertyValue.toString(),"UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // If the value cannot be UTF-8 encoded (not supposed to ever happen), then 
                        // the token is kept as is
                    }
                }
            }
            if (propertyString != null)
            {
                expandedViewerURL.append(propertyString);
                // A resolved token consumes the segment after it, which is the literal text
                // following its closing "%".
                currentSplit++;
                expandedViewerURL.append(splits[currentSplit]);
            }
            else
            {
                // An unresolved name is written back with its leading "%". The next segment is
                // then tried as a token, and its own leading "%" restores the closing one.
                expandedViewerURL.append("%");
                expandedViewerURL.append(splits[currentSplit]);
            }
            
            currentSplit++;
        }
        
        // A lone trailing segment, left after an unmatched "%", is written back with its "%".
        // Example: "a%b" returns "a%b" unchanged.
        if (currentSplit == splits.length - 1)
        {
            expandedViewerURL.append("%");
            expandedViewerURL.append(splits[currentSplit]);
        }

        return expandedViewerURL.toString();
    }
    
    /**
     * Add the specified Selection Formula to the OpenDocument URL.
     * @param viewerURL The viewer URL to extend.
     * @param selectionFormula The Selection Formula to set in the OpenDocument URL.
     * @return The updated viewer URL
     */
    public static String addSelectionFormula(String viewerURL, String selectionFormula)
    {
        StringBuffer expandedViewerURL = new StringBuffer();
        expandedViewerURL.append(viewerURL);
        // "&sf=" is appended unconditionally, so the URL is expected to already have a query
        // string, as OPENDOC_URL_DEF does.
        expandedViewerURL.append("&sf=");
         
        try
        {
            // If encoding fails, the URL ends with an empty "&sf=" parameter.
            expandedViewerURL.append(URLEncoder.encode(selectionFormula,"UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // If the selection formula cannot be UTF-8 encoded (not supposed to ever happen), then 
            // leave the selection formula empty (i.e. do nothing)
        }

        return expandedViewerURL.toString();
        
    }
}
