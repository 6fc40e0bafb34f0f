// Small stand-in for MPAndroidChart (com.github.mikephil.charting), written from this app's calls.
package com.github.mikephil.charting.data;

/** One point: x, y and an optional object the app attaches (here the reading's time text). */
public class Entry {
    private final float mX, mY;
    private final Object mData;

    public Entry(float x, float y) { this(x, y, null); }

    public Entry(float x, float y, Object data) {
        mX = x;
        mY = y;
        mData = data;
    }

    public float getX() { return mX; }

    public float getY() { return mY; }

    public Object getData() { return mData; }
}
