/*
 * Line chart view that shades the stored normal range behind the curve, puts an event icon on
 * points of the first data set and draws a details marker above highlighted values. setDrawCross
 * must run before these show: it reads the range limits and one event code per reading from the
 * local SQLite database into fields that every draw pass reads. onDraw paints the range band
 * before the library draws the chart. dispatchDraw then adds the icons and the details marker on
 * top. The three marker objects are held only through weak references handed in by their setters.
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
import java.util.List;

/**
 * MyLineChart
 * 带正常范围背景和事件标记的折线图
 */
public class MyLineChart extends LineChart {
    /**
     * Gates drawCross; stays off until setDrawCross passes true.
     */
    private boolean enableDrawCross = false;
    private float crossWidth = 3.0f, crossLength = 30f;

    /**
     * Filled from the SystemInformation row in setDrawCross; the two limit strings are the raw
     * column text before scaling.
     */
    private String CurrentUser_String, NowWearSign_String, BgUpLimit_String, BgLowerLimit_String;

    /**
     * Key of the SystemInformation row that holds the current user, wear sign and range limits.
     */
    private String SystemInformation_id = "1";

    /**
     * Range limits in left-axis Y units; these defaults are used until setDrawCross reads the
     * stored values.
     */
    private float BgUpLimit_f = 11.0f, BgLowerLimit_f = 4.0f;

    /**
     * One event code per kept reading, in ID order; drawCross pairs it with chart entries by
     * index.
     */
    List<Integer> Eventmarker_list;
    /**
     * Entries of the first data set as last read by drawCross.
     */
    private List<Entry> list;


