// Stand-in for the import library's file types: principals, or the users' database credentials.
package com.torvevia.principalfileimport;

public enum FileType
{
    PRINCIPAL_INFO,
    DB_CREDENTIAL
}
