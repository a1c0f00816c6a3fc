// Stand-in for the report SDK's database connection info: attributes, user and password.
package com.crystaldecisions.sdk.occa.report.data;

import java.util.Map;

import com.crystaldecisions.sdk.occa.report.lib.PropertyBag;

public class ConnectionInfo implements IConnectionInfo
{
    private final PropertyBag m_attributes = new PropertyBag();
    private String m_userName;
    private String m_password;

    public PropertyBag getAttributes()
    {
        return m_attributes;
    }

    /**
     * This is false for every connection here, while the SDK answers whether the connection is a
     * managed relational one.
     */
    public boolean isManagedRelationalConnection()
    {
        return false;
    }

    public String getUserName()
    {
        return m_userName;
    }

    public String getPassword()
    {
        return m_password;
    }

    public void setUserName(String userName)
    {
        m_userName = userName;
    }

    public void setPassword(String password)
    {
        m_password = password;
    }

    public boolean isMatch(IConnectionInfo other, boolean subset)
    {
        if (!subset && m_attributes.size() != other.getAttributes().size())
        {
            return false;
        }
        for (Map.Entry<Object, Object> attribute : m_attributes.entrySet())
        {
            if (!String.valueOf(attribute.getValue()).equalsIgnoreCase(other.getAttributes().getStringValue((String) attribute.getKey())))
            {
                return false;
            }
        }
        return true;
    }
}