    /**
     * Opened and closed inside setDrawCross, not kept open between calls.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    public MyLineChart(Context context) {
        super(context);
    }

    public MyLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The band goes down first so the curve, grid and axes paint over it rather than being
        // hidden under it.
        drawBgColor(canvas);  // 先绘制正常范围背景
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // dispatchDraw runs after onDraw, so the icons and the details marker land on top of the
        // finished chart body.
        drawCross(canvas);  // 绘制事件标记图标
        drawMarkers(canvas);
        super.dispatchDraw(canvas);
    }

    //根据时间段来确定是否要贴图
    public void setDrawCross(String wearsign_de, String wearsign, boolean enableDrawCross, Context context) {

        // Stores the flag, then loads the range limits and the event codes for the current user
        // and wear sign whose BGDTime lies between wearsign_de and wearsign, both ends inclusive.
        // Nothing here asks for a redraw, so it should run before the chart is drawn and again
        // whenever the span or the stored data changes.
        this.enableDrawCross = enableDrawCross;

        String str_R = context.getApplicationContext().getFilesDir().getAbsolutePath();
        // The database file lives under the app's private files directory; the helper opens it
        // with version 1.
        File file_R = new File(str_R + "/MQextremespeed/" + "com.mq.app.extremespeed" + "/Databasefiles100/" + "BGrecord" + ".db");
        dbsqliHelper = new DatabaseSqliteHelper(context, file_R, null, 1);
        //查询配置属性
        SQLiteDatabase db1 = dbsqliHelper.getWritableDatabase();
        // A row with ID "1" must exist, because the reads below run right after moveToFirst
        // without testing its result.
        Cursor cursor1 = db1.query("SystemInformation", new String[]{"ID,NowWearSign,CurrentUser,BgUpLimit,BgLowerLimit"}, "ID=?", new String[]{SystemInformation_id}, null, null, null);
        cursor1.moveToFirst();
        CurrentUser_String = cursor1.getString((cursor1.getColumnIndexOrThrow("CurrentUser")));
        NowWearSign_String = cursor1.getString((cursor1.getColumnIndexOrThrow("NowWearSign")));
        BgUpLimit_String = cursor1.getString((cursor1.getColumnIndexOrThrow("BgUpLimit")));
        BgLowerLimit_String = cursor1.getString((cursor1.getColumnIndexOrThrow("BgLowerLimit")));
        cursor1.close();

        // Limits are stored in tenths, so a stored "110" becomes 11.0 and "39" becomes 3.9; text
        // that is not a number makes parseFloat throw NumberFormatException.
        BgUpLimit_f = Float.parseFloat(BgUpLimit_String) / 10;
        BgLowerLimit_f = Float.parseFloat(BgLowerLimit_String) / 10;

        //从数据库里获取是否绘制标记
        Eventmarker_list = new ArrayList<Integer>();
        // A fresh list on each call, so codes from an earlier span never carry over.
        this.Eventmarker_list.clear();
        //在固定时间段内只获取Eventmarker的标志位！
        Cursor cursor2 = db1.query("BloodGlucoseData", new String[]{"ID", "Eventmarker"}, "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=? and ThrowAway=? ", new String[]{NowWearSign_String, CurrentUser_String, wearsign_de, wearsign, "0"}, null, null, "ID", null);
        // Only rows with ThrowAway "0" are kept, sorted by ID, so list position n holds the code
        // of the nth kept reading; each Eventmarker must be integer text or parseInt throws.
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
            // Closing the helper also closes db1, which is why both cursors are closed before this
            // point.
            dbsqliHelper.close();
        }
    }


    private void drawBgColor(Canvas c) {  //画出背景颜色
        Paint BgPaint = new Paint();
        // Bottom-left corner: the lower limit at the left end of the X range, mapped through the
        // left axis.
        MPPointD BgLowerCorner = getPixelForValues(getXChartMin(), BgLowerLimit_f, YAxis.AxisDependency.LEFT);
        // Top-right corner: the upper limit at the right end; with the defaults the band covers Y
        // 4.0 to 11.0 across the whole X range.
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

    private void drawCross(Canvas c) {
        // Only the data set at index 0 gets icons.
        if (enableDrawCross && getData() != null) {
            LineDataSet dataSet = (LineDataSet) getData().getDataSetByIndex(0);
            list = dataSet.getValues();//获取了折线图数据源
            // Replaces the chart's data with a LineData holding only this data set, so any other
            // data sets drop out of the chart.
            setData(new LineData(dataSet));//将数据源重新赋值
            //给折线数据添加贴图,贴图时根据Eventmarker_list这个集合内容进行贴图!前面操作是建立Eventmarker_list这个集合！
            if (Eventmarker_list.size() == list.size() && list.size() != 0) {
                for (Entry entry : list) {   //1-2-3-4 采血，用药，进食，运动
                    // Entry X is cut to an int and used as the index into the code list, so X
                    // values must run from 0 to size-1; X 2.0 reads the third code. A code outside
                    // 1 to 4 draws nothing.
                    int ID = ((int) entry.getX());
                    int Eventmarker_num = Eventmarker_list.get(ID);
                    if (Eventmarker_num == 1) {  //如采血
                        MPPointD position = getPixelForValues(entry.getX(), entry.getY(), YAxis.AxisDependency.LEFT);
                        drawNode1(c, (float) position.x, (float) position.y);//绘制的一个node点
                    }
                    if (Eventmarker_num == 2) {     //如用药
                        MPPointD position = getPixelForValues(entry.getX(), entry.getY(), YAxis.AxisDependency.LEFT);
                        drawNode2(c, (float) position.x, (float) position.y);//绘制的一个node点
                    }
                    if (Eventmarker_num == 3) {  //如进食
                        MPPointD position = getPixelForValues(entry.getX(), entry.getY(), YAxis.AxisDependency.LEFT);
                        //绘制的一个node点
                        drawNode3(c, (float) position.x, (float) position.y);
                    }
                    if (Eventmarker_num == 4) {   //如运动
                        MPPointD position = getPixelForValues(entry.getX(), entry.getY(), YAxis.AxisDependency.LEFT);
                        //绘制的一个node点
                        drawNode4(c, (float) position.x, (float) position.y);
                    }
                }
            }
        }
    }

    private void drawNode4(Canvas c, float centerX, float centerY) {
        // The bitmap is decoded on every frame for each marked point and centred on it; a failed
        // decode gives null and is skipped.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.yundong);//绘制运动图标
        if (bitmap != null) {
            // Halving uses integer division: a 25-pixel-wide icon is shifted 12 pixels left.
            c.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, new Paint());
        }
    }

    private void drawNode2(Canvas c, float centerX, float centerY) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.yongyao);//绘制用药图标
        if (bitmap != null) {
            c.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, new Paint());
        }
    }

    private void drawNode3(Canvas c, float centerX, float centerY) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.jinshi);//绘制进食图标
        if (bitmap != null) {
            c.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, new Paint());
        }
    }

    private void drawNode1(Canvas c, float centerX, float centerY) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.canbi);//绘制采血图标
        if (bitmap != null) {
            c.drawBitmap(bitmap, centerX - bitmap.getWidth() / 2, centerY - bitmap.getHeight() / 2, new Paint());
        }
    }


    /**
     * Weak references keep the chart from holding the marker views alive; the caller must hold
     * them elsewhere, or the details marker stops drawing once they are collected. Each setter
     * must run before the first draw, since drawMarkers and isMarkerAllNull call get on these
     * fields.
     */
    private WeakReference<DetailsMarkerView> mDetailsReference;
    private WeakReference<RoundMarker> mRoundMarkerReference;
    private WeakReference<PositionMarker> mPositionMarkerReference;

    /**
     * True only when all three referents have been collected.
     */
    public boolean isMarkerAllNull() {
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
        // All three markers must still be alive; roundMarker is only checked here, and
        // positionMarker supplies nothing but its height below.
        if (detailsMarkerView == null || roundMarker == null || positionMarker == null || !isDrawMarkersEnabled() || !valuesToHighlight())
            return;
        for (int i = 0; i < mIndicesToHighlight.length; i++) {
            Highlight highlight = mIndicesToHighlight[i];
            IDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(mIndicesToHighlight[i]);
            int entryIndex = set.getEntryIndex(e);

            // Skips entries not yet revealed by the X animation: with 100 entries at phase 0.5,
            // any index above 50 is skipped.
            if (e == null || entryIndex > set.getEntryCount() * mAnimator.getPhaseX()) continue;
            float[] position = getMarkerPosition(highlight);
            LineDataSet dataSet = (LineDataSet) getLineData().getDataSetByIndex(highlight.getDataSetIndex());
            // check bounds
            if (!mViewPortHandler.isInBounds(position[0], position[1])) {
                continue;
            }
            float radius = dataSet.getCircleRadius();  //circle图标的大小

            detailsMarkerView.refreshContent(e, highlight);
            // Anchored at the point's pixel and raised by the position marker's height so the
            // details box sits above the point.
            detailsMarkerView.draw(canvas, position[0], position[1] - positionMarker.getHeight());

        }
    }

}
