/*
 * Holds the per-job state that the Webi scheduling and publishing jobs share: the processing host,
 * a server session and a user session, the master document and the loaded publishing properties.
 * Construction first waits until ServersHelper reports every mandatory service running, a check
 * shared process-wide through a static flag. It then opens both sessions and loads the properties,
 * so callers can query objects right away. setMasterDocument must be called before the
 * processing-info and bursting accessors mean anything, and finish releases the sessions. Static
 * helpers map Webi format codes 0 to 4 to names, extensions, kinds and engine output formats.
 */
package com.torvevia.js.child.webi;

import com.torvevia.js.processingsubsystem.shared.provided.IProcessingSubsystemHost;
import com.torvevia.rebean.wi.model.viewing.ReportEngineOutputFormat;
import com.torvevia.rebean.wi.services.IDocumentInstanceService;
import com.torvevia.sdk.core.Core;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.torvevia.sdk.plugin.desktop.webi.IWebiProcessingInfo;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IContent;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfos;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationInfo;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.sap.tracelog.TraceLog;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * This class has some responsibilities :
 * - checks whether all mandatories servers are running (input/output file store serv, webi proc, publication sched serv);
 * - manages the InfoObjects of the report;
 * - manages the sessions of the server (admin) and user (with the processed job rights);
 * - provides help features like format names, extensions and server group information.
 *
 */
public class PublishingHelper
{

    /**
     * Each constant carries a label ending in a colon, which getName returns.
     */
    public enum JobType
    {
        DEFAULT("default:"), SCHEDULING("scheduling: "), PUBLISHING("publishing: ");
        private String name = null;

        JobType(String s)
        {
            name = s;
        }

        public String getName()
        {
            return name;
        }
    }

    private IProcessingSubsystemHost psshost = null;
    private WebiSessionHelper serverSessionHelper = null;
    private WebiSessionHelper userSessionHelper = null;
    private IInfoObject masterDoc = null;
    private static IDocumentInstanceService docInstanceService = null;
    /**
     * Looked up once when the class loads and shared by every helper; getDocInstance returns this
     * same object.
     */
    static
    {
        docInstanceService = (IDocumentInstanceService) Core.getService(IDocumentInstanceService.class);
    }
    /**
     * Set only by setMasterDocument and false until then.
     */
    private boolean isPerRecipientBursting;
    /**
     * serverGroupSet becomes true only through setServerGroup and gates
     * getNumberOfWebiServersInServerGroup.
     */
    private boolean serverGroupSet = false;
    private int serverGroupChoice = 0;
    private int serverGroupId = 0;
    /**
     * Static, so one successful check covers every later helper in the process; it becomes true
     * only after a check succeeds.
     */
    static Boolean isServersChecked = false;
    private PublishingProperties properties = null;
    /**
     * With 3 retries of 20000 ms each, a check that keeps failing makes the constructor wait about
     * 60 seconds.
     */
    static int maxRetry = 3;
    static long timeout = 20000l;

    static final String UNIVERSE_ID = "UnivID";
    static final String UNIVERSE_CUID = "UnivCUID";
    static final String UNIVERSE_SHORTNAME = "ShortName";
    public static final String WEBI_SAVE_AS_XLS_OPTIMIZED = "DOCUMENT_WISaveAsXLSOptimized";

    public PublishingHelper(IProcessingSubsystemHost ipsshost) throws SDKException, InterruptedException, IOException
    {
        psshost = ipsshost;
        // The outer test skips the lock once servers were found; the inner test keeps a thread
        // that was waiting on the lock from repeating the check.
        if (!isServersChecked)
        {
            synchronized (isServersChecked)
            {
                if (!isServersChecked)
                {
                    ServersHelper serversHelper = new ServersHelper(ipsshost);
                    int i = 0;
                    // The check runs at i = 0, 1 and 2 and sleeps after each failure. Success at i
                    // = 2 leaves i = 2, so the flag is set. Three failures leave i = 3 and produce
                    // only a log line.
                    while (i < maxRetry && !serversHelper.isAllServersAreAlive())
                    {
                        Thread.sleep(timeout);
                        i++;
                    }
                    // Failure does not abort the job: the sessions are still opened below, and
                    // because the flag stays false the next helper repeats the check.
                    if (i >= maxRetry)
                        TraceLog.XL("unable to retrieve all mandatories servers to proceed this job");
                    else
                        isServersChecked = true;
                }
            }
        }
        initSession();

        // parseInt throws NumberFormatException if the host object id is not numeric.
        TraceLog.M("instance id: " + Integer.parseInt(ipsshost.getObjectID()));
    }

