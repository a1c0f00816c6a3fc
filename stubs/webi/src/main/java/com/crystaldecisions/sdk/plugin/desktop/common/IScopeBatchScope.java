// Stand-in for the SDK's scope of a publication (the values one recipient sees).
package com.crystaldecisions.sdk.plugin.desktop.common;

public interface IScopeBatchScope
{
    boolean isGenerateArtifacts();

    void setGenerateArtifacts(boolean generate);

    IScopeProfileValues getDocumentProfileValues();

    IDynamicRecipientProfileValuesSet getDynamicRecipientProfileValuesSet();
}
