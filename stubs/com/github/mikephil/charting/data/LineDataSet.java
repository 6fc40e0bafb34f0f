// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this app's calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** One line: its entries (in x order) and how the chart draws it. Sizes are kept in pixels. */
public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private List<Entry> mValues;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255), mCircleColor = Color.rgb(140, 234, 255);
    private float mLineWidth = Utils.convertDpToPixel(2.5f), mCircleRadius = Utils.convertDpToPixel(4f);
    private boolean mDrawCircles = true, mDrawCircleHole = true, mDrawValues = true;
    private Mode mMode = Mode.LINEAR;

    public LineDataSet(List<Entry> values, String label) {
        mValues = values == null ? new ArrayList<Entry>() : values;
        mLabel = label;
    }

    public List<Entry> getValues() { return mValues; }

    /**
     * In this stub, setting the entries recomputes nothing, since no ranges are cached here. In
     * MPAndroidChart, setValues also calls notifyDataSetChanged, which recalculates the set's
     * minimum and maximum.
     */
    public void setValues(List<Entry> values) { mValues = values == null ? new ArrayList<Entry>() : values; }

    public String getLabel() { return mLabel; }

    @Override
    public int getEntryCount() { return mValues.size(); }

    @Override
    public Entry getEntryForIndex(int index) { return mValues.get(index); }

    @Override
    public int getEntryIndex(Entry e) { return mValues.indexOf(e); }

    public void setColor(int color) { mColor = color; }

    public int getColor() { return mColor; }

    public void setCircleColor(int color) { mCircleColor = color; }

    public int getCircleColor() { return mCircleColor; }

    /** Width in dp, kept between 0.2 and 10. */
    public void setLineWidth(float width) { mLineWidth = Utils.convertDpToPixel(Math.max(0.2f, Math.min(10f, width))); }

    public float getLineWidth() { return mLineWidth; }

    public float getCircleRadius() { return mCircleRadius; }

    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }

    public boolean isDrawCirclesEnabled() { return mDrawCircles; }

    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }

    public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }

    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }

    public boolean isDrawValuesEnabled() { return mDrawValues; }

    public void setMode(Mode mode) { mMode = mode; }

    public Mode getMode() { return mMode; }
}
