// Stand-in for the publishing server behind the publishing service (a server that drives other
// servers: plain stand-in). A publishing server is a Server object of the CMS stand-in that hosts
// "PublishingService"; it keeps the state of each publication it has run (none: UNKNOWN, then
// "RUNNING <documents done>", SUCCESS, FAILURE) in publishing-<server name>.properties in the CMS
// folder, so the state outlives the child. A run has no thread: it moves on by one step each time
// its status is asked, one per source document (SI_PUBLICATION_DOCUMENTS "1".."n", ids of CMS
// objects), then ends and writes the publication's SI_PUBLICATION_LAST_STATE and SI_STATUSINFO.
// It fails when the publication has no source document or one that is not in the CMS.
package com.torvevia.sdk.oca2.publishing.internal;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Properties;

import com.crystaldecisions.celib.properties.PropertyArrayHelper;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoObject;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.pojomgr.internal.IPOJOServiceFactory;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.torvevia.publisher.processing.ProcessingMain.JobStatusEnum;
import com.torvevia.sdk.oca2.publishing.IPublishingService;

public class PublishingService implements IPublishingService
{
    private static final String SERVICE = "PublishingService";
    private static final String RUNNING = "RUNNING ";
    private static final Object LOCK = new Object();

    private final InfoStore m_store;
    private final String m_server;

    PublishingService(InfoStore store, String server)
    {
        m_store = store;
        m_server = server;
    }

    /** Makes the service of the named server, or of the first that hosts it when no name is given. */
    public static class Factory implements IPOJOServiceFactory
    {
        public Object makePOJO(String server, ISecuritySession session) throws SDKException
        {
            InfoStore store = InfoStore.open();
            IInfoObjects servers = store.query("SELECT SI_NAME, SI_HOSTED_SERVICES FROM CI_SYSTEMOBJECTS WHERE SI_KIND='Server'");
            for (int i = 0; i < servers.size(); i++)
            {
                InfoObject candidate = (InfoObject) servers.get(i);
                if ((server == null || server.isEmpty() || server.equals(candidate.getTitle())) && hostsService(candidate))
                {
                    return new PublishingService(store, candidate.getTitle());
                }
            }
            throw new SDKException.ServiceNotFound(SERVICE + " on server [" + server + "]");
        }

        private static boolean hostsService(InfoObject server)
        {
            PropertyBag services = ((PropertyBag) server.properties()).getPropertyBag(PropertyIDs.SI_HOSTED_SERVICES);
            PropertyArrayHelper list = new PropertyArrayHelper(services == null ? new PropertyBag() : services, PropertyIDs.SI_TOTAL);
            for (int i = 0; i < list.size(); i++)
            {
                if (SERVICE.equals(((PropertyBag) list.get(i)).getString(PropertyIDs.SI_NAME)))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /** Server groups are not modelled: the server the service was made for answers. */
    public void init(int serverGroupMode, int serverGroup)
    {
    }

    public String getServerName()
    {
        return m_server;
    }

    public JobStatusEnum getStatus(int publicationID)
    {
        synchronized (LOCK)
        {
            Properties states = states();
            String key = Integer.toString(publicationID);
            String state = states.getProperty(key, JobStatusEnum.UNKNOWN.name());
            if (state.startsWith(RUNNING))
            {
                state = step(publicationID, Integer.parseInt(state.substring(RUNNING.length())));
                if (state.equals(JobStatusEnum.UNKNOWN.name()))
                {
                    states.remove(key);
                }
                else
                {
                    states.setProperty(key, state);
                }
                store(states);
            }
            return JobStatusEnum.valueOf(state.split(" ")[0]);
        }
    }

    /** Forgets the last run, so that the publication can run again. */
    public void prepareRerun(int publicationID)
    {
        synchronized (LOCK)
        {
            Properties states = states();
            states.remove(Integer.toString(publicationID));
            store(states);
        }
    }

    /** Starts a run; a publication that has run must be prepared for a rerun first. */
    public void run(int publicationID) throws SDKException
    {
        synchronized (LOCK)
        {
            Properties states = states();
            String key = Integer.toString(publicationID);
            if (states.containsKey(key))
            {
                throw new SDKException("Publication " + key + " is " + states.getProperty(key) + " on " + m_server
                    + "; it must be prepared for a rerun first.");
            }
            states.setProperty(key, RUNNING + 0);
            store(states);
        }
    }

    /** One step of a run: the next source document, or the end. A publication gone from the CMS is dropped. */
    private String step(int publicationID, int done)
    {
        try
        {
            InfoObject publication = m_store.getObject(publicationID);
            PropertyBag documents = ((PropertyBag) publication.properties()).getPropertyBag("SI_PUBLICATION_DOCUMENTS");
            PropertyArrayHelper list = new PropertyArrayHelper(documents == null ? new PropertyBag() : documents, PropertyIDs.SI_TOTAL);
            if (done < list.size())
            {
                String document = String.valueOf(list.get(done));
                if (!exists(document))
                {
                    return end(publication, JobStatusEnum.FAILURE, "The source document " + document + " of the publication cannot be found.");
                }
                return RUNNING + (done + 1);
            }
            if (list.size() == 0)
            {
                return end(publication, JobStatusEnum.FAILURE, "The publication has no source document.");
            }
            return end(publication, JobStatusEnum.SUCCESS, null);
        }
        catch (SDKException e)
        {
            return JobStatusEnum.UNKNOWN.name();
        }
    }

    private boolean exists(String id)
    {
        try
        {
            m_store.getObject(Integer.parseInt(id));
            return true;
        }
        catch (SDKException | NumberFormatException e)
        {
            return false;
        }
    }

    /** Writes the outcome (schedule status 1 or 3) and the status text, if any, into the publication. */
    private static String end(InfoObject publication, JobStatusEnum state, String statusText) throws SDKException
    {
        PropertyBag properties = (PropertyBag) publication.properties();
        properties.addPropertyBag("SI_PUBLICATION_LAST_STATE", null).getPropertyBag()
            .setProperty(PropertyIDs.SI_SCHEDULE_STATUS, state == JobStatusEnum.SUCCESS ? "1" : "3");
        PropertyBag strings = properties.addPropertyBag(PropertyIDs.SI_STATUSINFO, null).getPropertyBag()
            .addPropertyBag(PropertyIDs.SI_SUBST_STRINGS, null).getPropertyBag();
        if (statusText != null)
        {
            strings.setProperty(PropertyIDs.SI_TOTAL, "1");
            strings.setProperty("1", statusText);
        }
        publication.save();
        return state.name();
    }

    private File stateFile()
    {
        return new File(m_store.getDir(), "publishing-" + m_server + ".properties");
    }

    private Properties states()
    {
        Properties states = new Properties();
        if (stateFile().isFile())
        {
            try (Reader in = new FileReader(stateFile()))
            {
                states.load(in);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        return states;
    }

    private void store(Properties states)
    {
        try (Writer out = new FileWriter(stateFile()))
        {
            states.store(out, null);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
