/*
 * Holds one profile target, either a local variable key or a profile ID whose targets are looked
 * up, and resolves it to report dictionary expressions. Resolution happens when
 * getReportExpressions is first called, and the result is kept in the expressions field. Because
 * an empty list marks "not resolved", an empty result is resolved again on every call. Resolved
 * lists can contain null entries for targets that did not resolve, and callers must skip them.
 */
package com.torvevia.js.child.webi.publishing;

import com.torvevia.sdk.plugin.desktop.profile.IProfile;
import com.torvevia.sdk.plugin.desktop.profile.IProfileTarget;
import com.torvevia.sdk.plugin.desktop.profile.IProfileTargets;
import com.crystaldecisions.sdk.exception.SDKException;
import com.sap.sl.dictionary.DictionaryExpression;
import com.sap.tracelog.TraceLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProfileTarget
{

    private int profileID;
    /**
     * Null means a global profile target. A value means a local key whose part before the last dot
     * names a data source.
     */
    private String varID;
    /**
     * Starts as an empty list, meaning "not yet resolved". After a non-empty resolution it holds
     * the cached result.
     */
    private List< DictionaryExpression > expressions;

    public ProfileTarget(int profileID, String variable)
    {
        this.profileID = profileID;
        this.varID=variable;
        expressions = Collections.< DictionaryExpression >emptyList();
    }

    public int getProfileID()
    {
        return profileID;
    }

    /**
     * Gets variable key in the case of target of type local
     *
     * @return the variable key ; can be null
     */
    public String getVariableKey()
    {
        return varID;
    }

    /**
     * Resolves the report expressions of this target and caches them; an empty
     * result is resolved again on the next call.
     */
    public List< DictionaryExpression > getReportExpressions(ReportExpressionFinder ref, Map< Integer, IProfile> profiles, boolean isMP) throws SDKException
    {
        if (expressions.isEmpty())
        {
            expressions = cacheReportExpressions(ref, profiles, isMP);
        }
        return expressions;
    }

    private List<DictionaryExpression> cacheReportExpressions(ReportExpressionFinder ref, Map< Integer, IProfile> profiles, boolean isMP) throws SDKException
    {
        TraceLog.M("resolving variables for profile target");

        List<DictionaryExpression> result  = new ArrayList< DictionaryExpression >();
        DictionaryExpression expr = null;

        // A local key gives exactly one entry, which is null if the dictionary has no match. A
        // one-element list is therefore never empty, so even a null match is cached.
        if (varID != null)
        {
            // In case it is a "local" target, we know the full key.
            
            expr = ref.findExpressionFromDictionary(varID);

            TraceLog.M("target type: local target found: " + (expr==null?null:expr.getName()));
            TraceLog.M("adding expression", new Object[]{expr});
            result.add(expr);
            return result;
        }

        // A missing profile map or profile ID gives an empty list, so the lookup is tried again on
        // the next call.
        if (profiles == null || profiles.get(profileID) == null)
        {
            TraceLog.M.Warning().printf("profile not found: " + profileID, new Object[0]);
            return Collections.<DictionaryExpression>emptyList();
        }
        
        IProfile profile = profiles.get(profileID);
        IProfileTargets tgtList = profile.getProfileTargets();

        // A profile with no targets also returns empty and is retried.
        if (tgtList.size() == 0)
        {
            TraceLog.M.Warning().printf("global profile and no target defined (profile id: " + profileID + ")", new Object[0]);
            return Collections.<DictionaryExpression>emptyList();
        }

        for (IProfileTarget tgt : tgtList)
        {
            expr = null;
            // Targets with neither multilingual ID still add a null entry, so the result has one
            // entry per profile target.
            if (tgt.getMultilingualUniverseCUID() != null || tgt.getMultilingualVariableID() != null)
            {
                // The target is a webi global profile target
                TraceLog.M("target type: webi global profile target");
                expr = ref.findExpressionFromDSKeys(tgt.getMultilingualUniverseCUID(), tgt.getMultilingualVariableID());
            }

            result.add(expr);
            TraceLog.M("Found: " + (expr==null?Collections.emptyList():expr.getName()));
        }

        return result;
    }

    @Override
    public String toString()
    {
        // Formats the cached expressions as comma-separated names. It returns null if nothing is
        // cached.
        StringBuffer sb = new StringBuffer();
        if (expressions.isEmpty()) {
            return null;
        }

        // A null first entry prints as "null", but later null entries are skipped. For example,
        // entries [null, A, null, B] give "null,A,B".
        DictionaryExpression re = expressions.get(0);
        sb.append(re == null ? "null" : re.getName());
        int n = expressions.size();
        for (int i = 1; i < n; i++) {
            if (expressions.get(i) != null) {
                sb.append(",");
                sb.append(expressions.get(i).getName());

            }
        }
        return sb.toString();
    }

}
