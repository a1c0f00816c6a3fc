package com.torvevia.js.processingsubsystem.procreport.multilingual;

import com.torvevia.multilingual.fallback.LocaleConversion;
import com.torvevia.multilingual.fallback.LocaleFallback;
import com.crystaldecisions.sdk.plugin.desktop.common.IReportProcessingInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Includes multilingual helpers for processing (run list computation)
 * 
 */

public abstract class MLHelper
{
   
    public static final Locale SOURCE = new Locale("SOURCE");

    /**
     * Compute a list of locale list.
     * A locale-list represents all queries and features that need to be run
     * at the same time in the same document context.
     * Prioritize the report main locale
     *
     */
    public static List<List<Locale>> computeRunList(List<Locale> runLocales,
    		Set<Locale> visibleLocales,
    		Locale fallbackLocale,
    		IReportProcessingInfo.DataSourceLanguageLevel dataSourceLanguageLevel,
    		Locale preferredViewingLocale)
    {
    	// If no runLocales, run everything in the preferred viewing locale
        if (runLocales == null || runLocales.size() == 0)
        {
            // preferredViewingLocale is not checked, so a null argument yields a single run
            // holding null.
            return Collections.singletonList(Collections.singletonList(preferredViewingLocale));
        }
        
        // These equality checks come before the switch so that a null level never reaches it;
        // switching on a null enum throws NullPointerException. Any other level, or null, falls
        // through to one run per locale.
        if(dataSourceLanguageLevel == IReportProcessingInfo.DataSourceLanguageLevel.MULTILANGUAGE ||
           dataSourceLanguageLevel == IReportProcessingInfo.DataSourceLanguageLevel.UNILINGUAL)
        {
	        // A missing fallback locale is replaced by the string "SOURCE".
	        String fallbackString = (fallbackLocale == null) ? "SOURCE" : 
	        	LocaleConversion.fromJavaLocale(fallbackLocale);
	        List<String> fallbacks = Collections.singletonList(fallbackString);

	        // A null visible set becomes an empty one. With an empty set, the unilingual grouping
	        // puts all run locales into a single run.
	        Set<String> visibles = new HashSet<String>(visibleLocales != null ? visibleLocales.size() : 0);
	        if (visibleLocales != null)
	        {
	        	for (Locale locale : visibleLocales)
	        	{
	        		visibles.add(LocaleConversion.fromJavaLocale(locale));
	        	}
	        }
	
	        switch (dataSourceLanguageLevel)
	        {
	            case MULTILANGUAGE:
	                return MLHelper.computeMultilingualRunList(runLocales, visibles, fallbacks);
	            case UNILINGUAL:
	                return MLHelper.computeUnilingualRunList(runLocales, visibles, fallbacks);
	        }
        }

        // DataSource is Multilocale (or we do not have information about the data source)
        
        // distinct runlocales but no need to compute any further. Run is done per locale
        List<List<Locale>> runList = new ArrayList<List<Locale>>(runLocales.size());
        // Duplicates in runLocales are kept here and produce duplicate runs. The grouped paths
        // drop them through a HashSet instead.
        for (Locale runLocale: runLocales)
        {
        	runList.add(Collections.singletonList(runLocale));
        }
        return runList;
    }

    /**
     * For unilingual sources only : 
     * We know that each query returns unilingual data
     * Fallback-compatible locales can be run together
     */
    private static List<List<Locale>> computeUnilingualRunList(Collection<Locale> runLocales,
                                                              Set<String> visibleLocales,
                                                              List<String> fallbacks)
    {
    	// If there are no fallbacks available, all locales belong together
    	if(visibleLocales == null || visibleLocales.size()==0)
    	{
    		// When nothing is visible, the whole collection forms one run, with its dominant
    		// locale first.
    		return Collections.singletonList(getPrioritizedLocaleList(runLocales));
    	}

        // else group locales by fallbacks
        List<List<Locale>> runList = new ArrayList<List<Locale>>();
        // The group order follows HashSet iteration, so the order of runs is not guaranteed to be
        // stable between calls.
        for (List<Locale> equivalentLocales : Grouper.groupBy(runLocales, new Grouper.FallBackGrouper(visibleLocales, fallbacks)))
        {
            runList.add(equivalentLocales);
        }
        return runList;
    }
    
    /**
     * For multilingual source :
     * We know at least that queries are language-split.
     * We need to group languages that have compatible fallbacks.
     */
    private static List<List<Locale>> computeMultilingualRunList(List<Locale> runLocales,
                                                               Set<String> visibleLocales,
                                                               List<String> fallbacks)
    {
        // All lists for same language are executed at the same time
        List<List<Locale>> runList = new ArrayList<List<Locale>>();
        // Locales are split by the language grouping first, so locales in different groups never
        // share a run. Each group is then split further by fallback.
        for (List<Locale> perLanguageRunLocales : Grouper.groupBy(runLocales, new Grouper.LanguageGrouper()))
        {
            runList.addAll(computeUnilingualRunList(perLanguageRunLocales, visibleLocales, fallbacks));
        }
        return runList;
    }

    /**
     * Puts the dominant locale first, followed by the other non-null members in the collection's
     * iteration order. The dominant locale is added even when it is not itself a member. An empty
     * collection reaches getDominantLocale, whose result for empty input is unspecified.
     */
    static List<Locale> getPrioritizedLocaleList(Collection<Locale> localeSet) {
        List<Locale> retList = new ArrayList<Locale>(localeSet.size());
        // Passing null skips the preferred-fallback check, so the choice rests on dominance alone.
        Locale dominantLocale = getDominantLocale(localeSet, null);
        retList.add(dominantLocale);
        for (Locale locale : localeSet) {
            if( locale != null && !locale.equals(dominantLocale) )
                retList.add(locale);
        }
        return retList;
    }

    /**
     * This method provides a deterministic way to reconcile several locales
     * so that each "compatible" locale has a common representative. 
     * 
     * \para Parameters :'locales' is a set of locales, e.g. found for objects that need to be displayed together.
     * Behaviour is not specified for empty set
     * parameter "Locale fallbackLocale" is an AnyLocale to preferentially go for
     * 
     * \result : Returns a "dominant locale" that can be considered as 
     * the best common representative of the set of locales
     */
    public static Locale getDominantLocale(Collection<Locale> locales, Locale fallbackLocale)
    {
        // First, prefer the fallback locale if it is part of the set
        if( fallbackLocale != null && locales.contains(fallbackLocale) )
        {
            return fallbackLocale;
        }
        
        Set<String> localeStrings = new HashSet<String>(locales.size());
        for (Locale locale : locales)
        {
            localeStrings.add(LocaleConversion.fromJavaLocale(locale));
        }
        Locale mainLocale;

        // try to separate different languages on the first level
        mainLocale = LocaleConversion.toJavaLocale(LocaleFallback.getFallbackByDominance(localeStrings));
        // The assert fires only when assertions are enabled. Without them, the method falls back
        // to the lexicographically smallest locale string, which does not depend on iteration
        // order. If the collection is empty, Collections.min throws NoSuchElementException.
        if(null ==  mainLocale)
        {
            // Defensive programming : at least, take a value that gives deterministic results
            // if nothing is found.
            assert false;
            mainLocale = LocaleConversion.toJavaLocale(Collections.min(localeStrings));
        }
        return mainLocale;
    }
}
