/*
 * Replaces the marker layout with a filled triangle drawn at the chart's highlighted point. Its
 * apex touches the point, and its base, as wide as the marker, lies one marker height above the
 * point.
 */
package com.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.components.MarkerView;
import com.mq.app.extremespeed.R;

/**
 * PositionMarker
 * 信息框下方的小三角：尖端指向数据点，高度即 getHeight()，信息框画在它的上方
 */
public class PositionMarker extends MarkerView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public PositionMarker(Context context) {
        super(context, R.layout.marker_position);
        paint.setColor(Color.parseColor("#E6358AFF"));
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        float half = getWidth() / 2f;
        // The same Path is reused on every draw, so it is cleared first; otherwise each new
        // highlight would add another triangle to the old outline.
        path.reset();
        path.moveTo(posX, posY);
        // Screen y grows downward, so subtracting the height puts the base corners above the
        // point, at posX minus and plus half the width.
        path.lineTo(posX - half, posY - getHeight());
        path.lineTo(posX + half, posY - getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
