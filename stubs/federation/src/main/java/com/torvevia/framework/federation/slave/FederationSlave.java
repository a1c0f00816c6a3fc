// Stand-in for the replication library's consumer side. A replication job instance names its origin
// (SI_REPLICATION_ORIGIN: the folder of another CMS stand-in, a server) and the origin objects to
// copy (SI_REPLICATION_OBJECTS: SI_TOTAL and 1..n origin SI_IDs). Each is copied with its files into
// the local CMS stand-in: over the local object with the same SI_CUID, else as a new object; its
// parent becomes the local object with the origin parent's SI_CUID, if any. A lock file in the local
// CMS folder, held while the job's replication runs, keeps two replications of one job apart.
package com.torvevia.framework.federation.slave;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoObject;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.torvevia.framework.federation.common.ReplicationStats;
import com.torvevia.framework.federation.exception.ReplicationException;
import com.torvevia.framework.federation.logging.FederationResourceBundle;
import com.torvevia.framework.federation.logging.StatusLog;

public class FederationSlave
{
    private final InfoStore m_local;
    private ReplicationStats m_stats;

    public FederationSlave(IEnterpriseSession session, IInfoStore infoStore)
    {
        m_local = (InfoStore) infoStore;
    }

    /** Replicates for job instance objectID; tempDir is not needed, as the origin's files are on disk. */
    public void replicate(String objectID, String tempDir) throws ReplicationException
    {
        m_stats = new ReplicationStats();
        try
        {
            IInfoObject instance = (IInfoObject) m_local.query("select si_parentid, si_replication_origin, si_replication_objects"
                + " from ci_systemobjects where si_id=" + Integer.parseInt(objectID)).get(0);
            File lock = new File(m_local.getDir(), "replication_" + instance.getParentID() + ".lock");
            if (!lock.createNewFile())
            {
                ReplicationException e = new ReplicationException.ReplicationLockExists(instance.getParentID(),
                    new String(Files.readAllBytes(lock.toPath())));
                StatusLog.getInstance().log(3, e);
                throw e;
            }
            try
            {
                Files.write(lock.toPath(), objectID.getBytes());
                replicate(instance, objectID);
            }
            finally
            {
                lock.delete();
            }
        }
        catch (SDKException | IOException e)
        {
            throw new ReplicationException.Unexpected(e);
        }
    }

    private void replicate(IInfoObject instance, String objectID) throws SDKException, IOException, ReplicationException
    {
        String originDir = instance.properties().getString("SI_REPLICATION_ORIGIN");
        if (originDir == null || !new File(originDir).isDirectory())
        {
            throw new ReplicationException("ERR_ORIGIN_NOT_FOUND", originDir);
        }
        InfoStore origin = new InfoStore(new File(originDir));
        log(4, "INFO_REPLICATION_STARTED", instance.getParentID(), objectID, originDir);

        Map<String, Integer> localIDs = new HashMap<String, Integer>();
        int nextID = 1;
        IInfoObjects all = m_local.query("select si_id, si_cuid from ci_infoobjects, ci_appobjects, ci_systemobjects");
        for (int i = 0; i < all.size(); i++)
        {
            IInfoObject object = (IInfoObject) all.get(i);
            localIDs.put(object.getCUID(), object.getID());
            nextID = Math.max(nextID, object.getID() + 1);
        }

        // Every listed object gets its local id before any is saved, so that a parent listed after its child is found.
        Set<String> present = new HashSet<String>(localIDs.keySet());
        IProperties list = instance.properties().getProperties("SI_REPLICATION_OBJECTS");
        List<InfoObject> objects = new ArrayList<InfoObject>();
        for (int i = 1; list != null && i <= list.getInt("SI_TOTAL"); i++)
        {
            try
            {
                InfoObject object = origin.getObject(list.getInt(Integer.toString(i)));
                objects.add(object);
                if (!localIDs.containsKey(object.getCUID()))
                {
                    localIDs.put(object.getCUID(), nextID++);
                }
            }
            catch (SDKException.InvalidObjectID e)
            {
                objects.add(null);
            }
        }
        for (int i = 1; i <= objects.size(); i++)
        {
            int originID = list.getInt(Integer.toString(i));
            InfoObject object = objects.get(i - 1);
            if (object == null)
            {
                m_stats.failed();
                log(2, "ERR_OBJECT_NOT_FOUND", originID);
                continue;
            }
            boolean added = present.add(object.getCUID());
            int id = localIDs.get(object.getCUID());
            try
            {
                Integer parent = localIDs.get(origin.getObject(object.getParentID()).getCUID());
                object.properties().setProperty("SI_PARENTID", Integer.toString(parent == null ? object.getParentID() : parent));
            }
            catch (SDKException.InvalidObjectID e)
            {
                // The parent is not in the origin: it keeps its SI_ID (a folder both systems have).
            }
            object.saveAs(m_local, id);
            copyFiles(new File(origin.getDir(), "frs/" + originID), new File(m_local.getDir(), "frs/" + id));
            if (added)
            {
                m_stats.added();
            }
            else
            {
                m_stats.updated();
            }
            log(4, added ? "INFO_OBJECT_ADDED" : "INFO_OBJECT_UPDATED", originID, object.getTitle(), id);
        }
        log(4, "INFO_REPLICATION_FINISHED", m_stats.counts());
    }

    private void copyFiles(File from, File to) throws IOException
    {
        File[] files = from.listFiles(File::isFile);
        for (int i = 0; files != null && i < files.length; i++)
        {
            to.mkdirs();
            copyFile(files[i].getPath(), new File(to, files[i].getName()).getPath());
            m_stats.fileCopied();
            StatusLog.getInstance().log(5, "Copied " + files[i] + " to " + to);
        }
    }

    private static void log(int level, String key, Object... args)
    {
        StatusLog log = StatusLog.getInstance();
        log.log(level, FederationResourceBundle.format(key, log.getLocale(), args));
    }

    /** The counts of the last replicate, or null before it. */
    public ReplicationStats getLastJobStats()
    {
        return m_stats;
    }

    public static void copyFile(String source, String destination) throws IOException
    {
        Files.copy(new File(source).toPath(), new File(destination).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
