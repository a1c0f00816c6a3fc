// Stand-in for the SDK's info object: the properties of one object of the CMS stand-in (an
// SDKPropertyBag read from and saved to its file) and its files in the file repository folder.
package com.crystaldecisions.sdk.occa.infostore.internal;

import java.io.File;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IProcessingInfo;
import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo2;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

public class InfoObject implements IInfoObject, IInternalInfoObject
{
    protected InfoStore m_store;
    protected SDKPropertyBag m_properties = new SDKPropertyBag();
    private FileList m_files;
    private final Map<Locale, FileList> m_localeFiles = new HashMap<Locale, FileList>();
    boolean m_deleted;

    void init(InfoStore store, Properties flat)
    {
        m_store = store;
        for (String key : flat.stringPropertyNames())
        {
            PropertyBag bag = m_properties;
            String[] path = key.split("\\.");
            for (int i = 0; i < path.length - 1; i++)
            {
                if (bag.getPropertyBag(path[i]) == null)
                {
                    bag.addPropertyBag(path[i], null);
                }
                bag = bag.getPropertyBag(path[i]);
            }
            bag.setProperty(path[path.length - 1], flat.getProperty(key));
        }
        if (flat.getProperty("SI_ID") != null)
        {
            m_properties.setProperty(PropertyIDs.SI_ID, Integer.valueOf(flat.getProperty("SI_ID")));
        }
    }

    public int getID()
    {
        return m_properties.getInt(PropertyIDs.SI_ID);
    }

    public int getParentID()
    {
        return m_properties.getInt(PropertyIDs.SI_PARENTID);
    }

    public String getCUID()
    {
        return m_properties.getString(PropertyIDs.SI_CUID);
    }

    public String getTitle()
    {
        return m_properties.getString(PropertyIDs.SI_NAME);
    }

    public String getKind()
    {
        return m_properties.getString(PropertyIDs.SI_KIND);
    }

    /** Set by the query that read the object (InfoStore.DERIVED). */
    public String getParentCUID()
    {
        return m_properties.getString("SI_PARENT_CUID");
    }

    public IProperties properties()
    {
        return m_properties;
    }

    /** Null when the object has no locale folders in its file repository. */
    public List<Locale> getFileLocales()
    {
        File[] dirs = m_store.fileRepository(getID()).listFiles(File::isDirectory);
        if (dirs == null || dirs.length == 0)
        {
            return null;
        }
        List<Locale> locales = new ArrayList<Locale>();
        for (File dir : dirs)
        {
            locales.add(Locale.forLanguageTag(dir.getName()));
        }
        return locales;
    }

    public IFiles getFiles()
    {
        if (m_files == null)
        {
            m_files = new FileList(m_store.fileRepository(getID()));
        }
        return m_files;
    }

    public IFiles getSourceFiles(LocaleOption option)
    {
        return getFiles();
    }

    /**
     * The files of the locale. With FALLBACK, a locale without files falls back to its language,
     * and a language without files to the object's own files.
     */
    public IFiles getFiles(Locale locale, LocaleOption option)
    {
        FileList files = m_localeFiles.computeIfAbsent(locale,
            l -> new FileList(new File(m_store.fileRepository(getID()), l.toLanguageTag())));
        if (option != LocaleOption.FALLBACK || files.size() > 0)
        {
            return files;
        }
        Locale language = new Locale(locale.getLanguage());
        return language.equals(locale) ? getFiles() : getFiles(language, option);
    }

    public boolean setFileRepository(int repository)
    {
        m_properties.setProperty(PropertyIDs.SI_FILE_REPOSITORY, Integer.toString(repository));
        return true;
    }

    /** Publication members (IPublicationInfo) for the kinds that have them. */
    public int getMultiPassBursting()
    {
        return m_properties.getInt("SI_MULTIPASSBURSTING");
    }

    public void setArtifactParentID(int id)
    {
        m_properties.setProperty("SI_ARTIFACT_PARENT_ID", Integer.valueOf(id));
    }

    public void setScopeID(int id)
    {
        m_properties.setProperty("SI_SCOPE_ID", Integer.valueOf(id));
    }

