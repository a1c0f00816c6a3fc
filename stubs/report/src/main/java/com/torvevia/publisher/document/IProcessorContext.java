// Stand-in for the publisher's context that a document processor works in: the document's object
// and its files.
package com.torvevia.publisher.document;

import java.util.List;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IProcessorContext
{
    IInfoObject getPluginInfoObject();

    List<String> getPluginFiles();
}
