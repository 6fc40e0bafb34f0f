// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this app's calls.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.lang.ref.WeakReference;

/** A view made from a layout that the chart paints at a point; it is never attached to a window. */
public class MarkerView extends RelativeLayout {
    private WeakReference<LineChart> mChart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    /** The chart whose edges keep the marker inside. */
    public void setChartView(LineChart chart) { mChart = new WeakReference<>(chart); }

    public LineChart getChartView() { return mChart == null ? null : mChart.get(); }

    /** Subclasses fill in their views from the entry first, then call this to size the marker again. */
    public void refreshContent(Entry e, Highlight highlight) { measureAndLayout(); }

    private void measureAndLayout() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    /** Paints the marker with its top-left corner at (posX, posY), moved back inside the chart if needed. */
    public void draw(Canvas canvas, float posX, float posY) {
        LineChart chart = getChartView();
        if (chart != null) {
            posX = Math.min(posX, chart.getWidth() - getWidth());
            posY = Math.min(posY, chart.getHeight() - getHeight());
        }
        int save = canvas.save();
        canvas.translate(Math.max(0, posX), Math.max(0, posY));
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
