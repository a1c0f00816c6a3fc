// Stand-in for the SDK's document (kind Webi) info object of the CMS stand-in; property layout below.
package com.torvevia.sdk.plugin.desktop.webi.internal;

//
// Properties read (dotted keys in the object's file):
//   SI_PROCESSINFO.SI_FORMAT_INFO.SI_WEBI_FORMAT     output format: 0 document, 1 xlsx, 2 pdf, 3 mhtml, 4 csv
//   SI_PROCESSINFO.SI_FORMAT_INFO.SI_TEXT_QUALIFIER, SI_COLUMN_DELIMITER, SI_CHARACTER_SET, SI_IS_SEP_CSV_PERDP (csv)
//   SI_PROCESSINFO.SI_WEBI_PROMPT.<n>...             saved prompt answers (see WebiPrompt)
//   SI_PROCESSINFO.SI_WEBI_PRECACHE.<n>.SI_OUTPUT_TYPE (0 xml, 1 pdf, 2 xls), .SI_LOCALES ("en;fr")
//   SI_PROCESSINFO.SI_PREFERRED_VIEWING_LOCALE, SI_LOCALE
//   SI_SCHEDULEINFO.SI_RETRIES_ALLOWED, SI_MACHINE, SI_MACHINE_CHOICE
//   SI_IS_PUBLICATION_JOB, SI_IS_PUBLICATION_GLOBAL_DELIVERY_RULE_JOB, SI_MULTIPASSBURSTING, SI_ARTIFACT_PARENT_ID,
//   SI_UPDATE_TS (milliseconds), SI_WEBI_DOC_PROPERTIES.<name>
//   publications: SI_IS_DYNAMIC_RECIPIENTS_SCOPE_BATCH, SI_PUBLICATION_KEEP_SAVED_DATA, SI_PUBLICATION_DOCUMENTPROFILE_TARGETS,
//   SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS, SI_SCOPE_BATCH_SCOPES, SI_FORMAT_INFOS (see Publication)
// Written: SI_MIME_TYPE, SI_SCOPE_ID, SI_SCOPE_BATCH, SI_ARTIFACT_FORMAT, SI_SOURCE_DOCUMENTS.<n>.

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.internal.ContentObject;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfos;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDocumentVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IScopeBatchScopes;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;
import com.torvevia.sdk.plugin.desktop.webi.IPrecacheType;
import com.torvevia.sdk.plugin.desktop.webi.IPrecacheTypes;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.torvevia.sdk.plugin.desktop.webi.IWebiDocProperties;
import com.torvevia.sdk.plugin.desktop.webi.IWebiFormatOptions;
import com.torvevia.sdk.plugin.desktop.webi.IWebiProcessingInfo;
import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;

public class WebiObject extends ContentObject implements IWebi, IWebiProcessingInfo
{
    private PropertyBag processing()
    {
        return (PropertyBag) getProcessingInfo().properties();
    }

    private PropertyBag bag(PropertyBag parent, String name)
    {
        if (parent.getPropertyBag(name) == null)
        {
            parent.addPropertyBag(name, null);
        }
        return parent.getPropertyBag(name);
    }

    public int getParentID()
    {
        return m_properties.getInt(PropertyIDs.SI_PARENTID);
    }

    public List<IWebiPrompt> getPrompts()
    {
        return new WebiPrompt.Prompts(processing());
    }

    public IWebiFormatOptions getWebiFormatOptions()
    {
        return () -> bag(processing(), "SI_FORMAT_INFO").getInt("SI_WEBI_FORMAT");
    }

    public IPrecacheTypes getPrecacheTypes()
    {
        final List<IPrecacheType> types = new BagList<IPrecacheType>(processing(), "SI_WEBI_PRECACHE")
        {
            protected IPrecacheType read(Property entry)
            {
                final PropertyBag bag = entry.getPropertyBag();
                return new IPrecacheType()
                {
                    public Collection<String> getLocales()
                    {
                        String locales = bag.getString("SI_LOCALES");
                        return locales == null ? new ArrayList<String>() : Arrays.asList(locales.split(";"));
                    }

                    public int getOutputType()
                    {
                        return bag.getInt("SI_OUTPUT_TYPE");
                    }
                };
            }

            protected void write(PropertyBag bag, String key, IPrecacheType item)
            {
                throw new UnsupportedOperationException();
            }
        };
        return new IPrecacheTypes()
        {
            public boolean isEmpty()
            {
                return types.isEmpty();
            }

            public int size()
            {
                return types.size();
            }

            public Iterator<IPrecacheType> iterator()
            {
                return types.iterator();
            }
        };
    }

    public boolean getIsDynamicRecipientsScopeBatch()
    {
        return m_properties.getBoolean("SI_IS_DYNAMIC_RECIPIENTS_SCOPE_BATCH");
    }

    public boolean getPublicationKeepSavedData()
    {
        return m_properties.getBoolean("SI_PUBLICATION_KEEP_SAVED_DATA");
    }

    public boolean hasPrompts()
    {
        return !getPrompts().isEmpty();
    }

    public IPublicationDocumentVariableMappings getPublicationDocumentVariableMappings()
    {
        return Publication.profileMappings(m_properties);
    }

    public IDynamicRecipientVariableMappings getDynamicRecipientVariableMappings()
    {
        return Publication.recipientMappings(m_properties);
    }

    public IScopeBatchScopes getScopeBatchScopes()
    {
        return Publication.scopes(m_properties);
    }

    public IFormatInfos getFormatInfos()
    {
        return Publication.formats(m_properties);
    }

    public IWebiDocProperties getDocumentProperties()
    {
        final PropertyBag properties = bag(m_properties, "SI_WEBI_DOC_PROPERTIES");
        return name -> value -> properties.setProperty(name, value);
    }

    /** Null when the object has no SI_UPDATE_TS. */
    public Date getUpdateTimeStamp()
    {
        String ts = m_properties.getString("SI_UPDATE_TS");
        return ts == null ? null : new Date(Long.parseLong(ts));
    }
}
