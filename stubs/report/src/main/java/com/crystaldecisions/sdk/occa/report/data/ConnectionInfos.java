// Stand-in for the report SDK's list of connection infos.
package com.crystaldecisions.sdk.occa.report.data;

import java.util.ArrayList;

public class ConnectionInfos extends ArrayList<IConnectionInfo>
{
}
