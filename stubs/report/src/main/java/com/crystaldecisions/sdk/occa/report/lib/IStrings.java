// Stand-in for the report SDK's list of strings.
package com.crystaldecisions.sdk.occa.report.lib;

import java.util.List;

public interface IStrings extends List<String>
{
}
