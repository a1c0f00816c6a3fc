// Stand-in for the SDK's report object and report instance (SI_KIND CrystalReport) of the CMS
// stand-in. Its report file is in its files (frs/<SI_ID>/, or frs/<SI_ID>/<locale>/ per locale).
// Properties: SI_IS_PUBLICATION_JOB, SI_ARTIFACT_PARENT_ID, SI_IS_PUBLICATION_GLOBAL_DELIVERY_RULE_JOB,
// SI_VISIBLE_LOCALES (language tags, comma separated), SI_FALLBACK_LOCALE,
// SI_DATA_SOURCE_LANGUAGE_LEVEL (NONE, UNILINGUAL, MULTILANGUAGE), the numbered bags of
// SI_PUBLICATION_DOCUMENTPROFILE_TARGETS (SI_PROFILE_ID, SI_TARGET), and in SI_PROCESSINFO:
// SI_SCHEDULED_PVL, SI_RUN_LOCALES, SI_PROCESSED_LOCALES (tags), SI_RECORD_FORMULA, SI_GROUP_FORMULA,
// SI_FORMAT_INFO (ReportFormatOptions), SI_PRINTER_INFO (PrinterOptions), and the numbered bags of
// SI_LOGON_INFO (ReportLogon), SI_PROMPTS (SI_NAME, SI_REPORT_NAME, SI_NO_VALUE, numbered SI_VALUES)
// and SI_ALERTS (SI_NAME, SI_EVENT_ID, SI_SELECTION_FORMULA).
package com.crystaldecisions.sdk.plugin.desktop.report.internal;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import com.crystaldecisions.celib.properties.PropertyBag;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.internal.InfoObject;
import com.crystaldecisions.sdk.occa.report.data.ParameterField;
import com.crystaldecisions.sdk.occa.report.data.ParameterFieldDiscreteValue;
import com.crystaldecisions.sdk.plugin.desktop.common.IPersonalizationVariableMapping;
import com.crystaldecisions.sdk.plugin.desktop.common.IPersonalizationVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportAlert;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportFormatOptions;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportLogon;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportParameter;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportPrinterOptions;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportProcessingInfo;

public class ReportObject extends InfoObject implements IReportProcessingInfo, IPublicationInfo
{
    private static class ReportAlert extends BagView implements IReportAlert
    {
        ReportAlert(PropertyBag bag)
        {
            super(bag);
        }

        public String getName()
        {
            return string("SI_NAME");
        }

        public void setAlertsSelectionFormulas(String formula)
        {
            put("SI_SELECTION_FORMULA", formula);
        }

        public int getEventID()
        {
            return integer("SI_EVENT_ID", 0);
        }
    }

    private BagView processInfo()
    {
        return new BagView(BagView.bag(m_properties, "SI_PROCESSINFO"));
    }

    private static List<Locale> locales(String tags)
    {
        List<Locale> locales = new ArrayList<Locale>();
        for (String tag : tags == null || tags.isEmpty() ? new String[0] : tags.split("\\s*,\\s*"))
        {
            locales.add(Locale.forLanguageTag(tag));
        }
        return locales;
    }

    private static Locale locale(String tag)
    {
        return tag == null ? null : Locale.forLanguageTag(tag);
    }

    public Locale getScheduledPVL()
    {
        return locale(processInfo().string("SI_SCHEDULED_PVL"));
    }

    public IReportPrinterOptions getReportPrinterOptions()
    {
        return new PrinterOptions(BagView.bag(processInfo().m_bag, "SI_PRINTER_INFO"));
    }

    public IReportFormatOptions getReportFormatOptions()
    {
        return new ReportFormatOptions(BagView.bag(processInfo().m_bag, "SI_FORMAT_INFO"), null);
    }

    public String getRecordFormula()
    {
        return processInfo().text("SI_RECORD_FORMULA");
    }

    public String getGroupFormula()
    {
        return processInfo().text("SI_GROUP_FORMULA");
    }

