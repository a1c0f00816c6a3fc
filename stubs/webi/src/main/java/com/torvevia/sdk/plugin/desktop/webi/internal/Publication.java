// Part of the document plug-in stand-in: the publication views of a document instance (profile and recipient mappings, scopes, formats) over its nested bags; layout in WebiObject.
package com.torvevia.sdk.plugin.desktop.webi.internal;

import java.util.ArrayList;
import java.util.List;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.desktop.common.IDocumentObject;
import com.crystaldecisions.sdk.plugin.desktop.common.IDocumentObjects;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientProfileValues;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientProfileValuesSet;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientVariableMapping;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfos;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDocumentVariableMapping;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDocumentVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IScopeBatchScope;
import com.crystaldecisions.sdk.plugin.desktop.common.IScopeBatchScopes;
import com.crystaldecisions.sdk.plugin.desktop.common.IScopeProfileValue;
import com.crystaldecisions.sdk.plugin.desktop.common.IScopeProfileValues;
import com.torvevia.sdk.plugin.desktop.profile.IProfileValueItem;
import com.torvevia.sdk.plugin.desktop.profile.IProfileValueItems;

public class Publication
{
    /** The entries "1".."n" of the parent's nested bag (none without it). */
    public static List<PropertyBag> entries(PropertyBag parent, String name)
    {
        List<PropertyBag> entries = new ArrayList<PropertyBag>();
        PropertyBag bag = parent == null ? null : parent.getPropertyBag(name);
        for (int i = 1; bag != null && bag.getPropertyBag(Integer.toString(i)) != null; i++)
        {
            entries.add(bag.getPropertyBag(Integer.toString(i)));
        }
        return entries;
    }

    /** The values "1".."n" of the parent's nested bag. */
    static List<String> values(PropertyBag parent, String name)
    {
        List<String> values = new ArrayList<String>();
        PropertyBag bag = parent.getPropertyBag(name);
        for (int i = 1; bag != null && bag.containsKey(Integer.toString(i)); i++)
        {
            values.add(bag.getString(Integer.toString(i)));
        }
        return values;
    }

    /** SI_PUBLICATION_DOCUMENTPROFILE_TARGETS: SI_PROFILE_ID, SI_MULTILINGUAL_VARIABLE_ID (none: the profile's targets). */
    static IPublicationDocumentVariableMappings profileMappings(PropertyBag object)
    {
        List<IPublicationDocumentVariableMapping> mappings = new ArrayList<IPublicationDocumentVariableMapping>();
        for (final PropertyBag bag : entries(object, "SI_PUBLICATION_DOCUMENTPROFILE_TARGETS"))
        {
            mappings.add(new IPublicationDocumentVariableMapping()
            {
                public int getProfileID()
                {
                    return bag.getInt("SI_PROFILE_ID");
                }

                public String getMultilingualVariableID()
                {
                    return bag.getString("SI_MULTILINGUAL_VARIABLE_ID");
                }
            });
        }
        return mappings::iterator;
    }

    /** SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS: SI_INDEX (the recipient value's column), SI_MULTILINGUAL_VARIABLE_ID. */
    static IDynamicRecipientVariableMappings recipientMappings(PropertyBag object)
    {
        List<IDynamicRecipientVariableMapping> mappings = new ArrayList<IDynamicRecipientVariableMapping>();
        for (final PropertyBag bag : entries(object, "SI_DYNAMIC_RECIPIENTS_PROFILE_VALUE_MAPPINGS"))
        {
            mappings.add(new IDynamicRecipientVariableMapping()
            {
                public int getIndex()
                {
                    return bag.getInt("SI_INDEX");
                }

                public String getMultilingualVariableID()
                {
                    return bag.getString("SI_MULTILINGUAL_VARIABLE_ID");
                }
            });
        }
        return mappings::iterator;
    }

