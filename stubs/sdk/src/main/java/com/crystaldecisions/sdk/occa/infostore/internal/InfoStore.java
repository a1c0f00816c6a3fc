// Stand-in for the CMS and its InfoStore service (a server: plain stand-in). Info objects are kept
// in the folder named by the system property cms.dir, one file <SI_ID>.properties per object
// (nested bags as dotted keys); an object's files are in frs/<SI_ID>/ beside them (locale files in
// frs/<SI_ID>/<locale>/). tokens.properties holds the tokens the sign-in stand-in accepts, and
// every save is appended to journal.log. A query also gives each object the derived properties
// SI_PARENT_CUID (its parent's SI_CUID) and SI_CHILDREN (how many objects it is the parent of),
// which are not stored; the commit of a collection removes the objects marked deleted in it. A new
// object gets the next free SI_ID.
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
import java.util.UUID;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

public class InfoStore implements IInfoStore, IInternalInfoStore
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
        KINDS.put("AdminTool", p + "AdminToolObject");
        KINDS.put("Publication", p + "PublicationObject");
        // Kinds whose classes are in stubs/report (on the child's class path with the SDK).
        KINDS.put("CrystalReport", "com.crystaldecisions.sdk.plugin.desktop.report.internal.ReportObject");
        KINDS.put("CRConfig", "com.torvevia.sdk.plugin.desktop.crconfig.internal.CRConfigObject");
        KINDS.put("User", p + "UserObject");
        KINDS.put("Webi", "com.torvevia.sdk.plugin.desktop.webi.internal.WebiObject");
    }

    /** The properties a query derives from the other objects. */
    static final String[] DERIVED = {"SI_PARENT_CUID", "SI_CHILDREN"};

    private final File m_dir;
    private int m_lastID;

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
        q.prepare(this);
        List<InfoObject> result = new ArrayList<InfoObject>();
        List<InfoObject> all = loadAll();
        derive(all);
        for (InfoObject object : all)
        {
            if (q.matches(object))
            {
                result.add(object);
            }
        }
        return new InfoObjects(this, q.order(result));
    }

    public void commit(IInfoObjects objects) throws SDKException
    {
        for (int i = 0; i < objects.size(); i++)
        {
            InfoObject object = (InfoObject) objects.get(i);
            if (object.m_deleted)
            {
                delete(object.getID());
            }
            // An object of type 62 only carries settings for the commit: it is not stored.
            else if (!"62".equals(object.m_properties.getString(PropertyIDs.SI_OBTYPE)))
            {
                object.save();
            }
        }
    }

    public IInfoObjects newInfoObjectCollection()
    {
        return new InfoObjects(this, new ArrayList<InfoObject>());
    }

    /** A new object of the kind with the next free SI_ID and a new SI_CUID; saved by its save. */
    synchronized InfoObject newObject(String kind) throws SDKException
    {
        Properties flat = new Properties();
        flat.setProperty("SI_ID", Integer.toString(nextID()));
        flat.setProperty("SI_CUID", UUID.randomUUID().toString());
        flat.setProperty("SI_KIND", kind);
        return create(flat);
    }

    private synchronized int nextID()
    {
        for (String name : m_dir.list((d, n) -> n.matches("\\d+\\.properties")))
        {
            m_lastID = Math.max(m_lastID, Integer.parseInt(name.substring(0, name.indexOf('.'))));
        }
        return ++m_lastID;
    }

    private static void derive(List<InfoObject> objects)
    {
        Map<Integer, String> cuids = new HashMap<Integer, String>();
        Map<Integer, Integer> children = new HashMap<Integer, Integer>();
        for (InfoObject object : objects)
        {
            cuids.put(object.getID(), object.getCUID());
            children.merge(object.m_properties.getInt(PropertyIDs.SI_PARENTID), 1, Integer::sum);
        }
        for (InfoObject object : objects)
        {
            object.m_properties.setProperty(DERIVED[0], cuids.get(object.m_properties.getInt(PropertyIDs.SI_PARENTID)));
            object.m_properties.setProperty(DERIVED[1], Integer.toString(children.getOrDefault(object.getID(), 0)));
        }
    }

    /** Takes the object and its files out of the store. */
    private synchronized void delete(int id) throws SDKException
    {
        File[] files = fileRepository(id).listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            files[i].delete();
        }
        fileRepository(id).delete();
        objectFile(id).delete();
        try (Writer journal = new FileWriter(new File(m_dir, "journal.log"), true))
        {
            journal.write("delete " + id + "\n");
        }
        catch (IOException e)
        {
            throw new SDKException.ExceptionWrapper(e);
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
        return create(read(file));
    }

    /** The object of its kind's class, found through the thread's loader (a plug-in's kinds, such as
     * Webi, come with the plug-in); a plain info object where that loader has no such class. */
    private InfoObject create(Properties flat) throws SDKException
    {
        String kindClass = KINDS.get(flat.getProperty("SI_KIND"));
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        InfoObject object;
        try
        {
            object = kindClass == null ? new InfoObject()
                : (InfoObject) Class.forName(kindClass, true, loader == null ? InfoStore.class.getClassLoader() : loader)
                    .getDeclaredConstructor().newInstance();
        }
        catch (ClassNotFoundException e)
        {
            object = new InfoObject();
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

    /** Any kind has plug-in info; its new objects are made as KINDS says. */
    public IPluginMgr getPluginMgr()
    {
        return kind -> (IPluginInfo) () -> kind;
    }

    /** The rights the CMS knows: id=collection;category;description[;kind it applies to]. */
    Properties rights() throws SDKException
    {
        return read(new File(m_dir, "rights.properties"));
    }

    /** The object with this SI_ID as a query reads it (with its derived properties), or null. */
    InfoObject find(int id) throws SDKException
    {
        List<InfoObject> all = loadAll();
        derive(all);
        for (InfoObject object : all)
        {
            if (object.getID() == id)
            {
                return object;
            }
        }
        return null;
    }

    /** Adds an object with these properties and a copy of these files under the next free SI_ID. */
    public synchronized int addObject(Properties flat, List<File> files) throws SDKException
    {
        int id = nextID();
        flat.setProperty("SI_ID", Integer.toString(id));
        try
        {
            for (File file : files)
            {
                fileRepository(id).mkdirs();
                java.nio.file.Files.copy(file.toPath(), new File(fileRepository(id), file.getName()).toPath());
            }
        }
        catch (IOException e)
        {
            throw new SDKException.ExceptionWrapper(e);
        }
        write(id, flat);
        return id;
    }
}
