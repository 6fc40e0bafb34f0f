// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this app's calls.
package com.github.mikephil.charting.utils;

/** A point in pixels (or values), as the chart's transforms return it. */
public class MPPointD {
    public double x, y;

    public MPPointD(double x, double y) { this.x = x; this.y = y; }
}
