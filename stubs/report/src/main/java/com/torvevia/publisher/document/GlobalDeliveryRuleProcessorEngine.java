// Stand-in for the publisher's engine that evaluates a publication's global delivery rule on one
// document (plain stand-in): the rule is SI_GLOBAL_DELIVERY_RULE of the document's publication (its
// artifact parent, SI_ARTIFACT_PARENT_ID). The processor retrieves the document's data and
// evaluates the rule; run returns whether the rule is met.
package com.torvevia.publisher.document;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoStore;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationInfo;

public class GlobalDeliveryRuleProcessorEngine
{
    public boolean run(IProcessorEngineContext context, AbstractGlobalDeliveryRuleProcessor processor)
        throws PublicationDocumentProcessingException, SDKException
    {
        int publication = ((IPublicationInfo) context.getPluginInfoObject()).getArtifactParentID();
        String rule = ((InfoStore) context.getInfoStore()).getObject(publication).properties().getString("SI_GLOBAL_DELIVERY_RULE");
        processor.initialize(context);
        try
        {
            processor.retrieveData();
            return processor.evaluateRule(rule);
        }
        finally
        {
            processor.shutdown();
        }
    }
}
