// Stand-in for the report SDK's page margins, in twips.
package com.crystaldecisions.sdk.occa.report.document;

/**
 * Fixed at construction; the SDK's PageMargins also has setters.
 */
public class PageMargins
{
    private final int m_left;
    private final int m_right;
    private final int m_top;
    private final int m_bottom;

    public PageMargins(int left, int right, int top, int bottom)
    {
        m_left = left;
        m_right = right;
        m_top = top;
        m_bottom = bottom;
    }

    public int getLeft()
    {
        return m_left;
    }

    public int getRight()
    {
        return m_right;
    }

    public int getTop()
    {
        return m_top;
    }

    public int getBottom()
    {
        return m_bottom;
    }
}
