// Stand-in for the trace log's level enumeration.
package com.sap.tracelog;

public enum LogLevel
{
    Low, Medium, High
}
