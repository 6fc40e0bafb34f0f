/*
 * Shows today's glucose readings for the current user and wearing session as a scrollable line
 * chart. onCreate reads the limits, y-axis ceiling and unit from the SystemInformation row with ID
 * 1. It then loads the BloodGlucoseData rows stamped between the day's start and 23:59:59 and
 * turns each into a chart entry, with its position as the x value and its formatted time as the
 * label. The upper and lower limits are drawn as lines. Tapping a point rebuilds the markers
 * through createMakerView when needed, and the two buttons and Back each open another screen and
 * finish this one.
 */
package com.mq.app.extremespeed;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.tools.DetailsMarkerView;
import com.tools.MyLineChart;
import com.tools.PositionMarker;
import com.tools.RoundMarker;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Diagram_Fullscreen extends AppCompatActivity {
    private LinearLayout imageView80_linear;
    /**
     * Raw strings from the SystemInformation row; the two limit strings hold values ten times the
     * figure that is displayed.
     */
    private String BgUpLimit_String,BgLowerLimit_String,NowWearSign_String,CurrentUser_String,BgUnit_String;
    private LineDataSet dataSet;
    private MyLineChart mLineChart;
    private long NowTime;
    private Button imageView81;
    private TextView textView;
    private DecimalFormat decimalFormat;
    private SimpleDateFormat sf4;
    private DatabaseSqliteHelper dbsqliHelper;
    private File database;
    private String path_private;
    private String SystemInformation_id="1";
    /**
     * Y-axis maximum; 20 is kept when the stored value is null or empty.
     */
    private String SoftwareStyle_str="20";private float SoftwareStyle=20f;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            getWindow().getDecorView().  setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.diagram_fullscreen);
        // Set before the DecimalFormat below is built, so that it formats with a '.' separator
        // that Float.parseFloat can read back.
        Locale.setDefault(Locale.US);
        NowTime=new Date().getTime();
        sf4=new SimpleDateFormat("MM-dd HH:mm",Locale.US);
        this.mLineChart=findViewById(R.id.chart3);
        textView=findViewById(R.id.textView);
        path_private=getApplicationContext().getFilesDir().getAbsolutePath();
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this,database,null,1);
        // Requires the SystemInformation row with ID 1 to exist: without it moveToFirst finds no
        // row and reading a column throws, and a null limit string would make parseFloat throw as
        // well.
        SQLiteDatabase db=dbsqliHelper.getWritableDatabase();
        Cursor cursor=db.query("SystemInformation",new String[]{"ID,CurrentUser,NowWearSign,BgUpLimit,BgLowerLimit,SoftwareStyle,BgUnit"},"ID=?",new String[]{SystemInformation_id},null,null,null);
        cursor.moveToFirst();
        BgUpLimit_String=cursor.getString(cursor.getColumnIndexOrThrow("BgUpLimit"));
        BgLowerLimit_String=cursor.getString(cursor.getColumnIndexOrThrow("BgLowerLimit"));
        CurrentUser_String=cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        NowWearSign_String=cursor.getString(cursor.getColumnIndexOrThrow("NowWearSign"));
        SoftwareStyle_str=cursor.getString(cursor.getColumnIndexOrThrow("SoftwareStyle"));
        BgUnit_String=cursor.getString(cursor.getColumnIndexOrThrow("BgUnit"));
        cursor.close();
        decimalFormat = new DecimalFormat(".0");
        float BgUpLimit_float,BgLowerLimit_float;
        // Stored limits are in tenths, e.g. "100" becomes 10.0 and "39" becomes 3.9.
        BgUpLimit_float=Float.parseFloat(BgUpLimit_String)/10f;
        BgLowerLimit_float=Float.parseFloat(BgLowerLimit_String)/10f;
        if((SoftwareStyle_str==null)||(SoftwareStyle_str.equals(""))){
            SoftwareStyle_str="20";SoftwareStyle=Float.parseFloat(SoftwareStyle_str);
        }else{
            SoftwareStyle=Float.parseFloat(SoftwareStyle_str);
        }
        String BgLowerLimit=Float.toString(BgLowerLimit_float);
        String BgUpLimit=Float.toString(BgUpLimit_float);
        textView.setText("达标范围："+BgLowerLimit+" - "+BgUpLimit+BgUnit_String);
        List<Entry> entries;
        List<String> list_time;
        entries=new ArrayList<>();
        list_time=new ArrayList<>();
        Cursor cursor2;
        double BgNum;float BgNum_float;long BGDTime_long;String BGDTime_String_sort;
        String BgTime_String;
        String BGDTime_String;
        String BloodGlucose_row_String;
        String BGDTime_row_String;
        int i1=0;
        Calendar start=Calendar.getInstance();
        long hour_millis,minute_millis,second_millis,NowTime2,NowTime3;
        hour_millis=start.get(Calendar.HOUR_OF_DAY)*3600000;
        minute_millis=start.get(Calendar.MINUTE)*60000;
        second_millis=start.get(Calendar.SECOND)*1000;
        // Removes the hours, minutes and seconds of the current time to reach the day's start; at
        // 14:30:15 this subtracts 50,400,000 + 1,800,000 + 15,000 ms. Calendar uses the default
        // time zone, which Locale.setDefault does not change.
        NowTime2=NowTime-hour_millis-minute_millis-second_millis;
        BgTime_String=Long.toString(NowTime2);
        //当天 23:59:59
        NowTime3=(NowTime2+82800000+3540000+59000);
        BGDTime_String=Long.toString(NowTime3);
        // Keeps only rows with ThrowAway "0" inside the day's window, sorted by ascending ID, so
        // entry order follows ID rather than BGDTime.
        cursor2=db.query("BloodGlucoseData",new String[]{"ID","BloodBlucose","BGDTime"},"WearSign=? and WearUser=? and ThrowAway=? and BGDTime>=? and BGDTime<=? ",new String[]{NowWearSign_String,CurrentUser_String,"0",BgTime_String,BGDTime_String},null,null,"ID",null);
        if(cursor2.getCount()!=0){
            while (cursor2.moveToNext()){
                BloodGlucose_row_String=cursor2.getString(cursor2.getColumnIndexOrThrow("BloodBlucose"));
                BGDTime_row_String=cursor2.getString(cursor2.getColumnIndexOrThrow("BGDTime"));
                // Readings are stored in tenths too and are rounded to one decimal through the
                // ".0" format: "123" gives 12.3, and "5" gives 0.5, formatted as ".5" and parsed
                // back as 0.5.
                BgNum=Double.parseDouble(BloodGlucose_row_String)/10;
                BgNum_float=Float.parseFloat(decimalFormat.format(BgNum));
                BGDTime_long=Long.parseLong(BGDTime_row_String);
                BGDTime_String_sort=sf4.format(BGDTime_long);
                // The x value is the running index i1, not the timestamp, so points are spaced
                // evenly; list_time grows in step, so index i maps to its label in the axis
                // formatter.
                entries.add(new Entry(i1,BgNum_float,BGDTime_String_sort));
                list_time.add(BGDTime_String_sort);
                i1++;
            }
            cursor2.close();
            dataSet=new LineDataSet(entries,"");
            dataSet.setDrawCircles(false);
        }else{
            cursor2.close();
            // With no readings for the day, one placeholder point at 5.0 is plotted so the chart
            // still has data and moveViewToX gets index 0.
            entries.add(new Entry(0f,5.0f,"01-01 00:00"));
            list_time.add("01-01 00:00");
            dataSet=new LineDataSet(entries,"");
            dataSet.setDrawCircles(false);
        }
        dataSet.setDrawCircles(false);//设置不画圆点
        dataSet.setDrawCircleHole(true);//设置画空心圆
        dataSet.setColor(Color.parseColor("#FF358AFF"));
        dataSet.setCircleColor(Color.parseColor("#FF00B1EC"));
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setLineWidth(1.5f);
        mLineChart.setScaleEnabled(true);
        mLineChart.setScaleXEnabled(true);
        mLineChart.setScaleYEnabled(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        Matrix matrix=new Matrix();
        // Identity scale; refreshing the viewport with it leaves the chart unzoomed at the start.
        matrix.postScale(1f,1f);//（此处为图表x轴缩放比例，y轴缩放比例
        mLineChart.getViewPortHandler().refresh(matrix,mLineChart,false);
        YAxis yAxisRight=mLineChart.getAxisRight();
        YAxis yAxis=mLineChart.getAxisLeft();
        yAxisRight.setEnabled(false);//隐藏右侧Y轴

        yAxis.setEnabled(true);
        // Ticks must be at least 5 apart, so the nine requested labels are thinned to steps of no
        // less than 5 across the 0 to SoftwareStyle range.
        yAxis.setAxisMaximum(SoftwareStyle);//设置Y轴坐标最大值
        yAxis.setAxisMinimum(0f);//设置Y轴坐标最小值
        yAxis.setGranularity(5f);//设置y轴坐标之间的最小间隔
        yAxis.setLabelCount(9,false);//设置Y轴刻度个数
        yAxis.setTextColor(Color.parseColor("#999999"));
        yAxis.setTextSize(3f);
        yAxis.setDrawGridLines(true);//绘制格网线
        yAxis.setGridLineWidth(0.5f);
        yAxis.setGridColor(Color.parseColor("#CCCCCC"));
        yAxis.enableGridDashedLine(10f,10f,0f);
        yAxis.setAxisLineColor(Color.WHITE);//设置y轴颜色
        // Both limit lines are drawn in front of the curve; the lower one's label is moved with
        // setYOffset(-12f) so it sits apart from the line.
        LimitLine ll=new LimitLine(BgUpLimit_float,"上限");
        ll.setLineWidth(0.5f);
        ll.setTextSize(12f);
        ll.setLineColor(0xFFF98B37);
        ll.setTextColor(0xFFF98B37);
        ll.disableDashedLine();
        yAxis.setDrawLimitLinesBehindData(false);
        yAxis.addLimitLine(ll);
        mLineChart.invalidate();
        LimitLine ll2 =new LimitLine(BgLowerLimit_float,"下限");
        ll2.setLineWidth(0.5f);
        ll2.setTextSize(12f);
        ll2.setYOffset(-12f);
        ll2.setLineColor(0xFFFF0000);
        ll2.setTextColor(0xFFFF0000);
        ll2.disableDashedLine();
        yAxis.setDrawLimitLinesBehindData(false);
        yAxis.addLimitLine(ll2);
        mLineChart.invalidate();
        XAxis xAxis=mLineChart.getXAxis();
        xAxis.setTextColor(Color.parseColor("#000000"));
        xAxis.setTextSize(4f);
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawAxisLine(true);//false隐藏X轴
        xAxis.setDrawGridLines(false);//可设置是否显示每个点的X轴方向上的线
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴绘制在底部
        xAxis.setGranularity(2f);//设置x轴坐标之间的最小间隔
        xAxis.setAxisLineColor(Color.WHITE);
        // Each x index is shown as the "MM-dd HH:mm" string at the same position in list_time.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(list_time));
        Legend legend=mLineChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);//设置图例为隐藏，隐藏右上label
        legend.setTextColor(Color.BLACK);//设置图例颜色
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight highlight){//当点击图表中的柱形图或者拆线点时回调此方法，参数e为选中的Entry，参数Highlight为选中点的高亮显示
                if(mLineChart.isMarkerAllNull()){
                    createMakerView();
                    mLineChart.highlightValue(highlight);//显示选中的数据
                }
            }
            @Override
            public void onNothingSelected() {//当没有点击到图表中的任何数据时回调此方法

            }
        });
        Description description=new Description();
        description.setText("");
        description.setTextColor(Color.parseColor("#999999"));
        mLineChart.setDescription(description);//设置描述不显示
        LineData lineData=new LineData(dataSet);
        lineData.setDrawValues(false);
        mLineChart.setData(lineData);
        // Scrolls so the entry with the last index is in view.
        mLineChart.moveViewToX(dataSet.getEntryCount()-1);//移动到最后一个点
        mLineChart.invalidate();//刷新图表
        // Passes the same start and end millisecond strings that bounded the query above.
        mLineChart.setDrawCross(BgTime_String, BGDTime_String,true,this);
        createMakerView();
        // Closes the database handle taken above; the helper itself is closed in onDestroy.
        db.close();
        imageView80_linear=findViewById(R.id.imageView80_linear);
        imageView80_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing keeps this screen from staying on the back stack under the one that
                // opens.
                Intent intent = new Intent(Diagram_Fullscreen.this, Main_interface_diagram.class);
                startActivity(intent);
                Diagram_Fullscreen.this.finish();
            }
        });
        imageView81=findViewById(R.id.imageView81);
        imageView81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Diagram_Fullscreen.this, Diagram_FullDayscreen.class);
                startActivity(intent);
                Diagram_Fullscreen.this.finish();
            }
        });
    }
    /**
     * Builds new detail, position and round markers and attaches them to the chart; called once at
     * the end of onCreate and again from the selection listener when the markers are missing.
     */
    public void createMakerView(){
        DetailsMarkerView detailsMarkerView = new DetailsMarkerView(this);
        detailsMarkerView.setChartView(mLineChart);
        mLineChart.setDetailsMarkerView(detailsMarkerView);//显示选中的数据
        mLineChart.setPositionMarker(new PositionMarker(this));//显示x轴未选中的水滴背景，和竖线
        mLineChart.setRoundMarker(new RoundMarker(this));
    }

    @Override
    public void onBackPressed(){
        Intent intent=new Intent(Diagram_Fullscreen.this, Main_interface_diagram.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        System.gc();
        // The helper is null only if onCreate stopped before creating it.
        if(dbsqliHelper != null){
            dbsqliHelper.close();
        }
    }
}
