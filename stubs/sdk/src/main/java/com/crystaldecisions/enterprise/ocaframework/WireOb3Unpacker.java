// Stand-in for the SDK's wire unpacker: reads the text WireOb3Packer writes. Values come back as
// Strings; a nested bag comes back as another WireOb3Unpacker for the bag to unpack.
package com.crystaldecisions.enterprise.ocaframework;

import com.crystaldecisions.celib.properties.IBagUnpacker;
import com.crystaldecisions.celib.properties.IDHelper;
import com.crystaldecisions.celib.properties.URLDecoder;

import java.util.ArrayList;
import java.util.List;

public class WireOb3Unpacker implements IBagUnpacker
{
    private final List<Output> m_items = new ArrayList<Output>();
    private int m_next;

    public void initialize(String text)
    {
        m_items.clear();
        m_next = 0;
        parse(text, 0);
    }

    /** Reads items from pos up to the end or a closing ')', and returns where it stopped. */
    private int parse(String text, int pos)
    {
        while (pos < text.length() && text.charAt(pos) != ')')
        {
            Output item = new Output();
            int colon = text.indexOf(':', pos);
            item.m_id = IDHelper.nameToID(URLDecoder.decode(text.substring(pos, colon)));
            pos = end(text, colon + 1, "=&)");
            item.m_flags = Integer.parseUnsignedInt(text.substring(colon + 1, pos), 16);
            if (pos < text.length() && text.charAt(pos) == '=')
            {
                pos++;
                if (pos < text.length() && text.charAt(pos) == '(')
                {
                    WireOb3Unpacker nested = new WireOb3Unpacker();
                    pos = nested.parse(text, pos + 1) + 1;
                    item.m_value = nested;
                }
                else
                {
                    int start = pos;
                    pos = end(text, pos, "&)");
                    item.m_value = URLDecoder.decode(text.substring(start, pos));
                }
            }
            m_items.add(item);
            if (pos < text.length() && text.charAt(pos) == '&')
            {
                pos++;
            }
        }
        return pos;
    }

    private static int end(String text, int pos, String stops)
    {
        while (pos < text.length() && stops.indexOf(text.charAt(pos)) < 0)
        {
            pos++;
        }
        return pos;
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