    public void setScopeBatch(int id)
    {
        m_properties.setProperty("SI_SCOPE_BATCH", Integer.valueOf(id));
    }

    public void setFormat(String format)
    {
        m_properties.setProperty("SI_ARTIFACT_FORMAT", format);
    }

    /** The array bag SI_SOURCE_DOCUMENTS (SI_TOTAL, 1..n). */
    public Collection<Integer> getSourceDocuments()
    {
        final PropertyBag bag = (PropertyBag) m_properties.getProperties("SI_SOURCE_DOCUMENTS", true);
        return new AbstractCollection<Integer>()
        {
            public int size()
            {
                return bag.getInt(PropertyIDs.SI_TOTAL);
            }

            public Iterator<Integer> iterator()
            {
                List<Integer> ids = new ArrayList<Integer>();
                for (int i = 1; i <= size(); i++)
                {
                    ids.add(bag.getInt(Integer.toString(i)));
                }
                return ids.iterator();
            }

            public boolean add(Integer id)
            {
                int n = size() + 1;
                bag.setProperty(Integer.toString(n), id);
                bag.setProperty(PropertyIDs.SI_TOTAL, Integer.valueOf(n));
                return true;
            }
        };
    }

    public void setParentID(int id)
    {
        m_properties.setProperty(PropertyIDs.SI_PARENTID, Integer.valueOf(id));
    }

    public ISchedulingInfo getSchedulingInfo()
    {
        return new SchedulingInfo(m_properties.getProperties(PropertyIDs.SI_SCHEDULEINFO, true));
    }

    public void save() throws SDKException
    {
        if (m_files != null)
        {
            m_files.apply();
        }
        for (FileList files : m_localeFiles.values())
        {
            files.apply();
        }
        Properties flat = new Properties();
        flatten(m_properties, "", flat);
        for (String name : InfoStore.DERIVED)
        {
            flat.remove(name);
        }
        m_store.write(getID(), flat);
    }

    /** The URL of the object's folder in its file repository (2 = output, else input). */
    public String createFrsUrl()
    {
        return (m_properties.getInt(PropertyIDs.SI_FILE_REPOSITORY) == 2 ? "frs://Output/" : "frs://Input/") + getID();
    }

    /** Saves this object into another CMS stand-in as object id (for the stand-ins' own use). */
    public void saveAs(InfoStore store, int id) throws SDKException
    {
        m_properties.setProperty(PropertyIDs.SI_ID, Integer.toString(id));
        m_store = store;
        save();
    }

    private static void flatten(PropertyBag bag, String prefix, Properties flat)
    {
        for (Iterator<Property> it = bag.allIterator(); it.hasNext();)
        {
            Property property = it.next();
            String name = prefix + PropertyIDs.idToName(property.getID());
            if (property.isContainer())
            {
                flatten(property.getPropertyBag(), name + ".", flat);
            }
            else if (property.getValue() != null)
            {
                flat.setProperty(name, property.getString());
            }
        }
    }

    public void setTitle(String title)
    {
        m_properties.setProperty(PropertyIDs.SI_NAME, title);
    }

    public IInfoObject getParent() throws SDKException
    {
        return m_store.find(getParentID());
    }

    public ISecurityInfo2 getSecurityInfo2()
    {
        return principal -> new EffectivePrincipal(this, principal);
    }

    public String getDescription()
    {
        return m_properties.getString("SI_DESCRIPTION");
    }

    public String getTitle(Locale locale)
    {
        PropertyBag titles = m_properties.getPropertyBag("SI_ML_NAME");
        String title = titles == null || locale == null ? null : titles.getString(locale.toLanguageTag());
        return title == null ? getTitle() : title;
    }

    public String getProgID()
    {
        return m_properties.getString(PropertyIDs.SI_PROGID);
    }

    public IProcessingInfo getProcessingInfo()
    {
        return () -> m_properties.getProperties("SI_PROCESSINFO", true);
    }

    public void removeFiles(Locale locale)
    {
        getFiles(locale, LocaleOption.DEFAULT).clear();
    }

    public void removeSourceFiles()
    {
        IFiles files = getSourceFiles(LocaleOption.DEFAULT);
        if (files != null)
        {
            files.clear();
        }
    }
}
