// Stand-in for the publisher's engine that makes the artifacts of one document of a publication (a
// server's work, plain stand-in). The document's publication is its artifact parent
// (SI_ARTIFACT_PARENT_ID), which lists its recipients (SI_RECIPIENTS, user ids) and its formats
// (SI_PUBLICATION_FORMATS, each a bag of format options by document kind, e.g. CrystalReport). A
// recipient's values of a profile are its entries in the profile's SI_PROFILE_VALUES (SI_PRINCIPAL,
// SI_VALUE); the recipients with the same values of the profiles the document's mappings name share
// a scope. For each scope the processor personalises the document and makes one artifact per
// format, which is saved under the publication with the scope's recipients (SI_RECIPIENTS). A scope
// whose processing fails is left out, and run then returns false.
package com.torvevia.publisher.document;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.crystaldecisions.sdk.plugin.desktop.common.IDocumentObjects;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IPersonalizationVariableMapping;
import com.crystaldecisions.sdk.plugin.desktop.common.IPersonalizationVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportProcessingInfo;
import com.crystaldecisions.sdk.plugin.desktop.report.internal.ReportFormatOptions;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.internal.PropertyIDs;

public class PublicationArtifactProcessorEngine
{
    /** A format of the publication: its options by document kind. */
    private static class PublicationFormat implements IFormatInfo
    {
        private final IProperties m_options;

        PublicationFormat(IProperties options)
        {
            m_options = options;
        }

        public Object getFormatOptionsObject(String kind)
        {
            IProperties options = m_options.getProperties(kind);
            return options == null ? null : new ReportFormatOptions((PropertyBag) options, null);
        }

        public int getFormat(String kind)
        {
            IProperties options = m_options.getProperties(kind);
            return options == null ? 0 : options.getInt("SI_FORMAT");
        }

        public IDocumentObjects getSelectedDocumentObjects()
        {
            throw new UnsupportedOperationException("A report has no parts to select.");
        }
    }

    public boolean run(IProcessorEngineContext context, AbstractPublicationArtifactProcessor processor)
        throws PublicationDocumentProcessingException, SDKException
    {
        InfoStore store = (InfoStore) context.getInfoStore();
        IInfoObject document = context.getPluginInfoObject();
        IInfoObject publication = store.getObject(((IPublicationInfo) document).getArtifactParentID());
        List<IFormatInfo> formats = new ArrayList<IFormatInfo>();
        for (IProperties format : numbered(publication.properties().getProperties("SI_PUBLICATION_FORMATS")))
        {
            formats.add(new PublicationFormat(format));
        }
        IPersonalizationVariableMappings mappings = ((IReportProcessingInfo) document).getPersonalizationVariableMappings();
        boolean succeeded = true;
        processor.initialize(context);
        try
        {
            for (PublicationScope scope : scopes(store, publication, mappings))
            {
                try
                {
                    processor.generateScope(scope);
                    for (IFormatInfo format : formats)
                    {
                        IInfoObject artifact = processor.generateArtifact(format);
                        artifact.properties().setProperty(PropertyIDs.SI_PARENTID, Integer.toString(publication.getID()));
                        IProperties recipients = artifact.properties().getProperties("SI_RECIPIENTS", true);
                        recipients.setProperty("SI_TOTAL", Integer.toString(scope.m_recipientIDs.size()));
                        for (int i = 0; i < scope.m_recipientIDs.size(); i++)
                        {
                            recipients.setProperty(Integer.toString(i + 1), scope.m_recipientIDs.get(i).toString());
                        }
                        artifact.save();
                    }
                }
                catch (PublicationDocumentProcessingException e)
                {
                    succeeded = false;
                }
            }
        }
        finally
        {
            processor.shutdown();
        }
        return succeeded;
    }

    /** The recipients grouped by their values of the profiles the document's mappings name. */
    private static List<PublicationScope> scopes(InfoStore store, IInfoObject publication,
        IPersonalizationVariableMappings mappings) throws SDKException
    {
        List<IInfoObject> profiles = new ArrayList<IInfoObject>();
        for (Object mapping : mappings)
        {
            profiles.add(store.getObject(((IPersonalizationVariableMapping) mapping).getProfileID()));
        }
        Map<Map<Integer, List<String>>, PublicationScope> scopes = new LinkedHashMap<Map<Integer, List<String>>, PublicationScope>();
        IProperties recipients = publication.properties().getProperties("SI_RECIPIENTS");
        for (int i = 1; recipients != null && recipients.containsKey(Integer.toString(i)); i++)
        {
            IInfoObject recipient = store.getObject(Integer.parseInt(recipients.getString(Integer.toString(i))));
            Map<Integer, List<String>> values = new HashMap<Integer, List<String>>();
            for (IInfoObject profile : profiles)
            {
                List<String> profileValues = new ArrayList<String>();
                for (IProperties value : numbered(profile.properties().getProperties("SI_PROFILE_VALUES")))
                {
                    if (value.getInt("SI_PRINCIPAL") == recipient.getID())
                    {
                        profileValues.add(value.getString("SI_VALUE"));
                    }
                }
                values.put(profile.getID(), profileValues);
            }
            PublicationScope scope = scopes.computeIfAbsent(values, PublicationScope::new);
            scope.getRecipients().add(recipient::getTitle);
            scope.m_recipientIDs.add(recipient.getID());
        }
        return new ArrayList<PublicationScope>(scopes.values());
    }

    /** The nested sets "1", "2", ... up to the first missing one. */
    private static List<IProperties> numbered(IProperties parent)
    {
        List<IProperties> list = new ArrayList<IProperties>();
        for (int i = 1; parent != null && parent.getProperties(Integer.toString(i)) != null; i++)
        {
            list.add(parent.getProperties(Integer.toString(i)));
        }
        return list;
    }
}
