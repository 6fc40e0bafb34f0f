// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this app's calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** An axis: its range (set, or taken from the data), labels, grid, axis line and limit lines. */
public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter mFormatter;
    private int mGridColor = Color.GRAY, mAxisLineColor = Color.GRAY, mLabelCount = 6, mDecimals;
    private float mGridLineWidth = Utils.convertDpToPixel(1f), mGranularity, mAxisMinimum, mAxisMaximum;
    private boolean mDrawGridLines = true, mDrawAxisLine = true, mDrawLabels = true, mLimitLinesBehind, mCustomMin, mCustomMax;
    private DashPathEffect mGridDash;
    private final List<LimitLine> mLimitLines = new ArrayList<>();
    /** Share of the data range added above and below when the range comes from the data. */
    protected float mSpace;

    public void setAxisMinimum(float min) { mCustomMin = true; mAxisMinimum = min; }

    public void setAxisMaximum(float max) { mCustomMax = true; mAxisMaximum = max; }

    public float getAxisMinimum() { return mAxisMinimum; }

    public float getAxisMaximum() { return mAxisMaximum; }

    /** Works out the range: a set end is kept, a free end follows the data. An empty range is widened by 1. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomMin ? mAxisMinimum : dataMin, max = mCustomMax ? mAxisMaximum : dataMax;
        if (max - min <= 0) {
            if (!mCustomMax) max += 1;
            if (!mCustomMin) min -= 1;
            if (max - min <= 0) max = min + 1;
        }
        float space = (max - min) * mSpace;
        mAxisMinimum = mCustomMin ? min : min - space;
        mAxisMaximum = mCustomMax ? max : max + space;
    }

    /** Smallest step between two labels. */
    public void setGranularity(float granularity) { mGranularity = granularity; }

    /** How many labels to aim for; the step is then rounded to 1, 2 or 5 times a power of ten. */
    public void setLabelCount(int count, boolean force) { mLabelCount = Math.max(2, Math.min(25, count)); }

    /** Label values within [from, to]. */
    public float[] computeLabels(float from, float to) {
        double range = to - from;
        if (!(range > 0) || Double.isInfinite(range)) return new float[]{from};
        double raw = Math.max(range / (mLabelCount - 1), mGranularity);
        double mag = Math.pow(10, Math.floor(Math.log10(raw))), sig = raw / mag;
        double step = (sig > 5 ? 10 : sig > 2 ? 5 : sig > 1 ? 2 : 1) * mag;
        mDecimals = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step) - 1e-9);
        double first = Math.ceil(from / step - 1e-9) * step;
        int n = Math.max(0, (int) Math.floor((to - first) / step + 1e-9) + 1);
        float[] out = new float[n];
        for (int i = 0; i < n; i++) out[i] = (float) (first + i * step);
        return out;
    }

    /** Label text for a value from computeLabels. */
    public String getFormattedLabel(float value) {
        if (mFormatter != null) return mFormatter.getFormattedValue(value, this);
        return String.format(Locale.US, "%." + mDecimals + "f", value);
    }

    public void setValueFormatter(IAxisValueFormatter formatter) { mFormatter = formatter; }

    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }

    public void setGridColor(int color) { mGridColor = color; }

    public int getGridColor() { return mGridColor; }

    public void setGridLineWidth(float width) { mGridLineWidth = Utils.convertDpToPixel(width); }

    public float getGridLineWidth() { return mGridLineWidth; }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new DashPathEffect(new float[]{Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength)}, phase);
    }

    public DashPathEffect getGridDashPathEffect() { return mGridDash; }

    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }

    public void setAxisLineColor(int color) { mAxisLineColor = color; }

    public int getAxisLineColor() { return mAxisLineColor; }

    public void setDrawLabels(boolean enabled) { mDrawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return mDrawLabels; }

    public void addLimitLine(LimitLine l) { mLimitLines.add(l); }

    public List<LimitLine> getLimitLines() { return mLimitLines; }

    public void setDrawLimitLinesBehindData(boolean enabled) { mLimitLinesBehind = enabled; }

    public boolean isDrawLimitLinesBehindDataEnabled() { return mLimitLinesBehind; }
}