    /**
     * The server session is opened with false and the user session with true; the properties file
     * is read again on every construction.
     */
    private void initSession() throws SDKException, IOException
    {
        serverSessionHelper = new WebiSessionHelper(psshost.getServerEnterpriseSession(), false);
        userSessionHelper = makeUserSessionHelper();
        properties = new PublishingProperties();
    }

    /**
     * Builds a new helper on each call, so callers can open another session under the job user's
     * rights.
     */
    public WebiSessionHelper makeUserSessionHelper() throws SDKException
    {
        return new WebiSessionHelper(psshost.getUserEnterpriseSession(), true);
    }

    public IEnterpriseSession getServerEnterpriseSession()
    {
        return serverSessionHelper.getEnterpriseSession();
    }

    public IEnterpriseSession getUserEnterpriseSession()
    {
        return userSessionHelper.getEnterpriseSession();
    }

    public IInfoStore getUserInfoStore()
    {
        return userSessionHelper.getInfoStore();
    }

    public IDocumentInstanceService getDocInstance()
    {
        return docInstanceService;
    }

    public IProcessingSubsystemHost getPSShost()
    {
        return psshost;
    }

    public WebiSessionHelper getServerSessionHelper()
    {
        return serverSessionHelper;
    }

    /**
     * Returns null instead of throwing when the SDK fails, so callers must handle null.
     */
    public String getUserName()
    {
        try
        {
            return getUserEnterpriseSession().getUserInfo().getUserName();
        }
        catch (SDKException ex)
        {
            TraceLog.XL("unable to retrieve the current user name");
            return null;
        }
    }

    public WebiSessionHelper getUserSessionHelper()
    {
        return userSessionHelper;
    }

    public IInfoObject getMasterDocument()
    {
        return masterDoc;
    }

    public IWebiProcessingInfo getWebiProcessingInfo() throws SDKException
    {
        return getWebiProcessingInfo(masterDoc);
    }

    /**
     * Content objects expose Webi processing through the plugin interface named Webi. Any other
     * object is cast directly, which throws ClassCastException if it is not an
     * IWebiProcessingInfo. SDK failures are logged and rethrown.
     */
    static IWebiProcessingInfo getWebiProcessingInfo(IInfoObject ceDoc) throws SDKException
    {
        if (ceDoc instanceof IContent)
        {
            try
            {
                IContent contentInstance = (IContent) ceDoc;
                return (IWebiProcessingInfo) contentInstance.getPluginProcessingInterface("Webi");
            }
            catch (SDKException ex)
            {
                TraceLog.XL(ex, "SDKException Exception caught ");
                throw ex;
            }
        }
        else
        {
            return (IWebiProcessingInfo) ceDoc;
        }
    }
    
    /**
     * Must run before isPerRecipientBursting and getWebiProcessingInfo; ceDoc must implement
     * IPublicationInfo or the cast throws.
     */
    public void setMasterDocument(IInfoObject ceDoc) throws SDKException
    {
        masterDoc = ceDoc;
        // 2 means bursting per recipient
        isPerRecipientBursting = ((IPublicationInfo) ceDoc).getMultiPassBursting() == 2;
    }

    /**
     * Uses the server session rather than the user's, takes the first object returned for the id,
     * and saves the new SI_KIND at once.
     */
    public void setKind(int id, String kind) throws SDKException
    {
        IInfoObject instance = (IInfoObject) serverSessionHelper.queryIInfoObjects(id).get(0);
        instance.properties().setProperty(PropertyIDs.SI_KIND, kind);
        instance.save();
    }

