// Stand-in for the SDK's document processing info: saved prompts, output format, cache preloads.
package com.torvevia.sdk.plugin.desktop.webi;

import java.util.List;

public interface IWebiProcessingInfo
{
    /** Never null; also an IWebiPrompts. */
    List<IWebiPrompt> getPrompts();

    IWebiFormatOptions getWebiFormatOptions();

    IPrecacheTypes getPrecacheTypes();
}
