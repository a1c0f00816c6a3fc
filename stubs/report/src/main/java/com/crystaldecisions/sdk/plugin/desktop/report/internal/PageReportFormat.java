// Stand-in for the SDK's options of a page-based export format (PDF, Word, RTF), read from the format
// bag of a report instance: SI_FORMAT_EXPORT_ALLPAGES, SI_FIRST_PAGE, SI_LAST_PAGE, SI_BOOKMARKS.
package com.crystaldecisions.sdk.plugin.desktop.report.internal;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.plugin.desktop.common.IPDFFormat;
import com.crystaldecisions.sdk.plugin.desktop.common.IRichTextFormat;
import com.crystaldecisions.sdk.plugin.desktop.common.IWordFormat;

class PageReportFormat extends ReportFormat implements IPDFFormat, IWordFormat, IRichTextFormat
{
    PageReportFormat(PropertyBag bag)
    {
        super(bag);
    }

    public boolean isAllPagesExported() throws SDKException
    {
        if (!m_bag.containsKey("SI_FORMAT_EXPORT_ALLPAGES"))
        {
            throw new SDKException.PropertyNotFound("SI_FORMAT_EXPORT_ALLPAGES");
        }
        return bool("SI_FORMAT_EXPORT_ALLPAGES");
    }

    public int getStartPageNumber()
    {
        return integer("SI_FIRST_PAGE", 1);
    }

    public int getEndPageNumber()
    {
        return integer("SI_LAST_PAGE", 1);
    }

    public boolean isCreateBookmarksFromGroupTree()
    {
        return bool("SI_BOOKMARKS");
    }
}
