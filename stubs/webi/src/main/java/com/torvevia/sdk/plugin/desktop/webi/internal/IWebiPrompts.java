// Stand-in for the SDK's saved prompts list that can add a prompt.
package com.torvevia.sdk.plugin.desktop.webi.internal;

import java.util.List;

import com.torvevia.sdk.plugin.desktop.webi.IWebiPrompt;

public interface IWebiPrompts extends List<IWebiPrompt>
{
    IWebiPrompt add(String name);
}
