// Stand-in for the report engine's length unit helper: a twip is 1/20 of a point.
package com.crystaldecisions.reports.common;

public class Twip
{
    public static int PointsToTwips(double points)
    {
        return (int) Math.round(points * 20);
    }
}
