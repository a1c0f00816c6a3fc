// Stand-in for the report SDK's list of alerts.
package com.crystaldecisions.sdk.occa.report.data;

import java.util.ArrayList;

public class Alerts extends ArrayList<IAlert>
{
}