    /**
     * Codes 0 to 4 are shared by the format mappers below, and anything else throws
     * IllegalArgumentException. For example, code 1 gives Excel here, xlsx as extension, Excel as
     * kind and XLS as engine format.
     */
    public static String getFormatName(int ceWebiFormat)
    {
        switch (ceWebiFormat)
        {
            case 0:
                return "Webi";
            case 1:
                return "Excel";
            case 2:
                return "PDF";
            case 3:
                return "HTML";
            case 4:
                return "Txt";
            default:
                throw new IllegalArgumentException("unexpected ce webi format");
        }
    }

    public static String getExtension(int ceWebiFormat)
    {
        switch (ceWebiFormat)
        {
            case 0:
                return "wid";
            case 1:
                return "xlsx";
            case 2:
                return "pdf";
            case 3:
                return "mhtml";
            case 4:
                return "csv";
            default:
                throw new IllegalArgumentException("unexpected ce webi format");
        }
    }

    public static String getFormatKind(int ceWebiFormat)
    {
        switch (ceWebiFormat)
        {
            case 0:
                return "Webi";
            case 1:
                return "Excel";
            case 2:
                return "Pdf";
            case 3:
                return "Agnostic";
            case 4:
                return "Txt";
            default:
                throw new IllegalArgumentException("unexpected webi format");
        }
    }

    /**
     * Only codes 1 to 3 give an engine format. Code 0 returns null, so callers must treat the
     * native Webi format apart, and code 4 throws like an unknown code.
     */
    static ReportEngineOutputFormat getFormatOutput(int ceWebiFormat)
    {
        switch (ceWebiFormat)
        {
            case 0:
                return null;
            case 1:
                return ReportEngineOutputFormat.XLS;
            case 2:
                return ReportEngineOutputFormat.PDF;
            case 3:
                return ReportEngineOutputFormat.XML;
            default:
                throw new IllegalArgumentException("Unknown output format type");
        }
    }

    public static enum PublishingOutputFormat
    {
        EXCEL, PDF, MHTML, WEBI, CSV;
    }

    /**
     * The sessions are closed only when a master document was set. The document is cleared first,
     * so a second call does nothing. The user session closes before the server session, and an
     * exception from either skips what follows and is only logged.
     */
    public void finish()
    {
        if (masterDoc != null)
        {
            TraceLog.M("closing master document");

            masterDoc = null;

            try
            {
                if (userSessionHelper != null)
                {
                    userSessionHelper.close();
                    userSessionHelper = null;
                }
                if (serverSessionHelper != null)
                {
                    serverSessionHelper.close();
                    serverSessionHelper = null;
                }
            }
            catch (Exception ex)
            {
                TraceLog.XL(ex, "Exception caught while closing SDK contexts");
            }
        }
    }

    public boolean isPerRecipientBursting()
    {
        return isPerRecipientBursting;
    }

    /**
     * Collects the Webi format code of each format info. The set drops duplicates, and when the
     * document lists no format it falls back to {0}, which is Webi.
     */
    public static Set<Integer> getFormats(IWebi wid) throws SDKException
    {
        Set<Integer> formats = new HashSet<Integer>(5);
        IFormatInfos ifi = wid.getFormatInfos();
        for (IFormatInfo format : ifi)
        {
            formats.add(format.getFormat("Webi"));
        }
        if (formats.size() == 0)
            formats.add(0);
        return formats;
    }

    /**
     * Marks the group as set even when the id is 0.
     */
    public void setServerGroup(int serverGroupChoice, int serverGroupId)
    {
        serverGroupSet = true;
        this.serverGroupChoice = serverGroupChoice;
        this.serverGroupId = serverGroupId;
    }

    public boolean isServerGroupSet()
    {
        return serverGroupSet;
    }

    public int getServerGroupChoice()
    {
        return serverGroupChoice;
    }

    public int getServerGroupId()
    {
        return serverGroupId;
    }

    /**
     * Intersects the group's member ids, read with the server session, with the Webi server ids
     * that ServersHelper caches statically. When no group was set it returns 0 without querying.
     */
    public int getNumberOfWebiServersInServerGroup() throws SDKException
    {
        if (isServerGroupSet())
        {
            return ServersHelper.getWebiServerIdsInServerGroup(getServerSessionHelper().getInfoStore(), getServerGroupId()).size();
        }
        return 0;
    }

    public PublishingProperties getProperties()
    {
        return properties;
    }
}
