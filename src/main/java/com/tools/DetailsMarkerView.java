package com.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.mq.app.extremespeed.R;

import java.util.Locale;

/**
 * DetailsMarkerView
 * 点击曲线后在数据点上方弹出的信息框：血糖值和测量时间
 */
public class DetailsMarkerView extends MarkerView {
    private TextView textView;

    public DetailsMarkerView(Context context) {
        super(context, R.layout.marker_details);
        textView = findViewById(R.id.marker_details_text);
    }

    /**
     * The entry's data holds the reading time ("MM-dd HH:mm"); entries without it show the value only.
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String text = "血糖值：" + String.format(Locale.US, "%.1f", e.getY());
        if (e.getData() != null) {
            text = text + "\n时间：" + e.getData();
        }
        textView.setText(text);
        super.refreshContent(e, highlight);
    }

    /**
     * (posX, posY) is the point the box stands on: the box is centred over it with its bottom edge there.
     */
    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        super.draw(canvas, posX - getWidth() / 2f, posY - getHeight());
    }
}
