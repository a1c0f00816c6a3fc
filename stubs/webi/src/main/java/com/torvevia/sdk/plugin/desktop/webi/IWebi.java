// Stand-in for the SDK's document (Webi) info object.
package com.torvevia.sdk.plugin.desktop.webi;

import java.util.Date;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.plugin.desktop.common.IDynamicRecipientVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IFormatInfos;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationDocumentVariableMappings;
import com.crystaldecisions.sdk.plugin.desktop.common.IPublicationInfo;
import com.crystaldecisions.sdk.plugin.desktop.common.IScopeBatchScopes;

public interface IWebi extends IInfoObject, IPublicationInfo
{
    int getParentID();

    boolean getIsDynamicRecipientsScopeBatch();

    boolean getPublicationKeepSavedData();

    boolean hasPrompts();

    IPublicationDocumentVariableMappings getPublicationDocumentVariableMappings();

    IDynamicRecipientVariableMappings getDynamicRecipientVariableMappings();

    IScopeBatchScopes getScopeBatchScopes();

    IFormatInfos getFormatInfos();

    IWebiDocProperties getDocumentProperties();

    Date getUpdateTimeStamp();
}
