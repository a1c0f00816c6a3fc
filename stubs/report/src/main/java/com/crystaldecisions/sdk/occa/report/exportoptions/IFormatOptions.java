// Part of the report SDK stand-in: format options kept by name, read by the renderer.
package com.crystaldecisions.sdk.occa.report.exportoptions;

public interface IFormatOptions
{
    void set(String name, Object value);

    Object get(String name);
}
