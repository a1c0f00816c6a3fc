// Stand-in for the semantic layer's factory of answer values.
package com.sap.sl.parameter;

import java.util.ArrayList;
import java.util.List;

import com.sap.sl.common.CommonFactory;
import com.sap.sl.common.Field;
import com.sap.sl.member.Member;

public class ParameterHelper
{
    public static class Flat implements FlatValue
    {
        private final Field m_caption;
        private final Field m_key;

        public Flat(Field caption, Field key)
        {
            m_caption = caption;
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

        public String toString()
        {
            return String.valueOf(m_caption);
        }
    }

    public static class Path extends Flat implements HierarchicalValue
    {
        private final List<FlatValue> m_path;

        public Path(List<FlatValue> path, Field caption, Field key)
        {
            super(caption, key);
            m_path = path;
        }

        public List<FlatValue> getValuePath()
        {
            return m_path;
        }
    }

    public static FlatValue createFlatValue(Member member)
    {
        return new Flat(member.getCaptionField(), member.getKeyField());
    }

    public static FlatValue createFlatValue(String caption)
    {
        Field field = CommonFactory.eINSTANCE.createField();
        field.setString(caption);
        return new Flat(field, null);
    }

    /** The last member is the value, the others its ancestors. */
    public static HierarchicalValue createHierarchicalValue(List<Member> members)
    {
        List<FlatValue> path = new ArrayList<FlatValue>();
        for (Member member : members.subList(0, members.size() - 1))
        {
            path.add(createFlatValue(member));
        }
        Member last = members.get(members.size() - 1);
        return new Path(path, last.getCaptionField(), last.getKeyField());
    }

    public static HierarchicalValue createHierarchicalValue(Member member)
    {
        return new Path(new ArrayList<FlatValue>(), member.getCaptionField(), member.getKeyField());
    }
}
