// Stand-in for the SDK's info object: an object of the CMS stand-in.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.List;
import java.util.Locale;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;

public interface IInfoObject
{
    enum LocaleOption
    {
        DEFAULT,
        FALLBACK,
        CREATE_IF_NOT_EXIST
    }

    int getID();

    int getParentID();

    String getCUID();

    String getTitle();

    String getKind();

    IProperties properties();

    List<Locale> getFileLocales();

    IFiles getFiles();

    IFiles getSourceFiles(LocaleOption option);

    IFiles getFiles(Locale locale, LocaleOption option) throws SDKException;

    void save() throws SDKException;

    String getParentCUID();

    void setTitle(String title);

    /** The parent object, or null when there is none. */
    IInfoObject getParent() throws SDKException;

    ISecurityInfo2 getSecurityInfo2();

    String getDescription();

    /** The title in the locale (SI_ML_NAME), else SI_NAME. */
    String getTitle(Locale locale) throws SDKException;

    String getProgID() throws SDKException;

    IProcessingInfo getProcessingInfo();

    ISchedulingInfo getSchedulingInfo();

    void removeFiles(Locale locale) throws SDKException;

    void removeSourceFiles() throws SDKException;

    void setParentID(int id);
}
