// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this app's calls.
// One class plays the library's Chart/BarLineChartBase/LineChart chain: it draws the data sets over the
// axes' ranges with grid, limit lines, labels, legend and description, pans and zooms on x, highlights the
// entry nearest a tap, and ends each frame with drawMarkers for subclasses to paint their markers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/**
 * Draws line data over axis ranges that calcMinMax recomputes on every frame, maps values to
 * pixels through the view port's x scale and translation, and turns a tap into a highlight. Unlike
 * the library, it offers no y zoom, double-tap zoom or settable marker switch, so setScaleYEnabled
 * and setDoubleTapToZoomEnabled do nothing and isDrawMarkersEnabled always gives true.
 */
public class LineChart extends ViewGroup {
    protected LineData mData;
    protected Highlight[] mIndicesToHighlight;
    protected ChartAnimator mAnimator = new ChartAnimator();
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mScaleXEnabled = true;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mPad = Utils.convertDpToPixel(10f);
    private final int mTouchSlop;
    private float mDownX, mLastX, mPinchDist, mPinchScale, mPinchTrans;
    private boolean mMoved, mPinching;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        calcMinMax();
    }

    // ---- settings and access ----

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public Legend getLegend() { return mLegend; }

    public void setDescription(Description description) { mDescription = description; }

    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }

    /** Only x zoom is offered, so this and setScaleXEnabled turn pinch zoom on or off. */
    public void setScaleEnabled(boolean enabled) { mScaleXEnabled = enabled; }

    public void setScaleXEnabled(boolean enabled) { mScaleXEnabled = enabled; }

    /** The y range always stays as set; there is no y zoom to switch. */
    public void setScaleYEnabled(boolean enabled) {
    }

    /** There is no double-tap zoom to switch. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** Replaces the data. Highlights stay; like the library, call invalidate() to redraw. */
    public void setData(LineData data) {
        mData = data;
        calcMinMax();
    }

    public LineData getData() { return mData; }

    public LineData getLineData() { return mData; }

    public float getXChartMin() { return mXAxis.getAxisMinimum(); }

    public float getXChartMax() { return mXAxis.getAxisMaximum(); }

    /** Highlights the given entry (null clears) without calling the listener. */
    public void highlightValue(Highlight h) {
        mIndicesToHighlight = h == null ? null : new Highlight[]{h};
        invalidate();
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** Markers are always on in this chart; drawMarkers decides what to paint. */
    public boolean isDrawMarkersEnabled() { return true; }

    /** Scrolls so the given x value is at the left edge of the content, as far as the zoom allows. */
    public void moveViewToX(float xValue) {
        RectF r = mViewPortHandler.getContentRect();
        float w = r.width() * mViewPortHandler.getScaleX();
        mViewPortHandler.setZoom(mViewPortHandler.getScaleX(), -(xValue - getXChartMin()) / xRange() * w);
        invalidate();
    }

    // ---- value <-> pixel ----

    public MPPointD getPixelForValues(float x, float y, YAxis.AxisDependency axis) {
        return new MPPointD(pixelX(x), pixelY(y, axis));
    }

    /** Where a marker for the highlight goes: the highlighted point in pixels. */
    protected float[] getMarkerPosition(Highlight high) {
        // Uses the left axis whatever axis the highlighted data set belongs to, where the library
        // places the marker by that set's own axis.
        return new float[]{pixelX(high.getX()), pixelY(high.getY(), YAxis.AxisDependency.LEFT)};
    }

    private float xRange() { return getXChartMax() - getXChartMin(); }

    private float pixelX(float x) {
        RectF r = mViewPortHandler.getContentRect();
        return r.left + mViewPortHandler.getTransX() + (x - getXChartMin()) / xRange() * r.width() * mViewPortHandler.getScaleX();
    }

    private float valueX(float px) {
        RectF r = mViewPortHandler.getContentRect();
        float w = r.width() * mViewPortHandler.getScaleX();
        return getXChartMin() + (w <= 0 ? 0 : (px - r.left - mViewPortHandler.getTransX()) / w * xRange());
    }

    private float pixelY(float y, YAxis.AxisDependency dependency) {
        YAxis a = dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
        RectF r = mViewPortHandler.getContentRect();
        return r.bottom - (y - a.getAxisMinimum()) / (a.getAxisMaximum() - a.getAxisMinimum()) * r.height();
    }

    // ---- layout of the content area ----

    /** Works out the axis ranges from the data and the room that labels, legend and description need. */
    private void calcMinMax() {
        boolean has = mData != null && mData.getEntryCount() > 0;
        mXAxis.calculate(has ? mData.getXMin() : 0f, has ? mData.getXMax() : 0f);
        mAxisLeft.calculate(has ? mData.getYMin() : 0f, has ? mData.getYMax() : 0f);
        mAxisRight.calculate(has ? mData.getYMin() : 0f, has ? mData.getYMax() : 0f);
        float left = mPad + labelWidth(mAxisLeft), right = mPad + labelWidth(mAxisRight), top = mPad, bottom = mPad;
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float h = textHeight(mXAxis) + mPad / 2;
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom += h; else top += h;
        }
        if (legendShown() || !mDescription.getText().isEmpty()) bottom += Math.max(textHeight(mLegend), textHeight(mDescription));
        mViewPortHandler.setContentRect(left, top, getWidth() - right, getHeight() - bottom);
    }

    private float labelWidth(YAxis a) {
        if (!a.isEnabled() || !a.isDrawLabelsEnabled()) return 0;
        textPaint(a, a.getTextColor());
        float w = 0;
        for (float v : a.computeLabels(a.getAxisMinimum(), a.getAxisMaximum())) w = Math.max(w, mPaint.measureText(a.getFormattedLabel(v)));
        return w + mPad / 2;
    }

    private float textHeight(ComponentBase c) {
        mPaint.setTextSize(c.getTextSize());
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return Math.max(fm.descent - fm.ascent, c.getTextSize());
    }

    private void textPaint(ComponentBase c, int color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setPathEffect(null);
        mPaint.setColor(color);
        mPaint.setTextSize(c.getTextSize());
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void linePaint(int color, float width) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(null);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(width);
    }

    private boolean legendShown() {
        if (mData == null || !mLegend.isEnabled() || mLegend.getForm() == Legend.LegendForm.NONE) return false;
        for (ILineDataSet set : mData.getDataSets()) {
            String label = ((LineDataSet) set).getLabel();
            if (label != null && !label.isEmpty()) return true;
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calcMinMax();
    }

    /**
     * Child views are never laid out here, unlike the library's chart, which lays out each child
     * over the whole chart area.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            textPaint(mDescription, Color.rgb(247, 189, 51));
            mPaint.setTextAlign(Paint.Align.CENTER);
            // The no-data text and colour are fixed here, while the library lets the app change
            // the text through setNoDataText.
            canvas.drawText("暂无图表数据", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        calcMinMax();
        RectF r = mViewPortHandler.getContentRect();
        drawYAxis(canvas, mAxisLeft, r.left);
        drawYAxis(canvas, mAxisRight, r.right);
        drawXAxis(canvas, r);
        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas, mAxisLeft, r);
        if (mAxisRight.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas, mAxisRight, r);
        int save = canvas.save();
        canvas.clipRect(r);
        for (ILineDataSet set : mData.getDataSets()) drawDataSet(canvas, (LineDataSet) set);
        drawHighlightLines(canvas, r);
        canvas.restoreToCount(save);
        if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas, mAxisLeft, r);
        if (!mAxisRight.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas, mAxisRight, r);
        drawLegendAndDescription(canvas);
        drawMarkers(canvas);
    }

    /** Grid lines across the content, the axis line and the labels beside it (x = the axis' pixel column). */
    private void drawYAxis(Canvas c, YAxis a, float x) {
        if (!a.isEnabled()) return;
        RectF r = mViewPortHandler.getContentRect();
        boolean left = a.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float[] labels = a.computeLabels(a.getAxisMinimum(), a.getAxisMaximum());
        if (a.isDrawGridLinesEnabled()) {
            linePaint(a.getGridColor(), a.getGridLineWidth());
            mPaint.setPathEffect(a.getGridDashPathEffect());
            for (float v : labels) {
                float y = pixelY(v, a.getAxisDependency());
                mPath.reset();
                mPath.moveTo(r.left, y);
                mPath.lineTo(r.right, y);
                c.drawPath(mPath, mPaint);
            }
        }
        if (a.isDrawAxisLineEnabled()) {
            linePaint(a.getAxisLineColor(), Utils.convertDpToPixel(1f));
            c.drawLine(x, r.top, x, r.bottom, mPaint);
        }
        if (!a.isDrawLabelsEnabled()) return;
        textPaint(a, a.getTextColor());
        mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float offset = (left ? -1 : 1) * mPad / 4;
        for (float v : labels) c.drawText(a.getFormattedLabel(v), x + offset, pixelY(v, a.getAxisDependency()) + a.getTextSize() / 3, mPaint);
    }

    /** Axis line, vertical grid lines and the labels of the visible x range. */
    private void drawXAxis(Canvas c, RectF r) {
        if (!mXAxis.isEnabled()) return;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? r.bottom : r.top;
        if (mXAxis.isDrawAxisLineEnabled()) {
            linePaint(mXAxis.getAxisLineColor(), Utils.convertDpToPixel(1f));
            c.drawLine(r.left, axisY, r.right, axisY, mPaint);
        }
        float from = Math.max(getXChartMin(), valueX(r.left)), to = Math.min(getXChartMax(), valueX(r.right));
        float[] labels = mXAxis.computeLabels(from, to);
        if (mXAxis.isDrawGridLinesEnabled()) {
            linePaint(mXAxis.getGridColor(), mXAxis.getGridLineWidth());
            mPaint.setPathEffect(mXAxis.getGridDashPathEffect());
            for (float v : labels) {
                mPath.reset();
                mPath.moveTo(pixelX(v), r.top);
                mPath.lineTo(pixelX(v), r.bottom);
                c.drawPath(mPath, mPaint);
            }
        }
        if (!mXAxis.isDrawLabelsEnabled()) return;
        textPaint(mXAxis, mXAxis.getTextColor());
        mPaint.setTextAlign(Paint.Align.CENTER);
        float h = textHeight(mXAxis);
        float baseline = bottom ? r.bottom + mPad / 4 + h * 0.8f : r.top - mPad / 4 - h * 0.2f;
        for (float v : labels) {
            String text = mXAxis.getFormattedLabel(v);
            float half = mPaint.measureText(text) / 2;
            c.drawText(text, Math.max(half, Math.min(getWidth() - half, pixelX(v))), baseline, mPaint);
        }
    }

    /** Each limit line across the content; its label right-aligned above it (a negative y offset puts it below). */
    private void drawLimitLines(Canvas c, YAxis a, RectF r) {
        if (!a.isEnabled()) return;
        for (LimitLine l : a.getLimitLines()) {
            float y = pixelY(l.getLimit(), a.getAxisDependency());
            if (y < r.top - 1 || y > r.bottom + 1) continue;
            linePaint(l.getLineColor(), l.getLineWidth());
            c.drawLine(r.left, y, r.right, y, mPaint);
            if (l.getLabel() == null || l.getLabel().isEmpty()) continue;
            textPaint(l, l.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(l.getLabel(), r.right - Utils.convertDpToPixel(4f), y - l.getLineWidth() - l.getYOffset(), mPaint);
        }
    }

    private void drawDataSet(Canvas c, LineDataSet set) {
        int n = set.getEntryCount();
        if (n == 0) return;
        linePaint(set.getColor(), set.getLineWidth());
        mPath.reset();
        float prevX = 0, prevY = 0;
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            // Every data set is mapped on the left axis and its axis dependency is ignored, unlike
            // the library, which draws each set against its own axis.
            float x = pixelX(e.getX()), y = pixelY(e.getY(), YAxis.AxisDependency.LEFT);
            if (i == 0) {
                mPath.moveTo(x, y);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // Both control points sit at the horizontal midpoint of the two points, not at the
                // library's cubic-intensity points that look at neighbouring entries.
                float mid = (prevX + x) / 2;
                mPath.cubicTo(mid, prevY, mid, y, x, y);
            } else {
                mPath.lineTo(x, y);
            }
            prevX = x;
            prevY = y;
        }
        c.drawPath(mPath, mPaint);
        float radius = set.getCircleRadius();
        for (int i = 0; i < n && (set.isDrawCirclesEnabled() || set.isDrawValuesEnabled()); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = pixelX(e.getX()), y = pixelY(e.getY(), YAxis.AxisDependency.LEFT);
            if (set.isDrawCirclesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                c.drawCircle(x, y, radius, mPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mPaint.setColor(Color.WHITE);
                    c.drawCircle(x, y, radius / 2, mPaint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                textPaint(mXAxis, set.getColor());
                mPaint.setTextAlign(Paint.Align.CENTER);
                // Values always show one decimal in the x axis text size; the library formats them
                // with the data set's value formatter and its value text size.
                c.drawText(String.format(Locale.US, "%.1f", e.getY()), x, y - radius - mPad / 4, mPaint);
            }
        }
    }

    /** A cross through each highlighted point. */
    private void drawHighlightLines(Canvas c, RectF r) {
        if (!valuesToHighlight()) return;
        linePaint(Color.rgb(255, 187, 115), Utils.convertDpToPixel(1f));
        for (Highlight h : mIndicesToHighlight) {
            float[] p = getMarkerPosition(h);
            c.drawLine(p[0], r.top, p[0], r.bottom, mPaint);
            c.drawLine(r.left, p[1], r.right, p[1], mPaint);
        }
    }

    private void drawLegendAndDescription(Canvas c) {
        float baseline = getHeight() - mPad / 2;
        if (legendShown()) {
            float x = mViewPortHandler.getContentRect().left, size = mLegend.getTextSize() * 0.8f;
            for (ILineDataSet set : mData.getDataSets()) {
                LineDataSet s = (LineDataSet) set;
                if (s.getLabel() == null || s.getLabel().isEmpty()) continue;
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(s.getColor());
                c.drawRect(x, baseline - size, x + size, baseline, mPaint);
                textPaint(mLegend, mLegend.getTextColor());
                c.drawText(s.getLabel(), x + size * 1.5f, baseline, mPaint);
                x += size * 1.5f + mPaint.measureText(s.getLabel()) + mPad;
            }
        }
        if (mDescription.isEnabled() && !mDescription.getText().isEmpty()) {
            textPaint(mDescription, mDescription.getTextColor());
            mPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(mDescription.getText(), getWidth() - mPad, baseline, mPaint);
        }
    }

    /** Last step of each frame; the chart has no marker of its own, subclasses paint theirs here. */
    protected void drawMarkers(Canvas canvas) {
    }

    // ---- touch: tap highlights, drag pans, two fingers zoom x ----

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mData == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mMoved = mPinching = false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMoved = true;
                if (mScaleXEnabled && ev.getPointerCount() == 2) {
                    mPinching = true;
                    mPinchDist = Math.max(1f, Math.abs(ev.getX(0) - ev.getX(1)));
                    mPinchScale = mViewPortHandler.getScaleX();
                    mPinchTrans = mViewPortHandler.getTransX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPinching && ev.getPointerCount() >= 2) {
                    // Only the x scale changes, and Math.max keeps it at 1 or more, so a pinch
                    // cannot zoom out past the full range; the library scales y as well unless y
                    // scaling is turned off.
                    float scale = Math.max(1f, mPinchScale * Math.abs(ev.getX(0) - ev.getX(1)) / mPinchDist);
                    float focus = (ev.getX(0) + ev.getX(1)) / 2 - mViewPortHandler.getContentRect().left;
                    mViewPortHandler.setZoom(scale, focus - (focus - mPinchTrans) * scale / mPinchScale);
                    invalidate();
                } else if (!mPinching) {
                    if (Math.abs(ev.getX() - mDownX) > mTouchSlop) mMoved = true;
                    if (mMoved) {
                        mViewPortHandler.setZoom(mViewPortHandler.getScaleX(), mViewPortHandler.getTransX() + ev.getX() - mLastX);
                        invalidate();
                    }
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) highlightTouch(ev.getX(), ev.getY());
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Highlights the entry nearest the tap (closest in x, then in y) and tells the listener. Tapping the
     * highlighted entry again, or a chart without entries, clears the highlight.
     */
    private void highlightTouch(float tx, float ty) {
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int d = 0; d < mData.getDataSetCount(); d++) {
            ILineDataSet set = mData.getDataSetByIndex(d);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(pixelX(e.getX()) - tx), dy = Math.abs(pixelY(e.getY(), YAxis.AxisDependency.LEFT) - ty);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestSet = d;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        Highlight h = best == null ? null : new Highlight(best.getX(), best.getY(), bestSet);
        if (h == null || (valuesToHighlight() && h.equalTo(mIndicesToHighlight[0]))) {
            highlightValue(null);
            if (mSelectionListener != null) mSelectionListener.onNothingSelected();
            return;
        }
        highlightValue(h);
        if (mSelectionListener != null) mSelectionListener.onValueSelected(best, h);
    }
}
