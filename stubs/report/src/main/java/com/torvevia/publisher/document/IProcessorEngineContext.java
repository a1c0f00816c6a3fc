// Stand-in for the publisher's context that a processor engine runs in.
package com.torvevia.publisher.document;

import java.util.Locale;

import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public interface IProcessorEngineContext extends IProcessorContext
{
    IInfoStore getInfoStore();

    String getTempDirectory();

    Locale getLocale();
}