    /** SI_SCOPE_BATCH_SCOPES; a cleared flag is kept in the object's bag (saved with it). */
    static IScopeBatchScopes scopes(PropertyBag object)
    {
        final List<PropertyBag> scopes = entries(object, "SI_SCOPE_BATCH_SCOPES");
        return new IScopeBatchScopes()
        {
            public int size()
            {
                return scopes.size();
            }

            public Object get(int index)
            {
                return getScope(index);
            }

            public IScopeBatchScope getScope(int index)
            {
                return new Scope(scopes.get(index));
            }
        };
    }

    /**
     * A scope: SI_GENERATE_ARTIFACTS, SI_DOCUMENT_PROFILE_VALUES (SI_PROFILE_VARIABLE_INDEX, SI_PROFILE_VALUE_TYPE:
     * 2 a list of values, else one expression OPERATOR[v1;v2], SI_PROFILE_VALUE_DATA) and
     * SI_DYNAMIC_RECIPIENT_PROFILE_VALUES (one bag per recipient: its values by index).
     */
    static class Scope implements IScopeBatchScope
    {
        private final PropertyBag m_bag;

        Scope(PropertyBag bag)
        {
            m_bag = bag;
        }

        public boolean isGenerateArtifacts()
        {
            return m_bag.getBoolean("SI_GENERATE_ARTIFACTS");
        }

        public void setGenerateArtifacts(boolean generate)
        {
            m_bag.setProperty("SI_GENERATE_ARTIFACTS", generate ? "1" : "0");
        }

        public IScopeProfileValues getDocumentProfileValues()
        {
            List<IScopeProfileValue> values = new ArrayList<IScopeProfileValue>();
            for (final PropertyBag bag : entries(m_bag, "SI_DOCUMENT_PROFILE_VALUES"))
            {
                values.add(new IScopeProfileValue()
                {
                    public int getProfileVariableIndex()
                    {
                        return bag.getInt("SI_PROFILE_VARIABLE_INDEX");
                    }

                    public IProfileValueItems getProfileValueData()
                    {
                        final List<String> data = values(bag, "SI_PROFILE_VALUE_DATA");
                        return new IProfileValueItems()
                        {
                            public int size()
                            {
                                return data.size();
                            }

                            public Object get(int index)
                            {
                                return (IProfileValueItem) () -> data.get(index);
                            }
                        };
                    }

                    public int getProfileValueType()
                    {
                        return bag.getInt("SI_PROFILE_VALUE_TYPE");
                    }
                });
            }
            return values::iterator;
        }

        public IDynamicRecipientProfileValuesSet getDynamicRecipientProfileValuesSet()
        {
            List<IDynamicRecipientProfileValues> recipients = new ArrayList<IDynamicRecipientProfileValues>();
            for (final PropertyBag bag : entries(m_bag, "SI_DYNAMIC_RECIPIENT_PROFILE_VALUES"))
            {
                recipients.add(index -> bag.getString(Integer.toString(index)));
            }
            return recipients::iterator;
        }
    }

    /** SI_FORMAT_INFOS: SI_WEBI_FORMAT (0 document, 1 xlsx, 2 pdf, 3 mhtml), SI_SELECTED_DOCUMENT_OBJECTS (report ids). */
    static IFormatInfos formats(PropertyBag object)
    {
        List<IFormatInfo> formats = new ArrayList<IFormatInfo>();
        for (final PropertyBag bag : entries(object, "SI_FORMAT_INFOS"))
        {
            formats.add(new IFormatInfo()
            {
                /** The entry's bag. */
                public Object getFormatOptionsObject(String name)
                {
                    return bag;
                }

                public int getFormat(String pluginName)
                {
                    return bag.getInt("SI_" + pluginName.toUpperCase() + "_FORMAT");
                }

                public IDocumentObjects getSelectedDocumentObjects()
                {
                    final List<String> ids = values(bag, "SI_SELECTED_DOCUMENT_OBJECTS");
                    return new IDocumentObjects()
                    {
                        public int size()
                        {
                            return ids.size();
                        }

                        public Object get(int index)
                        {
                            return (IDocumentObject) () -> ids.get(index);
                        }
                    };
                }
            });
        }
        return formats::iterator;
    }
}
