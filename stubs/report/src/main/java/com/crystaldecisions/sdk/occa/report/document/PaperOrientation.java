// Stand-in for the report SDK's paper orientations.
package com.crystaldecisions.sdk.occa.report.document;

public enum PaperOrientation
{
    portrait, landscape
}
