// Stand-in for the report SDK's alert controller: changes alerts and tells which are triggered.
package com.crystaldecisions.sdk.occa.report.application;

import com.crystaldecisions.sdk.occa.report.data.Alerts;
import com.crystaldecisions.sdk.occa.report.data.IAlert;

public class AlertController
{
    private final ReportClientDocument m_document;

    AlertController(ReportClientDocument document)
    {
        m_document = document;
    }

    public void modify(int index, IAlert alert)
    {
        m_document.definition().getAlerts().set(index, alert);
    }

    public Alerts getTriggeredAlerts()
    {
        return m_document.triggeredAlerts();
    }
}
