/*
 * Holds one status record in a property bag: a resource id plus numbered substitution strings.
 * Either of two synchronized setters can fill it, and it is read back as a formatted message or as
 * a packed wire string. The setters write SI_RESOURCE_ID and a nested SI_SUBST_STRINGS bag whose
 * SI_TOTAL count and keys "1".."n" getStatusMessage reads later to fill the placeholders of the
 * resource pattern. The last-writer-wins flag, on by default, decides whether a second set
 * replaces the first or is dropped.
 */
package com.torvevia.js.child;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.enterprise.ocaframework.WireOb3Packer;
import com.crystaldecisions.sdk.exception.internal.ServerMsgResourcesBundle;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

import java.text.MessageFormat;
import java.util.ArrayList;

public class StatusInfo
{
    //-------------------------------------------------------------------------
    // Member
    //-------------------------------------------------------------------------
    private PropertyBag m_statusInfo;               //status info
    /**
     * Becomes true after the first accepted set and is never reset; together with m_lastWriterWins
     * it decides whether later setter calls are applied.
     */
    private boolean m_statusInfoSet;                //has the status info been set?
    /**
     * When false, only the first accepted call to either setter takes effect; later calls are
     * logged and dropped.
     */
    private boolean m_lastWriterWins;               //if true, new info overwrites old info
    private ILogger m_logger = LoggerManager.getLogger(StatusInfo.class);
    
    
    //-------------------------------------------------------------------------
    // Construction
    //-------------------------------------------------------------------------
    //default, package protected constructor
    StatusInfo()
    {
        m_statusInfo = new PropertyBag();
        m_statusInfoSet = false;
        // Starts empty with last-writer-wins on, so every set overwrites until
        // setLastWriterWins(false) is called.
        m_lastWriterWins = true;
    }
    
    //-------------------------------------------------------------------------
    // public
    //-------------------------------------------------------------------------
    void setLastWriterWins(boolean i_lastWriterWins)
    {
        // Turning this off after a set freezes the current status at once, since m_statusInfoSet
        // is already true.
        m_lastWriterWins = i_lastWriterWins;
    }
    
    //TODO: assert that the error strings passed in actually are found
    public synchronized void setStatusInfo(String i_statusInfo) 
    {
        m_logger.info("setStatusInfo(): start...");
        // The null check runs before the last-writer-wins test, so null input throws even when the
        // call would otherwise be ignored.
        if (null == i_statusInfo)
        {
            m_logger.error("setStatusInfo(): i_statusInfo is null; cannot set status info.");
            throw new NullPointerException("i_statusInfo is null.");
        }
        
        if (!m_lastWriterWins && m_statusInfoSet)
        {
            m_logger.info("setStatusInfo(): status info already set; ignoring input [" + i_statusInfo + "].");
        }
        else
        {
            m_logger.info("setStatusInfo(): SI_RESOURCE_ID = [33500]");
            // Free text is always reported under this fixed resource id, with the text as its only
            // substitution string.
            m_statusInfo.setProperty(PropertyIDs.SI_RESOURCE_ID, 33500);
                   
            PropertyBag substStringsBag;
            // An existing substitution bag is reused rather than recreated; keys beyond "1" stay
            // in it but are not read, because SI_TOTAL is set to 1 below.
            if (m_statusInfo.containsKey(PropertyIDs.SI_SUBST_STRINGS))
            {
                substStringsBag = m_statusInfo.getPropertyBag(PropertyIDs.SI_SUBST_STRINGS);
            }
            else
            {
                // The substitution strings live in a nested bag created through addItem with this
                // flag value.
                Property substStrings = 
                    m_statusInfo.addItem(PropertyIDs.SI_SUBST_STRINGS
                            , null
                            , 134217728);
                substStringsBag = substStrings.getPropertyBag();
            }
            m_logger.info("setStatusInfo(): SI_SUBST_STRINGS.[1]=[" + i_statusInfo + "]");
            // For example, after an earlier set with three strings, SI_TOTAL drops from 3 to 1, so
            // getStatusMessage reads only key "1", the new text.
            substStringsBag.setProperty(PropertyIDs.SI_TOTAL, 1);
            substStringsBag.setProperty("1", i_statusInfo);
            
            m_statusInfoSet = true;
        }
        m_logger.info("setStatusInfo(): end...");
    }
    
