/*
 * Line chart view for one wear period chosen by ID: it shades the stored normal range behind the
 * curve, puts event icons on points of the first data set and draws a details marker over
 * highlighted values. getHistoryData must be called before setDrawCross, which uses that ID to
 * load the range limits and one event code per reading from the local SQLite database into fields
 * every draw pass reads. onDraw paints the band under the chart, and dispatchDraw adds icons and
 * the details marker on top. The three marker objects are held through weak references passed to
 * their setters.
 */
package com.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.pelnetor.DatabaseSqliteHelper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Utils;
import com.mq.app.extremespeed.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyLineChart_record extends LineChart {
    /**
     * Key of the SystemInformation row that holds the range limits.
     */
    private String SystemInformation_id = "1";
    /**
     * Gates drawCross; stays off until setDrawCross passes true.
     */
    private boolean enableDrawCross = false;
    private float crossWidth = 3.0f, crossLength = 30f;
    /**
     * One event code per kept reading of the chosen wear ID, in ID order; drawCross matches it to
     * chart entries by index.
     */
    List<Integer> Eventmarker_list;
    private List<Entry> list;
    /**
     * Wear sign used to pick readings; null until getHistoryData runs.
     */
    private String WearDate_ID;

    /**
     * Range limits in left-axis Y units; these defaults hold until setDrawCross reads the stored
     * values.
     */
    private float BgUpLimit_f = 11.0f, BgLowerLimit_f = 4.0f;

    private String BgUpLimit_String, BgLowerLimit_String;

    /**
     * Opened and closed within setDrawCross.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    public MyLineChart_record(Context context) {
        super(context);
    }

    public MyLineChart_record(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLineChart_record(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The band is painted first so the curve and grid cover it instead of the reverse.
        drawBgColor(canvas);// 先绘制正常范围背景
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Runs after onDraw has finished, so the icons and details marker sit above the chart
        // body.
        drawCross(canvas);// 绘制事件标记图标
        drawMarkers(canvas);
        super.dispatchDraw(canvas);
    }

    public void getHistoryData(String wearDateID) {
        // Only stores the ID; the query that uses it runs in setDrawCross, so this call has to
        // come first.
        WearDate_ID = wearDateID;
    }

    //绘制标记和背景
    public void setDrawCross(boolean enableDrawCross, Context context) {
        // Stores the flag and reloads the limits and event codes for WearDate_ID; nothing here
        // asks for a redraw, so call it before the chart is drawn or when the chosen wear period
        // changes.
        this.enableDrawCross = enableDrawCross;

        String str_R = context.getApplicationContext().getFilesDir().getAbsolutePath();
        File file_R = new File(str_R + "/MQextremespeed/" + "com.mq.app.extremespeed" + "/Databasefiles100/" + "BGrecord" + ".db");
        dbsqliHelper = new DatabaseSqliteHelper(context, file_R, null, 1);

        long nAll_Second = (new Date().getTime());
        Calendar calender = Calendar.getInstance();
        long nLeft_Minute = nAll_Second - calender.get(Calendar.HOUR_OF_DAY) * 3600 * 1000 - calender.get(Calendar.MINUTE) * 60 * 1000 - calender.get(Calendar.SECOND) * 1000;
        //计算当天起止时间戳
        long nMilliseconds = nLeft_Minute + 23 * 3600 * 1000 + 59 * 60 * 1000 + 59 * 1000;
        String wearsign_de = Long.toString(nLeft_Minute);
        Long.toString(nMilliseconds);
        SQLiteDatabase db1 = dbsqliHelper.getWritableDatabase();
        // The row with ID "1" must exist, because the column reads follow moveToFirst without
        // testing its result.
        Cursor cursor1 = db1.query("SystemInformation", new String[]{"ID,BgUpLimit,BgLowerLimit"}, "ID=?", new String[]{SystemInformation_id}, null, null, null);
        cursor1.moveToFirst();
        BgUpLimit_String = cursor1.getString((cursor1.getColumnIndexOrThrow("BgUpLimit")));
        BgLowerLimit_String = cursor1.getString((cursor1.getColumnIndexOrThrow("BgLowerLimit")));
        cursor1.close();

        // Stored limits are in tenths: "110" gives 11.0 and "39" gives 3.9; non-numeric text makes
        // parseFloat throw NumberFormatException.
        BgUpLimit_f = Float.parseFloat(BgUpLimit_String) / 10;
        BgLowerLimit_f = Float.parseFloat(BgLowerLimit_String) / 10;

        Eventmarker_list = new ArrayList<Integer>();
        // Rebuilt on every call, so codes of a previous wear ID never mix with the new ones.
        this.Eventmarker_list.clear();
        //按佩戴标识获取Eventmarker的标志位！
        Cursor cursor2 = db1.query("BloodGlucoseData", new String[]{"ID", "Eventmarker"}, "WearSign=? and ThrowAway=? ", new String[]{WearDate_ID, "0"}, null, null, "ID", null);
        // Readings are filtered by wear sign only, with no user or time bound, kept when ThrowAway
        // is "0" and sorted by ID; each Eventmarker must be integer text or parseInt throws.
        if (cursor2.getCount() != 0) {
            while (cursor2.moveToNext()) {
                String Eventmarker_int = cursor2.getString((cursor2.getColumnIndexOrThrow("Eventmarker")));
                int Eventmarker_Int = Integer.parseInt(Eventmarker_int);
                Eventmarker_list.add(Eventmarker_Int);
            }
        }
        cursor2.close();

        //关闭数据库
        if (dbsqliHelper != null) {
            // Closing the helper closes db1 as well, so both cursors are closed before this.
            dbsqliHelper.close();
        }
    }

    //画出背景颜色
    private void drawBgColor(Canvas c) {
        Paint BgPaint = new Paint();
        // Bottom-left corner: the lower limit at the left end of the X range, mapped through the
        // left axis.
        MPPointD BgLowerCorner = getPixelForValues(getXChartMin(), BgLowerLimit_f, YAxis.AxisDependency.LEFT);
        // Top-right corner: the upper limit at the right end; with the defaults the band covers Y
        // 4.0 to 11.0 over the full width.
        MPPointD BgUpperCorner = getPixelForValues(getXChartMax(), BgUpLimit_f, YAxis.AxisDependency.LEFT);
        BgPaint.setColor(Color.parseColor("#EEF9FF"));
        //绘制背景
        c.drawRect(new RectF((float) BgLowerCorner.x, (float) BgLowerCorner.y, (float) BgUpperCorner.x, (float) BgUpperCorner.y), BgPaint);

    }

    public void setCrossWidth(float width) {
        // Takes dp and stores pixels.
        crossWidth = Utils.convertDpToPixel(width);
    }

    public void setCrossLength(float length) {
        crossLength = Utils.convertDpToPixel(length);
    }

    //执行绘制标记
    private void drawCross(Canvas c) {  //贴图逻辑
        if (!enableDrawCross || getData() == null) {
            return;
        }
        // Only the data set at index 0 gets icons.
        LineDataSet dataSet = (LineDataSet) getData().getDataSetByIndex(0);
        list = dataSet.getValues();//获取了折线图数据源
        // The chart's data is replaced by a LineData holding just this data set, so any other data
        // sets are dropped.
        setData(new LineData(dataSet));//将数据源重新赋值
        // Icons need exactly one code per entry; for example 12 entries with 11 codes draws none,
        // and an empty data set draws none.
        if (Eventmarker_list.size() != list.size() || list.size() == 0) {
            return;
        }
        for (Entry entry : list) {//1-2-3-4 采血，用药，进食，运动
            // Entry X is cut to an int and used as the list index, so X values must run from 0 to
            // size-1; X 3.0 reads the fourth code. Codes outside 1 to 4 draw nothing.
            int ID = ((int) entry.getX());
            int Eventmarker_num = Eventmarker_list.get(ID);
            if (Eventmarker_num == 1) {        //如采血
                MPPointD position = getPixelForValues(entry.getX(), entry.getY(), YAxis.AxisDependency.LEFT);
                //绘制的一个node点
                drawNode1(c, (float) position.x, (float) position.y);
            }
            if (Eventmarker_num == 2) {    //如用药
                MPPointD position = getPixelForValues(entry.getX(), entry.getY(), YAxis.AxisDependency.LEFT);
                //绘制的一个node点
                drawNode2(c, (float) position.x, (float) position.y);
            }
            if (Eventmarker_num == 3) {       //如进食
                MPPointD position = getPixelForValues(entry.getX(), entry.getY(), YAxis.AxisDependency.LEFT);
                //绘制的一个node点
                drawNode3(c, (float) position.x, (float) position.y);
            }
            if (Eventmarker_num == 4) {      //如运动
                MPPointD position = getPixelForValues(entry.getX(), entry.getY(), YAxis.AxisDependency.LEFT);
                //绘制的一个node点
                drawNode4(c, (float) position.x, (float) position.y);
            }
        }
    }

    //绘制运动图标
    private void drawNode4(Canvas c, float centerX, float centerY) {
        // Decoded from resources on every frame for each marked point; a failed decode returns
        // null and is skipped.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.yundong);//绘制运动图标
        if (bitmap != null) {
            // Integer halving centres the icon: a 31-pixel-tall icon moves 15 pixels up.
            c.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, new Paint());
        }
    }

    //绘制用药图标
    private void drawNode2(Canvas c, float centerX, float centerY) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.yongyao);//绘制用药图标
        if (bitmap != null) {
            c.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, new Paint());
        }
    }

    //绘制进食图标
    private void drawNode3(Canvas c, float centerX, float centerY) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.jinshi);//绘制进食图标
        if (bitmap != null) {
            c.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, new Paint());
        }
    }

    //绘制采血图标
    private void drawNode1(Canvas c, float centerX, float centerY) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.canbi);//绘制采血图标
        if (bitmap != null) {
            c.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, new Paint());
        }
    }

    /**
     * Weak references leave ownership with the caller, who must keep the markers alive or the
     * details marker stops drawing. Every setter must run before the first draw, because
     * drawMarkers and isMarkerAllNull call get on these fields.
     */
    private WeakReference<DetailsMarkerView> mDetailsReference;
    private WeakReference<RoundMarker> mRoundMarkerReference;
    private WeakReference<PositionMarker> mPositionMarkerReference;

    public boolean isMarkerAllNull() {
        // True only when all three referents have been collected.
        return (mDetailsReference.get() == null && mRoundMarkerReference.get() == null && mPositionMarkerReference.get() == null);
    }

    public void setDetailsMarkerView(DetailsMarkerView detailsMarkerView) {
        mDetailsReference = new WeakReference<>(detailsMarkerView);
    }

    public void setRoundMarker(RoundMarker roundMarker) {
        mRoundMarkerReference = new WeakReference<>(roundMarker);
    }

    public void setPositionMarker(PositionMarker positionMarker) {
        mPositionMarkerReference = new WeakReference<>(positionMarker);
    }

    @Override
    protected void drawMarkers(Canvas canvas) {
        // if there is no marker view or drawing marker is disabled
        DetailsMarkerView detailsMarkerView = mDetailsReference.get();
        RoundMarker roundMarker = mRoundMarkerReference.get();
        PositionMarker positionMarker = mPositionMarkerReference.get();
        // Drawing needs all three markers alive; roundMarker is only checked, and positionMarker
        // is used just for its height.
        if (detailsMarkerView == null || roundMarker == null || positionMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight())
            return;
        for (int i = 0; i < mIndicesToHighlight.length; i++) {
            Highlight highlight = mIndicesToHighlight[i];
            IDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);
            int entryIndex = set.getEntryIndex(e);

            // Skips entries the X animation has not revealed yet: 100 entries at phase 0.5 skip
            // every index above 50.
            if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX()) continue;
            float[] position = getMarkerPosition(highlight);
            LineDataSet dataSet = (LineDataSet) getLineData().getDataSetByIndex(highlight.getDataSetIndex());

            // check bounds
            if (!mViewPortHandler.isInBounds(position[0], position[1])) continue;
            float radius = dataSet.getCircleRadius();  //circle图标的大小
            detailsMarkerView.refreshContent(e, highlight);
            // Drawn at the point's pixel, raised by the position marker's height so the box sits
            // above the point.
            detailsMarkerView.draw(canvas, position[0], position[1] - positionMarker.getHeight());

        }
    }
}
