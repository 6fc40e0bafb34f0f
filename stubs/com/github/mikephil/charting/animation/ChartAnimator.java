// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this app's calls.
// No animation engine: the whole data set is always shown, so both phases stay at 1.
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    public float getPhaseX() { return 1f; }
}
