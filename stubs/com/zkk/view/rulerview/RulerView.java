// Small stand-in for the RulerView library (com.zkk.view.rulerview), written from this app's calls.
// A horizontal ruler: the selected value sits under the centre mark; dragging moves it by whole steps and
// reports each new value. setValue only sets the ruler up and reports nothing.
package com.zkk.view.rulerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RulerView extends View {
    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private final float density = getResources().getDisplayMetrics().density;
    /** Pixels between two ticks. */
    private final float gap = 8 * density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangeListener listener;
    private float minValue = 0f, per = 1f;
    /** Selected tick and last tick, counted in steps from minValue. */
    private int index, maxIndex = 100;
    private float lastX, dragged;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the range and step and selects the step nearest selectorValue, without calling the listener. */
    public void setValue(float selectorValue, float minValue, float maxValue, float per) {
        this.minValue = minValue;
        this.per = per > 0 ? per : 1f;
        maxIndex = Math.max(0, Math.round((maxValue - minValue) / this.per));
        index = Math.max(0, Math.min(maxIndex, Math.round((selectorValue - minValue) / this.per)));
        invalidate();
    }

    /** The value of a tick, rounded to the step's decimals so 0.1 steps give 5.6 rather than 5.6000004. */
    private float valueAt(int i) {
        double scale = Math.pow(10, Math.max(0, Math.ceil(-Math.log10(per) - 1e-9)));
        return (float) (Math.round((minValue + i * per) * scale) / scale);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (64 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centre = getWidth() / 2f, bottom = getHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
        paint.setStrokeWidth(density);
        int half = (int) (centre / gap) + 1;
        for (int i = Math.max(0, index - half); i <= Math.min(maxIndex, index + half); i++) {
            float x = centre + (i - index) * gap;
            float len = i % 10 == 0 ? 24 : i % 5 == 0 ? 16 : 10;
            paint.setColor(Color.GRAY);
            canvas.drawLine(x, bottom, x, bottom - len * density, paint);
            if (i % 10 == 0) canvas.drawText(String.valueOf(valueAt(i)), x, bottom - 28 * density, paint);
        }
        paint.setColor(Color.parseColor("#358AFF"));
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(centre, bottom, centre, bottom - 36 * density, paint);
        paint.setTextSize(16 * density);
        canvas.drawText(String.valueOf(valueAt(index)), centre, 18 * density, paint);
    }

    /** Dragging left raises the value, dragging right lowers it, one step per tick gap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragged = 0;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragged += lastX - event.getX();
                lastX = event.getX();
                int steps = (int) (dragged / gap);
                if (steps != 0) {
                    dragged -= steps * gap;
                    int next = Math.max(0, Math.min(maxIndex, index + steps));
                    if (next != index) {
                        index = next;
                        invalidate();
                        if (listener != null) listener.onValueChange(valueAt(index));
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
