// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this app's calls.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/** The content area (inside the axis labels) and the horizontal zoom/pan applied to it. */
public class ViewPortHandler {
    private final RectF mContent = new RectF();
    private float mScaleX = 1f, mTransX = 0f;

    /** Takes the x scale and translation of the given matrix (the chart zooms on x only). */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        float[] v = new float[9];
        newMatrix.getValues(v);
        setZoom(v[Matrix.MSCALE_X], v[Matrix.MTRANS_X]);
        if (invalidate) chart.invalidate();
        return newMatrix;
    }

    /** Scale is at least 1 (whole range fits); translation keeps the content filled. */
    public void setZoom(float scaleX, float transX) {
        mScaleX = Math.max(1f, scaleX);
        mTransX = Math.min(0f, Math.max(transX, -mContent.width() * (mScaleX - 1f)));
    }

    public void setContentRect(float left, float top, float right, float bottom) {
        mContent.set(left, top, Math.max(left, right), Math.max(top, bottom));
        setZoom(mScaleX, mTransX);
    }

    public RectF getContentRect() { return mContent; }

    public float getScaleX() { return mScaleX; }

    public float getTransX() { return mTransX; }

    public boolean isInBounds(float x, float y) {
        return x >= mContent.left - 1 && x <= mContent.right + 1 && y >= mContent.top - 1 && y <= mContent.bottom + 1;
    }
}