    public List<IReportLogon> getReportLogons()
    {
        List<IReportLogon> logons = new ArrayList<IReportLogon>();
        for (PropertyBag logon : BagView.numbered(processInfo().m_bag.getPropertyBag("SI_LOGON_INFO")))
        {
            logons.add(new ReportLogon(logon));
        }
        return logons;
    }

    public List<IReportAlert> getReportAlerts()
    {
        List<IReportAlert> alerts = new ArrayList<IReportAlert>();
        for (PropertyBag alert : BagView.numbered(processInfo().m_bag.getPropertyBag("SI_ALERTS")))
        {
            alerts.add(new ReportAlert(alert));
        }
        return alerts;
    }

    /** Each prompt as a parameter field with its values. */
    public List<IReportParameter> getReportParameters()
    {
        List<IReportParameter> parameters = new ArrayList<IReportParameter>();
        for (PropertyBag prompt : BagView.numbered(processInfo().m_bag.getPropertyBag("SI_PROMPTS")))
        {
            ParameterField field = new ParameterField();
            field.setName(prompt.getString("SI_NAME"));
            field.setReportName(new BagView(prompt).text("SI_REPORT_NAME"));
            field.getCurrentValues().setIsNoValue(prompt.getBoolean("SI_NO_VALUE"));
            PropertyBag values = prompt.getPropertyBag("SI_VALUES");
            for (int i = 1; values != null && values.containsKey(Integer.toString(i)); i++)
            {
                ParameterFieldDiscreteValue value = new ParameterFieldDiscreteValue();
                value.setValue(values.getString(Integer.toString(i)));
                field.getCurrentValues().add(value);
            }
            parameters.add(() -> field);
        }
        return parameters;
    }

    public Set<Locale> getVisibleLocales()
    {
        return new LinkedHashSet<Locale>(locales(m_properties.getString("SI_VISIBLE_LOCALES")));
    }

    public List<Locale> getRunLocales()
    {
        return locales(processInfo().string("SI_RUN_LOCALES"));
    }

    public Locale getFallbackLocale()
    {
        return locale(m_properties.getString("SI_FALLBACK_LOCALE"));
    }

    public DataSourceLanguageLevel getDataSourceLanguageLevel()
    {
        String level = m_properties.getString("SI_DATA_SOURCE_LANGUAGE_LEVEL");
        return level == null ? null : DataSourceLanguageLevel.valueOf(level);
    }

    /** A run locale that was not processed is kept as an empty tag. */
    public void setProcessedLocales(List<Locale> locales)
    {
        List<String> tags = new ArrayList<String>();
        for (Locale locale : locales)
        {
            tags.add(locale == null ? "" : locale.toLanguageTag());
        }
        processInfo().put("SI_PROCESSED_LOCALES", String.join(",", tags));
    }

    public boolean isPublicationJob()
    {
        return m_properties.getBoolean("SI_IS_PUBLICATION_JOB");
    }

    public int getArtifactParentID()
    {
        return m_properties.getInt("SI_ARTIFACT_PARENT_ID");
    }

    public boolean isPublicationGlobalDeliveryRuleJob()
    {
        return m_properties.getBoolean("SI_IS_PUBLICATION_GLOBAL_DELIVERY_RULE_JOB");
    }

    public IPersonalizationVariableMappings getPersonalizationVariableMappings()
    {
        List<IPersonalizationVariableMapping> mappings = new ArrayList<IPersonalizationVariableMapping>();
        for (PropertyBag target : BagView.numbered(m_properties.getPropertyBag("SI_PUBLICATION_DOCUMENTPROFILE_TARGETS")))
        {
            mappings.add(new IPersonalizationVariableMapping()
            {
                public int getProfileID()
                {
                    return target.getInt("SI_PROFILE_ID");
                }

                public String getTarget()
                {
                    return target.getString("SI_TARGET");
                }
            });
        }
        return mappings::iterator;
    }

    /** A report has source files (its unlocalized files) only beside files of its locales. */
    public IFiles getSourceFiles(LocaleOption option)
    {
        return getFileLocales() == null ? null : super.getSourceFiles(option);
    }
}
