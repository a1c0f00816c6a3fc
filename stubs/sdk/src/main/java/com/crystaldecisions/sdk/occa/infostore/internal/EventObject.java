// Stand-in for the SDK's event info object: a trigger records the alert messages, the source and
// the viewer URL, and counts up SI_TRIGGER_COUNT; the commit saves it.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.desktop.event.internal.IEventInternal;

public class EventObject extends InfoObject implements IEventInternal
{
    public void addTriggerAlertMessage(String message)
    {
        PropertyBag messages = m_properties.getPropertyBag("SI_ALERT_MESSAGES");
        if (messages == null)
        {
            messages = m_properties.addPropertyBag("SI_ALERT_MESSAGES", null).getPropertyBag();
        }
        messages.setProperty(Integer.toString(messages.getInt("SI_TOTAL") + 1), message);
        messages.setProperty("SI_TOTAL", Integer.toString(messages.getInt("SI_TOTAL") + 1));
    }

    public void setTriggerEventSourceID(Integer sourceId)
    {
        m_properties.setProperty("SI_TRIGGER_SOURCE_ID", sourceId.toString());
    }

    public void setTriggerEventViewerURL(String url)
    {
        m_properties.setProperty("SI_TRIGGER_VIEWER_URL", url);
    }

    public void trigger()
    {
        m_properties.setProperty("SI_TRIGGER_COUNT", Integer.toString(m_properties.getInt("SI_TRIGGER_COUNT") + 1));
    }
}