    public synchronized void setStatusInfo(int i_resourceId, ArrayList<String> i_substStrings)
    {
        m_logger.info("setStatusInfo(): start...");
        m_logger.info("setStatusInfo(): SI_RESOURCE_ID = [" + i_resourceId + "]");
        
        if (!m_lastWriterWins && m_statusInfoSet)
        {
            m_logger.info("setStatusInfo(): status info already set; ignoring input.");
        }
        else
        {
            //basic error handling
            if (0 >= i_resourceId)
            {
                m_logger.error("setStatusInfo(): i_resourceId is 0; cannot set status info.");
                throw new IllegalArgumentException("i_resourceID is 0.");
            }
            m_statusInfo.setProperty(PropertyIDs.SI_RESOURCE_ID, i_resourceId);
            
            // Keys are 1-based strings while the list is 0-based, so list element i is stored
            // under key i+1 and SI_TOTAL holds the list size.
            if (null != i_substStrings && !i_substStrings.isEmpty())
            {
                m_logger.info("setting substitution strings");
                Property substStrings = 
                    m_statusInfo.addItem(PropertyIDs.SI_SUBST_STRINGS
                            , null
                            , 134217728);
                PropertyBag substStringsBag = substStrings.getPropertyBag();
                substStringsBag.setProperty(
                        PropertyIDs.SI_TOTAL
                        , i_substStrings.size());
                for (int i=0; i < i_substStrings.size(); i++)
                {
                    m_logger.info("setStatusInfo(): SI_SUBST_STRINGS.[" + (i+1) + "]=[" + i_substStrings.get(i) + "]");
                    substStringsBag.setProperty(Integer.toString(i+1), i_substStrings.get(i));
                }
            }
            // No strings: the strings of an earlier status are not carried over.
            else if (m_statusInfo.containsKey(PropertyIDs.SI_SUBST_STRINGS))
            {
                // The old entries stay in the bag, but a count of zero makes getStatusMessage read
                // none of them.
                m_statusInfo.getPropertyBag(PropertyIDs.SI_SUBST_STRINGS).setProperty(PropertyIDs.SI_TOTAL, 0);
            }
            
            m_statusInfoSet = true;
        }
        m_logger.info("setStatusInfo(): end...");
    }    

    //todo: cache locale coming in and test
    public String getStatusMessage()
    {
        StringBuffer statusMessage = new StringBuffer();
        // A resource id of 0 skips the lookup and yields an empty message.
        int resourceId = m_statusInfo.getInt(PropertyIDs.SI_RESOURCE_ID);
        if (0 != resourceId)
        {
            String resourceString = ServerMsgResourcesBundle.getString(resourceId, null);
            // resourceString may be null; MessageFormat is not called with a null pattern
            if (null != resourceString)
            {
                ArrayList<String> substitutionStrings = new ArrayList<String>();
                if (m_statusInfo.containsKey(PropertyIDs.SI_SUBST_STRINGS))
                {
                    PropertyBag substStringsBag = m_statusInfo.getPropertyBag(PropertyIDs.SI_SUBST_STRINGS);
                    if (null != substStringsBag)
                    {
                        int numSubstStrings = substStringsBag.getInt(PropertyIDs.SI_TOTAL);
                        // Walks keys "1" to SI_TOTAL in order, so key n lands at list index n-1
                        // and fills placeholder {n-1}; for example, strings [a, b] fill {0} with a
                        // and {1} with b.
                        for (int i=1; i <= numSubstStrings; i++)
                        {
                            String substString = substStringsBag.getString(Integer.toString(i));
                            substitutionStrings.add(substString);
                        }
                    }
                }
                // The message is rebuilt on each call and also logged at info level.
                statusMessage.append(MessageFormat.format(resourceString, substitutionStrings.toArray()));
            }
            else
            {
                // A missing resource string produces a fallback text that names the id, instead of
                // throwing.
                statusMessage.append("Failed to load resource string with id [" + resourceId + "].");
            }
        }
        
        m_logger.info(statusMessage.toString());
        
        return statusMessage.toString();
    }
    
    @Override
    public String toString()
    {
        // Returns the packed wire form of the bag, not the readable message.
        return getStatusInfoURL();
    }

    //-------------------------------------------------------------------------
    // private
    //-------------------------------------------------------------------------
    //pack the status info property bag into its wire string form
    private String getStatusInfoURL()
    {
        WireOb3Packer wireOb3Packer = new WireOb3Packer();
        // Packs recursively, so the nested substitution-string bag is included in the output.
        return wireOb3Packer.pack(m_statusInfo, 0, 0, true, 0, 0);
    }
}
