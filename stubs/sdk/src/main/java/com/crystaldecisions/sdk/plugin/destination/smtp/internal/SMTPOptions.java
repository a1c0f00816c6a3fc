// Stand-in for the SDK's SMTP destination options, kept in the destination's options bag; the
// attachments are bags {SI_MIME_TYPE, SI_EMBED_NAME} in the array bag SI_ATTACHMENTS.
package com.crystaldecisions.sdk.plugin.destination.smtp.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.plugin.destination.common.ArrayBagList;
import com.crystaldecisions.sdk.plugin.destination.smtp.IAttachment;
import com.crystaldecisions.sdk.plugin.destination.smtp.IAttachments;
import com.crystaldecisions.sdk.plugin.destination.smtp.ISMTPOptions;

public class SMTPOptions implements ISMTPOptions
{
    protected PropertyBag m_bag = new PropertyBag();

    public void initialize(PropertyBag bag)
    {
        m_bag = bag;
    }

    public boolean isAttachmentsEnabled()
    {
        return m_bag.getBoolean("SI_ATTACHMENTS_ENABLED");
    }

    public IAttachments getAttachments()
    {
        final ArrayBagList list = new ArrayBagList(m_bag, "SI_ATTACHMENTS");
        return new IAttachments()
        {
            public int size()
            {
                return list.size();
            }

            public Object get(int index)
            {
                return attachment((PropertyBag) list.get(index));
            }

            public void clear()
            {
                list.clear();
            }

            public IAttachment add(String mimeType, String embedName)
            {
                PropertyBag bag = new PropertyBag();
                bag.setProperty("SI_MIME_TYPE", mimeType);
                bag.setProperty("SI_EMBED_NAME", embedName);
                list.add(bag);
                return attachment(bag);
            }
        };
    }

    private static IAttachment attachment(final PropertyBag bag)
    {
        return () -> bag.getString("SI_EMBED_NAME");
    }
}
