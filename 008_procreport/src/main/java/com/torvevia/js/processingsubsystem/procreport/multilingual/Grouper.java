/*
 * Partitions a collection of locales into groups that share a key chosen by a subclass, and
 * returns each group as a list with its dominant locale first. groupBy converts each locale to its
 * string form, asks the given grouper for a key, buckets the locales by that key in a map, and
 * then orders each bucket through MLHelper.getPrioritizedLocaleList. LanguageGrouper keys on a
 * locale's language. FallBackGrouper keys on the fallback that is resolved from the visible
 * locales and fallback list fixed in its constructor.
 */
package com.torvevia.js.processingsubsystem.procreport.multilingual;

import com.torvevia.multilingual.fallback.LocaleConversion;
import com.torvevia.multilingual.fallback.LocaleFallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

abstract class Grouper
{
	/**
	 * Locales whose keys are equal under Locale.equals end up in the same group.
	 */
	protected abstract Locale getGroupingLocale(String runLocale);

    /**
     * Returns an empty set for an empty input. Because the result is a HashSet, callers get the
     * groups in no defined order.
     */
    static Set<List<Locale>> groupBy(Collection<Locale> runLocales, Grouper grouper)
    {
        Map<Locale, Set<Locale>> groupingMap = new HashMap<Locale, Set<Locale>>();
        // For each locale enumerate its fallback
        // Then group locales that have the same fallback
        for (Locale runLocale : runLocales) {
            // A null key is legal here, since HashMap stores it under its single null entry, so
            // every locale that yields a null key is placed in one shared group.
            Locale groupingLocale = grouper.getGroupingLocale(LocaleConversion.fromJavaLocale(runLocale));
            
            Set<Locale> groupedLocales = groupingMap.get(groupingLocale);
            if (groupedLocales == null)
            {
                groupedLocales = new HashSet<Locale>();
                groupingMap.put(groupingLocale, groupedLocales);
            }
            // The bucket is a set, so a locale repeated in the input appears only once in its
            // group.
            groupedLocales.add(runLocale);
        }
        Set<List<Locale>> result = new HashSet<List<Locale>>(groupingMap.size());
        for (Set<Locale> localeSet : groupingMap.values())
        {
            // Each bucket becomes a list headed by its dominant locale, computed without a
            // preferred fallback, followed by the bucket's other non-null members.
            result.add(MLHelper.getPrioritizedLocaleList(localeSet));
        }
        return result;
    }
    
    static class LanguageGrouper extends Grouper
    {
        @Override
        protected Locale getGroupingLocale(String runLocale)
        {
            return LocaleConversion.toJavaLocale(LocaleFallback.localeToLanguage(runLocale));
        }
    }
    
    static class FallBackGrouper extends Grouper
    {
        /**
         * The same set is passed for both visible-locale parameters of getFallbackForEntity.
         */
        private Set<String> visibleLocales;
        private List<String> fallbacks;
        
        public FallBackGrouper(Set<String> visibleLocales, List<String> fallbacks)
        {
            this.fallbacks = fallbacks;
            this.visibleLocales = visibleLocales;
        }
        
        @Override
        protected Locale getGroupingLocale(String runLocale)
        {
            return LocaleConversion.toJavaLocale(LocaleFallback.getFallbackForEntity(runLocale, fallbacks,
                    visibleLocales,
                    visibleLocales));
        }
    }

}
