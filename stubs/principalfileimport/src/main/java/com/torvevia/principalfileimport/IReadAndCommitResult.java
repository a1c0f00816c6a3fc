// Stand-in for the import library's outcome of one import: what was read and what was committed.
package com.torvevia.principalfileimport;

public interface IReadAndCommitResult
{
    IReadResult getReadResult();

    IUpdateResult getUpdateResult();
}
