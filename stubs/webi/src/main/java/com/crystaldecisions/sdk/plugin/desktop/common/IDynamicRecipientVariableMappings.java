// Stand-in for the SDK's mappings of dynamic recipient columns to document variables.
package com.crystaldecisions.sdk.plugin.desktop.common;

import java.util.Iterator;

public interface IDynamicRecipientVariableMappings
{
    /** Of IDynamicRecipientVariableMapping. */
    Iterator<?> iterator();
}
