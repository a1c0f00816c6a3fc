// Stand-in for the import library's outcome of reading a file.
package com.torvevia.principalfileimport;

import java.util.List;
import java.util.Map;

public interface IReadResult
{
    FileType getFileType();

    int getLineCount();

    /** Records read without error, by record kind (user, group, profile, credential, remove). */
    Map<String, Integer> getRecordCounts();

    /** One text per line left out, e.g. "line 4: unknown record kind \"usr\"". */
    List<String> getErrors();
}
