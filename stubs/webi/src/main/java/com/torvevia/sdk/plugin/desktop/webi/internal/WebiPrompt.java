// Part of the document plug-in stand-in: a saved prompt of an instance, an entry of SI_PROCESSINFO.SI_WEBI_PROMPT: SI_NAME, SI_VALUES, SI_VALUE_INDEXES, SI_SKIPPED and SI_DATAPROVIDERS (entries with SI_ID, SI_NAME).
package com.torvevia.sdk.plugin.desktop.webi.internal;

import java.util.List;

import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.desktop.common.internal.DataProvider;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;
import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;

public class WebiPrompt implements IWebiPrompt
{
    final PropertyBag m_bag;

    WebiPrompt(PropertyBag bag)
    {
        m_bag = bag;
    }

    public String getName()
    {
        return m_bag.getString("SI_NAME");
    }

    public List<String> getValues()
    {
        return new BagList.Texts(m_bag, "SI_VALUES");
    }

    public List<String> getValueIndexes()
    {
        return new BagList.Texts(m_bag, "SI_VALUE_INDEXES");
    }

    public boolean isSkipped()
    {
        return m_bag.getBoolean("SI_SKIPPED");
    }

    public List<DataProvider> getDataProviders()
    {
        return new DataProviders(m_bag);
    }

    static class DataProviders extends BagList<DataProvider> implements IDataProviders
    {
        DataProviders(PropertyBag prompt)
        {
            super(prompt, "SI_DATAPROVIDERS");
        }

        protected DataProvider read(Property entry)
        {
            PropertyBag bag = entry.getPropertyBag();
            return new Entry(bag.getString("SI_ID"), bag.getString("SI_NAME"));
        }

        protected void write(PropertyBag bag, String key, DataProvider item)
        {
            PropertyBag entry = new SDKPropertyBag();
            entry.setProperty("SI_ID", item.getID());
            entry.setProperty("SI_NAME", item.toString());
            bag.addPropertyBag(key, entry);
        }

        public void add(String id, String name)
        {
            add(new Entry(id, name));
        }
    }

    /** A data provider of a saved prompt; toString gives its name. */
    static class Entry implements DataProvider
    {
        private final String m_id;
        private final String m_name;

        Entry(String id, String name)
        {
            m_id = id;
            m_name = name;
        }

        public String getID()
        {
            return m_id;
        }

        public String toString()
        {
            return m_name;
        }
    }

    /** The saved prompts of an instance. */
    static class Prompts extends BagList<IWebiPrompt> implements IWebiPrompts
    {
        Prompts(PropertyBag processingInfo)
        {
            super(processingInfo, "SI_WEBI_PROMPT");
        }

        protected IWebiPrompt read(Property entry)
        {
            return new WebiPrompt(entry.getPropertyBag());
        }

        protected void write(PropertyBag bag, String key, IWebiPrompt item)
        {
            bag.addPropertyBag(key, ((WebiPrompt) item).m_bag);
        }

        public IWebiPrompt add(String name)
        {
            PropertyBag entry = new SDKPropertyBag();
            entry.setProperty("SI_NAME", name);
            WebiPrompt prompt = new WebiPrompt(entry);
            add(prompt);
            return prompt;
        }
    }
}
