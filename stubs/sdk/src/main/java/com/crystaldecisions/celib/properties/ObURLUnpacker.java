// Stand-in for the SDK's ObURL unpacker: reads "name=value&name=value", giving each name's id and
// its value URL-decoded once, as a String.
package com.crystaldecisions.celib.properties;

import java.util.ArrayList;
import java.util.List;

public class ObURLUnpacker implements IBagUnpacker
{
    private final List<Output> m_items = new ArrayList<Output>();
    private int m_next;

    public void initialize(String text)
    {
        m_items.clear();
        m_next = 0;
        for (String pair : text.split("&"))
        {
            if (pair.isEmpty())
            {
                continue;
            }
            int equals = pair.indexOf('=');
            Output item = new Output();
            item.m_id = IDHelper.nameToID(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals)));
            item.m_value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1));
            m_items.add(item);
        }
    }

    public boolean hasNext()
    {
        return m_next < m_items.size();
    }

    public Object next()
    {
        return m_items.get(m_next++);
    }
}
