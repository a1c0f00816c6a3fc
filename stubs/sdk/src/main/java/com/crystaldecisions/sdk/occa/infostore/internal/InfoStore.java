// Stand-in for the CMS and its InfoStore service (a server: plain stand-in). Info objects are kept
// in the folder named by the system property cms.dir, one file <SI_ID>.properties per object
// (nested bags as dotted keys); an object's files are in frs/<SI_ID>/ beside them (locale files in
// frs/<SI_ID>/<locale>/). tokens.properties holds the tokens the sign-in stand-in accepts, and
// every save is appended to journal.log.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class InfoStore implements IInfoStore
{
    /** The class that stands in for each SI_KIND that needs more than a plain info object. */
    static final Map<String, String> KINDS = new HashMap<String, String>();
    static
    {
        String p = InfoStore.class.getPackage().getName() + ".";
        KINDS.put("Server", p + "ServerObject");
        KINDS.put("EnterpriseNode", p + "EnterpriseNodeObject");
        KINDS.put("Event", p + "EventObject");
        KINDS.put("PlatformSearchApplication", p + "PlatformSearchApplicationObject");
        // Kinds whose classes are in stubs/report (on the child's class path with the SDK).
        KINDS.put("CrystalReport", "com.crystaldecisions.sdk.plugin.desktop.report.internal.ReportObject");
        KINDS.put("CRConfig", "com.torvevia.sdk.plugin.desktop.crconfig.internal.CRConfigObject");
    }

    private final File m_dir;

    public InfoStore(File dir)
    {
        m_dir = dir;
    }

    /** The store in the folder that cms.dir names; fails when there is none. */
    public static InfoStore open() throws SDKException
    {
        String dir = System.getProperty("cms.dir");
        if (dir == null || !new File(dir).isDirectory())
        {
            throw new SDKException("The CMS cannot be reached (cms.dir=" + dir + ").");
        }
        return new InfoStore(new File(dir));
    }

    public File getDir()
    {
        return m_dir;
    }

    public Properties tokens() throws SDKException
    {
        return read(new File(m_dir, "tokens.properties"));
    }

    public IInfoObjects query(String query) throws SDKException
    {
        Query q = new Query(query);
        List<InfoObject> result = new ArrayList<InfoObject>();
        for (InfoObject object : loadAll())
        {
            if (q.matches(object))
            {
                result.add(object);
            }
        }
        return new InfoObjects(q.order(result));
    }

    public void commit(IInfoObjects objects) throws SDKException
    {
        for (int i = 0; i < objects.size(); i++)
        {
            ((InfoObject) objects.get(i)).save();
        }
    }

    /** The object with this SI_ID, read without a query (for the stand-ins' own use). */
    public InfoObject getObject(int id) throws SDKException
    {
        if (!objectFile(id).isFile())
        {
            throw new SDKException.InvalidObjectID(id);
        }
        return load(objectFile(id));
    }

    public IInfoObjects newInfoObjectCollection()
    {
        InfoObjects objects = new InfoObjects(new ArrayList<InfoObject>());
        objects.m_store = this;
        return objects;
    }

    /** A new object of the kind with the next free SI_ID; it is written when saved. */
    synchronized InfoObject newObject(String kind) throws SDKException
    {
        int id = 1;
        for (InfoObject object : loadAll())
        {
            id = Math.max(id, object.getID() + 1);
        }
        Properties flat = new Properties();
        flat.setProperty("SI_ID", Integer.toString(id));
        flat.setProperty("SI_KIND", kind);
        write(id, flat);
        return load(objectFile(id));
    }

    List<InfoObject> loadAll() throws SDKException
    {
        File[] files = m_dir.listFiles((d, name) -> name.matches("\\d+\\.properties"));
        List<InfoObject> objects = new ArrayList<InfoObject>();
        if (files != null)
        {
            Arrays.sort(files);
            for (File file : files)
            {
                objects.add(load(file));
            }
        }
        return objects;
    }

    private InfoObject load(File file) throws SDKException
    {
        Properties flat = read(file);
        String kindClass = KINDS.get(flat.getProperty("SI_KIND"));
        InfoObject object;
        try
        {
            object = kindClass == null ? new InfoObject()
                : (InfoObject) Class.forName(kindClass).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new SDKException.ExceptionWrapper(e);
        }
        object.init(this, flat);
        return object;
    }

    File objectFile(int id)
    {
        return new File(m_dir, id + ".properties");
    }

    File fileRepository(int id)
    {
        return new File(new File(m_dir, "frs"), Integer.toString(id));
    }

    synchronized void write(int id, Properties flat) throws SDKException
    {
        try (Writer out = new FileWriter(objectFile(id)))
        {
            flat.store(out, null);
        }
        catch (IOException e)
        {
            throw new SDKException.ExceptionWrapper(e);
        }
        try (Writer journal = new FileWriter(new File(m_dir, "journal.log"), true))
        {
            journal.write("save " + id + " " + new java.util.TreeMap<Object, Object>(flat) + "\n");
        }
        catch (IOException e)
        {
            throw new SDKException.ExceptionWrapper(e);
        }
    }

    static Properties read(File file) throws SDKException
    {
        Properties properties = new Properties();
        if (file.isFile())
        {
            try (Reader in = new FileReader(file))
            {
                properties.load(in);
            }
            catch (IOException e)
            {
                throw new SDKException.ExceptionWrapper(e);
            }
        }
        return properties;
    }
}
