/*
 * Opens the master document through the report engine, evaluates its delivery rule with
 * DeliveryRule and stores on the master document whether delivery should be skipped, then saves
 * it.
 */
package com.torvevia.js.child.webi.publishing;

import com.torvevia.foundation.logging.ILogger;
import com.torvevia.foundation.logging.LoggerManager;
import com.torvevia.js.child.webi.CommonBase;
import com.torvevia.js.child.webi.PublishingHelper;
import com.torvevia.rebean.wi.DocumentInstance;
import com.torvevia.sdk.plugin.desktop.webi.IWebi;
import com.crystaldecisions.sdk.exception.SDKException;

import java.io.IOException;

public class GlobalDeliveryRule extends CommonBase
{
    private static ILogger logger = LoggerManager.getLogger(GlobalDeliveryRule.class);

    IWebi ceDoc = null;

    public GlobalDeliveryRule(PublishingHelper ph)
    {
        super(ph);
        ceDoc = ph.getMasterDocument();
    }

    @Override
    public void run() throws SDKException, IOException
    {
        logger.info("processing a global delivery rule job");

        // open the document
        DocumentInstance reDoc = openDocument(Integer.parseInt(ph.getPSShost().getObjectID()), ceDoc);
        if (reDoc == null)
            throw new NullPointerException("open document via rebean sdk failed: " + reDoc);

        // The constructor only adds the formula and a temporary report holding it; actual
        // evaluation waits for getSkipDelivery, so applyFormat runs after those additions.
        DeliveryRule deliveryRule = new DeliveryRule(reDoc, ceDoc.getDeliveryRuleExpression(), ceDoc.isDeliverIfAlertIsTrue());
        reDoc.applyFormat();

        // Literal "true" or "false" formulas need no rendering; render failures or cell values
        // other than "1" or "0" yield false, meaning deliver.
        boolean skipDelivery = deliveryRule.getSkipDelivery();
        ceDoc.setDeliverySkipped(skipDelivery);
        ceDoc.save();

        logger.info("end of delivery rule job with skipDelivery: " + skipDelivery);
    }

    @Override
    public boolean stop()
    {
        ph.finish();
        return true;
    }
}
