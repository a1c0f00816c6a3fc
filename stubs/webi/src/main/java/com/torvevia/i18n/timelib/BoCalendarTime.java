// Stand-in for the i18n library's point in time.
package com.torvevia.i18n.timelib;

import java.util.Date;

public class BoCalendarTime
{
    private Date m_date = new Date();

    public static BoCalendarTime create()
    {
        return new BoCalendarTime();
    }

    public Date getDate()
    {
        return m_date;
    }

    public void setDate(Date date)
    {
        m_date = date;
    }
}
