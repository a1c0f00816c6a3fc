// Stand-in for the report SDK's database connection info.
package com.crystaldecisions.sdk.occa.report.data;

import com.crystaldecisions.sdk.occa.report.lib.PropertyBag;

public interface IConnectionInfo
{
    /** "Server Name", "Database Name", "Database DLL". */
    PropertyBag getAttributes();

    boolean isManagedRelationalConnection();

    String getUserName();

    String getPassword();

    void setUserName(String userName);

    void setPassword(String password);

    /** Whether the attributes match; with subset, the ones this info has must match. */
    boolean isMatch(IConnectionInfo other, boolean subset);
}
