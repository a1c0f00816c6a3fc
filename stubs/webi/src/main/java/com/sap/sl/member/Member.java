// Stand-in for the semantic layer's member (a caption and a key).
package com.sap.sl.member;

import com.sap.sl.common.Field;

public class Member
{
    private Field m_caption;
    private Field m_key;

    public void setCaptionField(Field caption)
    {
        m_caption = caption;
    }

    public void setKeyField(Field key)
    {
        m_key = key;
    }

    public Field getCaptionField()
    {
        return m_caption;
    }

    public Field getKeyField()
    {
        return m_key;
    }
}
