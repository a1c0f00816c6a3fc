// Stand-in for the import library's outcome of committing what was read to the CMS.
package com.torvevia.principalfileimport;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import com.crystaldecisions.celib.exception.CEException;

public interface IUpdateResult
{
    interface IRemovalResult
    {
        /** Names the file marks for removal that the CMS does not hold. */
        Collection<String> getObjectsNotFound();
    }

    IRemovalResult getRemovalResult();

    /** Objects whose commit was attempted, by kind: User, UserGroup, Profile. */
    Map<String, Integer> getCommitAttemptCounts();

    /** The failure that stopped the update, or null. */
    CEException getCommitFatalException();

    /** Commit error message to the ids of the objects it concerns. */
    Map<String, Set<Integer>> getCommitErrors();

    /** Commit warning message to the ids of the objects it concerns. */
    Map<String, Set<Integer>> getCommitWarnings();

    /** Warning message, found before committing, to the names it concerns. */
    Map<String, Set<String>> getUpdateWarnings();

    Collection<String> resolveNames(Set<Integer> ids);
}
