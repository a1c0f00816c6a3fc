// Stand-in for the SDK's helper for the files of a report instance: the source (unlocalized) files
// are the object's own files, beside the files of its locales.
package com.crystaldecisions.sdk.plugin.desktop.report;

import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public class MultilingualFilesHelper
{
    public static IFiles getSourceFiles(IInfoObject object)
    {
        return object.getFiles();
    }
}
