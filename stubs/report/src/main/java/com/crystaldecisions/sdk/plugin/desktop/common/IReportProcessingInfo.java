// Stand-in for the SDK's processing options of a report instance.
package com.crystaldecisions.sdk.plugin.desktop.common;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IReportProcessingInfo
{
    enum DataSourceLanguageLevel
    {
        NONE, UNILINGUAL, MULTILANGUAGE
    }

    Locale getScheduledPVL();

    IReportPrinterOptions getReportPrinterOptions();

    IReportFormatOptions getReportFormatOptions();

    String getRecordFormula() throws SDKException;

    String getGroupFormula() throws SDKException;

    @SuppressWarnings("rawtypes")
    List getReportLogons() throws SDKException;

    @SuppressWarnings("rawtypes")
    List getReportAlerts() throws SDKException;

    @SuppressWarnings("rawtypes")
    List getReportParameters() throws SDKException;

    Set<Locale> getVisibleLocales() throws SDKException;

    List<Locale> getRunLocales();

    Locale getFallbackLocale();

    DataSourceLanguageLevel getDataSourceLanguageLevel();

    void setProcessedLocales(List<Locale> locales);

    /** How the profiles of a publication personalise the report. */
    IPersonalizationVariableMappings getPersonalizationVariableMappings();
}
