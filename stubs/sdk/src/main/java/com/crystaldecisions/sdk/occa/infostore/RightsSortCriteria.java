// Stand-in for the SDK's sort criteria of a rights view: fields compared in the order added, texts
// by the collator of the criteria's locale.
package com.crystaldecisions.sdk.occa.infostore;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class RightsSortCriteria implements Comparator<IRightBase>
{
    public static final int COLLECTION = 6;
    public static final int DESCRIPTION = 8;
    public static final int CATEGORY = 9;
    public static final int ASCENDING = 0;
    public static final int DESCENDING = 1;

    private final List<int[]> m_fields = new ArrayList<int[]>();
    private Locale m_locale = Locale.getDefault();

    public void setLocale(Locale locale)
    {
        m_locale = locale;
    }

    public void add(int field, int order)
    {
        if (field != COLLECTION && field != DESCRIPTION && field != CATEGORY)
        {
            throw new IllegalArgumentException("sort field " + field);
        }
        m_fields.add(new int[] {field, order});
    }

    public int compare(IRightBase a, IRightBase b)
    {
        Collator collator = Collator.getInstance(m_locale);
        for (int[] field : m_fields)
        {
            int c = collator.compare(text(a, field[0]), text(b, field[0]));
            if (c != 0)
            {
                return field[1] == DESCENDING ? -c : c;
            }
        }
        return 0;
    }

    private String text(IRightBase right, int field)
    {
        switch (field)
        {
            case COLLECTION: return ((IRightID) right).getCollection(m_locale);
            case CATEGORY: return ((IRightID) right).getCategory(m_locale);
            default: return right.getDescription(m_locale);
        }
    }
}
