/*
 * Draws the highlighted point as a white disc under a coloured ring, both sized from the marker's
 * width and centred on the point. Because super.draw is not called, the layout's own view is not
 * painted.
 */
package com.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.MarkerView;
import com.mq.app.extremespeed.R;

/**
 * RoundMarker
 * 选中数据点上的小圆圈：白色实心，蓝色圆环
 */
public class RoundMarker extends MarkerView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundMarker(Context context) {
        super(context, R.layout.marker_round);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        float radius = getWidth() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(posX, posY, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.parseColor("#FF358AFF"));
        // The stroke straddles the circle, so a width of r/3 around radius r - r/6 puts the ring's
        // outer edge exactly at r. For example, width 24 gives r 12 and stroke 4, so the ring
        // spans 8 to 12.
        canvas.drawCircle(posX, posY, radius - radius / 6, paint);
    }
}
