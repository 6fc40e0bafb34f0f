/*
 * Shows one wear period's glucose readings. onCreate reads settings and readings from a local
 * SQLite file and plots them on a line chart with upper and lower limit lines, dividing the
 * tenfold stored values by 10. It also fills the summary texts and recomputes a spread value for
 * each per-day row. The chosen day is held in textView220 and picked through dialog_AreaCode from
 * short_data_all; getData loads that day's records and initView shows them as a list. When this
 * snapshot has no local event records, a worker thread fetches events over HTTP, writes event,
 * general-record and eight-slot rows, and reports through showSyncResult.
 */
package com.zenvofen;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.NewDemoAdapter;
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
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.R;
import com.telrerel.DemoBean;
import com.pridevik.Record_content;
import com.tools.DetailsMarkerView;
import com.tools.IsNetworkAvailable;
import com.tools.LoadingDialog;
import com.tools.MyLineChart_record;
import com.tools.PositionMarker;
import com.tools.RoundMarker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All state lives in fields that onCreate fills once; the click listeners, the date dialog,
 * getData and the sync thread read them afterwards. The sync thread reads NowWearSign,
 * CurrentUser, long_snapshotId, Token, the limits, sf2 and database, but assigns none of the
 * fields itself, so the main thread's values stay as onCreate left them.
 */
public class ZenvoFen_Short extends AppCompatActivity {


    private ImageView imageView82_wrshort,imageView32_interface_diagram;
    private RecyclerView recyclerView_wddiagram;

    private TextView textView96_interface_diagram,textView125_interface_diagram,textView1252_interface_diagram,textView148_interface_diagram,textView1482_interface_diagram,textView115,textView120,textView123,textView125,textView220,textView668,textView6682;
    private ProgressBar progressBar4,progressBar5;
    /**
     * Built once in onCreate and never rebuilt. It holds either one entry per kept reading, in ID
     * order, or a single placeholder point when there are none.
     */
    private LineDataSet dataSet;
    private MyLineChart_record chart_interface_diagram;
    /**
     * sf parses the chosen day (yyyy-MM-dd) in getData, sf2 parses server event times, sf4 formats
     * chart labels and reading times as MM-dd HH:mm, and sf5 formats the wear start and end with
     * seconds. All four are built with Locale.US.
     */
    private SimpleDateFormat sf,sf2,sf4,sf5;
    /**
     * Filled in onCreate from the intent or the SystemInformation and WearingCycleLong tables,
     * then read by the listeners and the sync thread. SoftwareStyle_str starts at "20" and falls
     * back to it when the stored value is null or empty.
     */
    private String CurrentUser,NowWearSign,weardedtime,StartWearTime_str,EndWearTime_str,HighestBg_str,MinimumBg_str,HBGPro_str,MBGPro_str,EndWear_str,Token,
            BgUpLimit_String,BgLowerLimit_String,BgUnit_String, long_snapshotId, SoftwareStyle_str="20", StartWearTime,EndWearTime;
    /**
     * Path of the SQLite file under the app's files directory. The sync thread opens the same file
     * through a helper of its own.
     */
    private File database;
    /**
     * One helper shared by onCreate and getData. Each of them closes the handle it got when done,
     * and the next getWritableDatabase call opens a fresh one. onDestroy closes the helper itself.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    /**
     * BgUpLimit and BgLowerLimit stay in the tenfold stored scale, so the sync thread compares raw
     * readings with them directly. short_data_index is the row last tapped in the date dialog. It
     * starts at 0 and keeps its value between openings of the dialog.
     */
    private int BgUpLimit,BgLowerLimit,short_data_index;
    private Button button45;
    /**
     * Wear dates of the per-day rows, newest ID first. It stays an empty array when the wear sign
     * has no such rows, and then textView220 shows "暂无".
     */
    private String[] short_data_all = {};
    private String path_private;
    private NewDemoAdapter mAdapter;
    /**
     * The list behind the event adapter. getData appends into this same list and returns it, so
     * initView must clear it before each rebuild.
     */
    private List<DemoBean> mDataList = new ArrayList<>();
    private LinearLayout no_event_data;
    /**
     * Upper bound of the chart's Y axis in display units. It defaults to 20 and is replaced by the
     * stored SoftwareStyle when that value is present.
     */
    private float SoftwareStyle=20;
    /**
     * Shown only when the event sync is about to run. Every sync outcome dismisses it, either
     * directly or through showSyncResult.
     */
    private LoadingDialog dialog_loading;


    /**
     * Does all setup in one pass on the main thread: the database reads, the chart, the summary
     * texts and every listener. The shared handle is closed before the optional sync thread starts
     * and before initView reopens it through getData. textView220 must already hold the chosen
     * date when initView runs, because getData parses that text to pick the day.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists from API 23 on, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.zenvofen_short);

        // Sets the default locale for the whole process, not just this screen, so every later
        // default-locale formatting in the app follows US rules. The formatters below also pass
        // the locale explicitly.
        Locale locale = Locale.US;
        Locale.setDefault(locale);

        Intent get_intent = getIntent();
        NowWearSign=get_intent.getStringExtra("NowWearSign");
        long_snapshotId=get_intent.getStringExtra("long_snapshotId");
        weardedtime=get_intent.getStringExtra("weardedtime");
        // getBundleExtra must find a "bundle" extra. If the caller sent none, the getString call
        // on it throws NullPointerException and the screen fails to open.
        Bundle bundle = get_intent.getBundleExtra("bundle");
        bundle.getString("code");


        sf =new SimpleDateFormat("yyyy-MM-dd",locale);
        sf2 =new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss",locale);
        sf4 =new SimpleDateFormat("MM-dd HH:mm",locale);
        sf5 =new SimpleDateFormat("MM-dd HH:mm:ss",locale);

        imageView82_wrshort=(ImageView)findViewById(R.id.imageView82_wrshort);
        textView96_interface_diagram=(TextView)findViewById(R.id.textView96_interface_diagram);
        imageView32_interface_diagram=(ImageView)findViewById(R.id.imageView32_interface_diagram);
        textView125_interface_diagram=(TextView)findViewById(R.id.textView125_interface_diagram);
        textView148_interface_diagram=(TextView)findViewById(R.id.textView148_interface_diagram);
        textView1252_interface_diagram=(TextView)findViewById(R.id.textView1252_interface_diagram);
        textView1482_interface_diagram=(TextView)findViewById(R.id.textView1482_interface_diagram);
        chart_interface_diagram=(MyLineChart_record) findViewById(R.id.chart_interface_diagram);

        chart_interface_diagram.getHistoryData(NowWearSign);

        textView115=(TextView)findViewById(R.id.textView115);

        progressBar4 =(ProgressBar)findViewById(R.id.progressBar4);
        progressBar5 =(ProgressBar)findViewById(R.id.progressBar5);

        textView125=(TextView)findViewById(R.id.textView125);
        textView120=(TextView)findViewById(R.id.textView120);
        textView123=(TextView)findViewById(R.id.textView123);

        textView668=(TextView)findViewById(R.id.textView668);
        textView6682=(TextView)findViewById(R.id.textView6682);

        textView220=(TextView)findViewById(R.id.textView220);

        no_event_data=(LinearLayout)findViewById(R.id.no_event_data);


        button45=(Button)findViewById(R.id.button45);


/////////////////////////////////////////////////////////////
        dialog_loading = new LoadingDialog.Builder(this)
                .setMessage("数据同步")
                .setCancelable(true)
                .setCancelOutside(false)
                .create();

        // Internal storage root. The database sits at a fixed sub-path below it, which this
        // activity and its sync thread both open.
        path_private = this.getApplicationContext().getFilesDir().getAbsolutePath(); //得到程序内部存储位置
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");

        dbsqliHelper = new DatabaseSqliteHelper(this,database,null,1);
        // This handle serves every query in onCreate, including the BloodGlucoseSD updates. It is
        // closed before the sync thread starts.
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();

        ////////////////////////////////////////////////////////////////////////////上限
        Cursor cursor_scd = db.query("SystemInformation", new String[]{"ID,CurrentUser,Token,BgUpLimit,BgLowerLimit,SoftwareStyle,BgUnit"},
                "ID=?", new String[]{"1"}, null, null, null);
        // The moveToFirst result is not checked, so row ID 1 of SystemInformation must exist. With
        // an empty table the getString calls below throw and the activity fails to open.
        cursor_scd.moveToFirst();
        CurrentUser = cursor_scd.getString(cursor_scd.getColumnIndexOrThrow("CurrentUser"));
        Token = cursor_scd.getString(cursor_scd.getColumnIndexOrThrow("Token"));
        BgUpLimit_String = cursor_scd.getString(cursor_scd.getColumnIndexOrThrow("BgUpLimit"));
        BgLowerLimit_String = cursor_scd.getString(cursor_scd.getColumnIndexOrThrow("BgLowerLimit"));
        SoftwareStyle_str = cursor_scd.getString(cursor_scd.getColumnIndexOrThrow("SoftwareStyle"));
        BgUnit_String = cursor_scd.getString(cursor_scd.getColumnIndexOrThrow("BgUnit"));
        cursor_scd.close();

        // A null or empty style falls back to 20, which becomes the top of the Y axis. Example: a
        // stored "25" gives an axis from 0 to 25. A non-numeric value still makes parseFloat
        // throw.
        if (SoftwareStyle_str != null && !SoftwareStyle_str.equals("")) {
            SoftwareStyle = Float.parseFloat(SoftwareStyle_str);
        } else {
            SoftwareStyle_str = "20";
            SoftwareStyle = Float.parseFloat(SoftwareStyle_str);
        }

        // Both limits must be whole-number strings in tenfold units; null or text such as "10.0"
        // throws here. Example: a stored "100" stays 100 for the sync comparisons and is shown as
        // 10.0 on the chart.
        BgUpLimit=Integer.parseInt(BgUpLimit_String);
        BgLowerLimit=Integer.parseInt(BgLowerLimit_String);
////////////////////////////////////////////////////////////////////////////////////事件数
        long long_event_num=0;
        // count(*) with no GROUP BY always returns exactly one row, so moveToFirst succeeds and
        // the cursor gets closed. A count of 0 for this snapshot triggers the server sync further
        // down.
        Cursor cursor_event_num = db.rawQuery("select count(*) from RecordGeneralTable where SnapshotId=? ", new String[]{long_snapshotId});
        if (cursor_event_num.moveToFirst())
        {
            long_event_num = cursor_event_num.getLong(0);
            cursor_event_num.close();
        }

        ////////////////////////////////////////////////////////
        DecimalFormat decimalFormat = new DecimalFormat(".0");
        List<Entry> values = new ArrayList<>();
        List<String> labelList=new ArrayList<>();
        //////////////////////////////////////////////////////////////
        Cursor cursor = db.query("BloodGlucoseData", new String[]{"ID","BloodBlucose","BGDTime"},
                "WearSign=? and ThrowAway=? ", new String[]{NowWearSign,"0"}, null, null, "ID", null);

        // With no kept readings the else branch plots a single placeholder instead.
        if (cursor.getCount() != 0) {
            int i = 0;
            while (cursor.moveToNext()) {
                String BloodBlucose = cursor.getString(cursor.getColumnIndexOrThrow("BloodBlucose"));
                String BGDTime = cursor.getString(cursor.getColumnIndexOrThrow("BGDTime"));

                // Readings are stored tenfold. Dividing by 10 and formatting with ".0" rounds to
                // one decimal before the text is parsed back. Example: "123" becomes 12.3. "5"
                // becomes ".5", because the pattern requires no integer digit, and
                // Float.parseFloat still reads that as 0.5.
                BloodBlucose=decimalFormat.format(Double.parseDouble(BloodBlucose )/10);
                float bloodblucose=Float.parseFloat(BloodBlucose);
                // BGDTime must be epoch milliseconds stored as text, or parseLong throws. sf4
                // renders it in MM-dd HH:mm form for the axis label.
                long time =Long.parseLong(BGDTime);
                String event_time=sf4.format(time);

                //此行代表一个发生X和Y数据值；X是您绘制的区块数（允许使用小数值）Y，则是该点的值为您想要的任何东西，取决于您的应用程序
                values.add( new Entry(i, bloodblucose,event_time));
                labelList.add(event_time);

                i++;
            }
            cursor.close();
            // Both branches build the data set the same way. Only the entries differ.
            dataSet = new LineDataSet(values, "");
            dataSet.setDrawCircles(false);
        }
        else
        {
            cursor.close();
            // One fixed entry at x 0 and y 5, with a fixed label, gives the chart data to draw and
            // moveViewToX a valid index when nothing was recorded.
            values.add( new Entry(0, 5, "01-01 00:00"));
            labelList.add("01-01 00:00");

            dataSet = new LineDataSet(values, "");
            dataSet.setDrawCircles(false);
        }
        dataSet.setDrawCircles(false);
        dataSet.setDrawCircleHole(true);
        dataSet.setColor(Color.parseColor("#FF358AFF"));
        dataSet.setCircleColor(Color.parseColor("#FF00B1EC"));
        // Cubic Bezier mode curves the line between points; the points themselves stay at their
        // recorded values.
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setLineWidth(1.5f);
        //////////////////////////////////////////////////////////////


        chart_interface_diagram.setScaleEnabled(true);//XY都缩放
        // Only horizontal zoom is allowed, so the Y range stays fixed at 0 to SoftwareStyle.
        // Double-tap zoom is turned off as well.
        chart_interface_diagram.setScaleXEnabled(true);//X缩放
        chart_interface_diagram.setScaleYEnabled(false);//Y不能缩放

        chart_interface_diagram.setDoubleTapToZoomEnabled(false);//禁用双击缩放

        // Applying an identity matrix (scale 1 by 1) through the viewport handler leaves the chart
        // unzoomed when it first draws.
        Matrix mMatrix = new Matrix();//操作图表
        mMatrix.postScale(1f, 1f);
        chart_interface_diagram.getViewPortHandler().refresh(mMatrix, chart_interface_diagram, false);

        YAxis YAxisRight = chart_interface_diagram.getAxisRight();
        YAxis YAxisLeft = chart_interface_diagram.getAxisLeft();

        YAxisRight.setEnabled(false);//右侧Y轴不显示
        YAxisLeft.setEnabled(true);

        // The axis spans 0 to SoftwareStyle in display units. With the default of 20, a reading
        // above 20.0 is plotted beyond the top of the axis.
        YAxisLeft.setAxisMaximum(SoftwareStyle);
        YAxisLeft.setAxisMinimum(0f);
        //左边Y轴设置
        YAxisLeft.setGranularity(5f);
        YAxisLeft.setLabelCount(9,false);
        YAxisLeft.setTextColor(Color.parseColor("#999999"));
        YAxisLeft.setTextSize(3f);//设置字体

        //设置格网线
        YAxisLeft.setDrawGridLines(true);//设置格网线
        YAxisLeft.setGridLineWidth(0.5f);
        YAxisLeft.setGridColor(Color.parseColor("#CCCCCC"));
        YAxisLeft.enableGridDashedLine(10f, 10f, 0);


        //整个框的线颜色
        YAxisLeft.setAxisLineColor(0xFFFFFFFF);

        // The limits go from tenfold storage to display units by dividing by 10. Float.toString
        // keeps the decimal, so stored 39 and 100 become "3.9" and "10.0".
        float upLimit=0,lowerLimit=0;
        String upLimit_str="",lowerLimit_str="";
        upLimit=Float.parseFloat(BgUpLimit_String);
        upLimit=upLimit/10;

        lowerLimit=Float.parseFloat(BgLowerLimit_String);
        lowerLimit=lowerLimit/10;
        //////上下限标识
        lowerLimit_str=Float.toString(lowerLimit);
        upLimit_str=Float.toString(upLimit);

        // The range text joins lower limit, upper limit and the stored unit, with no space before
        // the unit. A null unit would print as "null".
        textView115.setText("达标范围："+lowerLimit_str+"-"+upLimit_str+""+BgUnit_String);
        String s1="上限";
        // Each limit line sits at the display value computed above. Both are drawn over the data,
        // not behind it, and invalidate requests a redraw after each one is added.
        LimitLine up_limitLine = new LimitLine(upLimit,s1);
        up_limitLine.setLineWidth( 0.5f);
        up_limitLine.setTextSize(12f);
        up_limitLine.setLineColor(0xFFF98B37);
        up_limitLine.setTextColor(0xFFF98B37);
        up_limitLine.disableDashedLine();
        //将此限制行添加到Y轴
        YAxisLeft.setDrawLimitLinesBehindData ( false );
        YAxisLeft.addLimitLine ( up_limitLine );
        chart_interface_diagram.invalidate();

        String s2="下限";
        LimitLine down_limitLine = new LimitLine(lowerLimit,s2);
        down_limitLine.setLineWidth( 0.5f);
        down_limitLine.setTextSize(12f);
        // Only the lower line's label gets a Y offset of -12; the upper label keeps the default
        // position.
        down_limitLine.setYOffset(-12);
        down_limitLine.setLineColor(0xFFFF0000);
        down_limitLine.setTextColor(0xFFFF0000);
        down_limitLine.disableDashedLine();
        //将此限制行添加到Y轴
        YAxisLeft.setDrawLimitLinesBehindData ( false );
        YAxisLeft.addLimitLine ( down_limitLine );
        chart_interface_diagram.invalidate();
        ///////////////////////////////////////////////////////////////

        //收拾底部的x轴
        XAxis x = chart_interface_diagram.getXAxis();
        x.setTextColor(Color.parseColor("#000000"));
        x.setTextSize(4f);//设置字体大
        // Starting the axis at 0 matches the first entry's index.
        x.setAxisMinimum(0f);
        x.setDrawAxisLine(true);//显示轴
        x.setDrawGridLines(false);  //不绘制格网线
        x.setDrawLabels(true);//显示标签
        x.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴显示在底部，默认是顶部
        // A granularity of 2 keeps labels at least two indices apart, so with dense data not every
        // reading gets its own label.
        x.setGranularity(2f);//间隔数值
        x.setAxisLineColor(0xFFFFFFFF);

        //格式化x轴标签
        IndexAxisValueFormatter formatter = new IndexAxisValueFormatter(labelList);
        x.setValueFormatter( formatter );
        ///////////////////////////////////////////////////////////////


        Legend legend = chart_interface_diagram.getLegend();//设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(0xFF000000);//设置颜色



        chart_interface_diagram.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                // Markers are rebuilt only when the chart reports them all null. The same
                // highlight is then applied again so the fresh markers can draw at the selected
                // point. In every other case the selection is left to the chart's own handling.
                if(chart_interface_diagram.isMarkerAllNull ()){
                    createMakerView();
                    chart_interface_diagram.highlightValue( h );
                }

            }
            @Override
            public void onNothingSelected() {

            }
        });


        //设置文本
        Description description = new Description();
        description.setText("");
        description.setTextColor(Color.parseColor("#999999"));
        chart_interface_diagram.setDescription(description);

        // The per-point value text is turned off, so the numbers are not drawn beside the line.
        LineData data = new LineData(dataSet);
        data.setDrawValues(false);
        chart_interface_diagram.setData(data);


        //X轴滑动到最新点
        chart_interface_diagram.moveViewToX(dataSet.getEntryCount()-1);


        chart_interface_diagram.invalidate();
        chart_interface_diagram.setDrawCross(true,this );//打开十字标志
        // Markers are installed once here, after the data is set. The selection listener installs
        // them again if they come back null.
        createMakerView();




        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        Cursor cursor_longinfo = db.query("WearingCycleLong", new String[]{"ID,HighestBg,MinimumBg,HBGPro,MBGPro,EndWear,StartWearTime,EndWearTime"},
                "WearSign=?", new String[]{NowWearSign}, null, null, "ID desc", null);

        // The newest WearingCycleLong row for this wear sign supplies the summary. If there is no
        // row, every field stays null, and the parsing below throws NullPointerException.
        if (cursor_longinfo.moveToFirst()) {
            HighestBg_str = cursor_longinfo.getString(cursor_longinfo.getColumnIndexOrThrow("HighestBg"));
            MinimumBg_str = cursor_longinfo.getString(cursor_longinfo.getColumnIndexOrThrow("MinimumBg"));
            HBGPro_str = cursor_longinfo.getString(cursor_longinfo.getColumnIndexOrThrow("HBGPro"));
            MBGPro_str = cursor_longinfo.getString(cursor_longinfo.getColumnIndexOrThrow("MBGPro"));
            EndWear_str = cursor_longinfo.getString(cursor_longinfo.getColumnIndexOrThrow("EndWear"));
            StartWearTime_str = cursor_longinfo.getString(cursor_longinfo.getColumnIndexOrThrow("StartWearTime"));
            EndWearTime_str = cursor_longinfo.getString(cursor_longinfo.getColumnIndexOrThrow("EndWearTime"));

        }
        cursor_longinfo.close();

        double highest,minimum;
        int HBGPro_str2,MBGPro_str2,End_WearSign;
        highest=Double.parseDouble(HighestBg_str);
        minimum=Double.parseDouble(MinimumBg_str);

        // Same tenfold scale as the readings. Example: a HighestBg of 156 becomes 15.6.
        highest=highest/10;//转化为mmol
        minimum=minimum/10;


        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        if(!HBGPro_str.equals("0.0"))
        {
            HBGPro_str2 = Integer.parseInt(HBGPro_str);
        }
        else
        {
            HBGPro_str2=0;
        }
        if(!MBGPro_str.equals("0.0"))
        {
            MBGPro_str2 = Integer.parseInt(MBGPro_str );
        }
        else
        {
            MBGPro_str2=0;
        }

        // A null EndWear counts as not ended, the same as 0.
        if(EndWear_str!=null){
            End_WearSign =Integer.parseInt(EndWear_str);
        }
        else
        {
            End_WearSign =0;
        }

        // StartWearTime must be epoch milliseconds. It is shown in MM-dd HH:mm:ss form.
        long SWtime=Long.parseLong(StartWearTime_str);
        StartWearTime=sf5.format(SWtime);
        // Only an EndWear of 1 shows an end time. If the end time is missing in that case the text
        // is "已结束". Any other EndWear value shows "正在监测".
        if(End_WearSign ==1){
            if(EndWearTime_str!=null){
                long EWtime=Long.parseLong(EndWearTime_str);
                EndWearTime=sf5.format(EWtime);
            }
            else
            {
                EndWearTime="已结束";
            }
        }
        else
        {
            EndWearTime="正在监测";
        }
        //////////////////////////////
        String highest_str="0";
        // The >0 guard shows "0" where the ".0" pattern would print ".0" for zero. A negative
        // value also shows "0". Example: 15.6 shows as "15.6".
        if(highest>0)
        {
            highest_str=decimalFormat.format(highest);
        }
        String minimum_str="0";
        if(minimum>0)
        {
            minimum_str=decimalFormat.format(minimum);
        }

        textView125_interface_diagram.setText(highest_str);
        textView1252_interface_diagram.setText(minimum_str);
        // The percent texts use the raw strings, so "0.0" appears as "0.0%" while the bar receives
        // 0.
        textView148_interface_diagram.setText("高血糖占比"+HBGPro_str+"%");
        textView1482_interface_diagram.setText("低血糖占比"+MBGPro_str+"%");

        progressBar4.setProgress(HBGPro_str2);
        progressBar5.setProgress(MBGPro_str2);

        // weardedtime comes straight from the intent and is shown unchanged. It is null if the
        // caller did not send it.
        textView125.setText("监测时长："+weardedtime);
        textView120.setText("数据开始时间："+StartWearTime);
        textView123.setText("数据结束时间："+EndWearTime);


        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        Cursor cursor_datetab = db.query("WearingCycleShort", new String[]{"ID","AverageBg","HighestBg","MinimumBg","WearDate"}, "WearSign=?",
                new String[]{NowWearSign}, null, null, "ID desc", null);

        // Per-day rows come newest ID first. Each row's spread is recomputed and written back
        // before its date is collected, so every opening of this screen refreshes BloodGlucoseSD
        // for the whole wear period.
        int high_num=cursor_datetab.getCount();
        if (high_num>0)
        {
            short_data_all=new String[high_num];
            String ID_Sign="";
            String AverageBg="";
            String HighestBg="";
            String MinimumBg="";
            String wear_date="";
            int i=0;

            while (cursor_datetab.moveToNext()) {
                ID_Sign = cursor_datetab.getString(cursor_datetab.getColumnIndexOrThrow("ID"));
                AverageBg = cursor_datetab.getString(cursor_datetab.getColumnIndexOrThrow("AverageBg"));
                HighestBg = cursor_datetab.getString(cursor_datetab.getColumnIndexOrThrow("HighestBg"));
                MinimumBg = cursor_datetab.getString(cursor_datetab.getColumnIndexOrThrow("MinimumBg"));
                wear_date=cursor_datetab.getString(cursor_datetab.getColumnIndexOrThrow("WearDate"));

                // AverageBg, HighestBg and MinimumBg must be whole-number strings in stored units;
                // otherwise parseInt throws and onCreate stops partway.
                int AverageBg_int=Integer.parseInt(AverageBg);
                int    HighestBg_int=Integer.parseInt(HighestBg);
                int   MinimumBg_int=Integer.parseInt(MinimumBg);
                int bgsd1,bgsd2,bgsd;
                // The spread is the larger distance from the average to either extreme. Example:
                // average 80, highest 120, minimum 50 give 40 and 30, so "40" is stored. On a tie
                // both distances are equal, so the choice does not matter.
                bgsd1=HighestBg_int-AverageBg_int;
                bgsd2=AverageBg_int-MinimumBg_int;
                bgsd=bgsd1;
                if(bgsd1<=bgsd2)
                {
                    bgsd=bgsd2;
                }
                String bgsd_str=Integer.toString(bgsd);

                // Writes only BloodGlucoseSD, a column this cursor does not select, on the row the
                // cursor currently points at by ID.
                db.execSQL("update WearingCycleShort set BloodGlucoseSD=? where ID=?", new String[]{bgsd_str,ID_Sign});

                // The array was sized to the row count, so i runs from 0 to count-1. Index 0 holds
                // the WearDate of the newest row.
                short_data_all[i]=wear_date;

                i++;
            }
        }
        cursor_datetab.close();


        // The newest day is the initial selection. "暂无" marks that no days exist, and the click
        // listener below checks for that exact text.
        if(short_data_all.length>0) {
            textView220.setText(short_data_all[0]);
        }
        else {
            textView220.setText("暂无");
        }
        //检测
        textView220.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果未选择，禁止弹出窗
                String textView220_str=textView220.getText().toString();
                // When the text is "暂无", short_data_all is empty, so the picker is not opened.
                if(!textView220_str.equals("暂无"))
                {
                    dialog_AreaCode(v);
                }

            }
        });
        ///////////////////////////////////////////////////////////////////////////////

        String now_value="";
        // Latest reading by ID for the wear sign, with no ThrowAway filter, so a discarded reading
        // can be shown here even though the chart leaves it out. With no rows the value is "0".
        Cursor cursor_nowValue = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                "WearSign=?", new String[]{NowWearSign}, null, null, "ID desc", null);
        if (cursor_nowValue.moveToFirst()) {
            now_value = cursor_nowValue.getString(cursor_nowValue.getColumnIndexOrThrow("BloodBlucose"));

        }
        else
        {
            now_value="0";
        }
        cursor_nowValue.close();

        double now_value_double= Double.parseDouble(now_value);
        // Same scale step as the chart. Example: a stored "74" becomes 7.4 and shows "7.4"; zero
        // or no reading shows "0" through the guard.
        now_value_double=now_value_double/10;
        String now_value_double_str="0";
        if(now_value_double>0)
        {
            now_value_double_str=decimalFormat.format(now_value_double);
        }

        textView96_interface_diagram.setText(now_value_double_str);
///////////////////////////

        String now_time="";
        // The cursor variable is reused for a new query: the time of the first row when sorted by
        // BloodBlucose descending, with no ThrowAway filter. With no rows, "0" is formatted as
        // epoch millisecond 0 in the device's time zone.
        cursor_nowValue = db.query("BloodGlucoseData", new String[]{"ID,BGDTime"},
                "WearSign=?", new String[]{NowWearSign}, null, null, "BloodBlucose desc", null);
        if (cursor_nowValue.moveToFirst()) {
            now_time = cursor_nowValue.getString(cursor_nowValue.getColumnIndexOrThrow("BGDTime"));

        }
        else
        {
            now_time="0";
        }
        cursor_nowValue.close();

        long now_time_long= Long.parseLong(now_time);
        now_time=sf4.format(now_time_long);
        textView668.setText("（"+now_time+"）");
////////////////////////////////////////
        String max_time="";
        // Sorted ascending by BloodBlucose and limited to kept rows, so the first row is the
        // lowest kept reading. Its time goes to textView6682. With no rows the time is 0, as
        // above.
        Cursor cursor_highe = db.query("BloodGlucoseData", new String[]{"ID,BGDTime"},
                "WearSign=? and ThrowAway=?", new String[]{NowWearSign,"0"}, null, null, "BloodBlucose", null);
        if (cursor_highe.moveToFirst()) {
            max_time = cursor_highe.getString(cursor_highe.getColumnIndexOrThrow("BGDTime"));

        }
        else
        {
            max_time="0";
        }
        cursor_highe.close();

        long max_time_long= Long.parseLong(max_time);
        max_time=sf4.format(max_time_long);
        textView6682.setText("（"+max_time+"）");

        // Closes the shared handle. getData opens a new one through the same helper when initView
        // runs.
        db.close();
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////


        imageView82_wrshort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving this screen always goes back to ZenvoFen_Long and finishes this
                // activity, matching onBackPressed.
                Intent intent = new Intent(ZenvoFen_Short.this, ZenvoFen_Long.class);
                startActivity(intent);
                finish();
            }
        });
        ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        button45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both full-screen views below receive the wear sign under the key "WearDate_ID"
                // and a bundle whose "code" is "2030".
                Intent intent = new Intent(ZenvoFen_Short.this, ZenvoFen_FullDayScreen.class);
                intent.putExtra("WearDate_ID",NowWearSign);
                Bundle bundle = new Bundle();
                intent.putExtra("bundle_short",bundle);
                bundle.putString("code","2030");
                startActivity(intent);

            }
        });
        ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        imageView32_interface_diagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ZenvoFen_Short.this, WearedShort_Diagram_Fullscreen.class);
                intent.putExtra("WearDate_ID",NowWearSign);
                Bundle bundle = new Bundle();
                intent.putExtra("bundle_short",bundle);
                bundle.putString("code","2030");
                startActivity(intent);

            }
        });


////////////////////////////////////////////////////////////////////////////////

        if(long_event_num==0)
        {
            // The dialog is shown before the network check. Every outcome below closes it: the
            // offline branch directly, and the thread's outcomes through showSyncResult.
            dialog_loading.show();
            // isNetworkAvailable returns an int. Only 1 starts the thread; any other value shows
            // the offline toast.
            int isInternet=IsNetworkAvailable.isNetworkAvailable(this);
            if(isInternet==1)
            {
                ///////////////////////////////////////////////////////////////////

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Boolean isSucsess = Ping_Utils.ping();//检测是否能连接到公网服务器IP
                            if (isSucsess) {
                                // The snapshot ID is appended as the only query parameter.
                                // Building the URL and opening the connection sit outside the
                                // inner try, so their errors reach the outer catch, which shows
                                // the same message.
                                String uri = Submint_Url.getEventBySnapshotId_url + "?snapshotId="+long_snapshotId;

                                URL url = new URL(uri);
                                HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
                                urlconn.setRequestMethod("GET");// 提交方式
                                // Both timeouts are 5 seconds. Running out of time while
                                // connecting or reading raises SocketTimeoutException, which the
                                // inner catch reports. The token read from SystemInformation goes
                                // in the X-Access-Token header.
                                urlconn.setReadTimeout(5000);
                                urlconn.setConnectTimeout(5000);
                                urlconn.setRequestProperty("X-Access-Token", Token);


                                try {
                                    // getResponseCode sends the request and waits for the status.
                                    // Only HTTP 200 goes on to read the body.
                                    if (urlconn.getResponseCode() == 200) {

                                        InputStream inptStream = urlconn.getInputStream();
                                        BufferedReader buffereReader = new BufferedReader(new InputStreamReader(inptStream));

                                        String line = null;
                                        String returnTrgCodeStr = null;
                                        String returnsBodyStr = null;
////////////////////////////////////////////////////////////////////////////////
                                        while ((line = buffereReader.readLine()) != null) {

                                            JSONObject jsonObj = new JSONObject(line);
                                            returnTrgCodeStr = jsonObj.get("code").toString();
                                            returnsBodyStr = jsonObj.get("result").toString();

                                        }
                                        buffereReader.close();
                                        inptStream.close();

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
                                        int str_type = Integer.parseInt(returnTrgCodeStr);
                                        if (str_type == 200)
                                        {
                                            // result is read back as text and parsed again as an
                                            // array below. An empty result gives the timeout
                                            // message rather than a sync of nothing. A JSON null
                                            // arrives as the text "null", which then fails to
                                            // parse as an array.
                                            if(returnsBodyStr!=null &&  !returnsBodyStr.equals(""))
                                            {


                                                // A helper of its own gives this thread its own handle:
                                                // dbsqliHelper hands one shared handle to getData on
                                                // the main thread, which this thread's close would end.
                                                SQLiteDatabase db = new DatabaseSqliteHelper(ZenvoFen_Short.this,database,null,1).getWritableDatabase();
                                                try {
                                                // Events are written one at a time with no
                                                // transaction. If a later element throws, the
                                                // earlier inserts stay, the finally block closes the
                                                // handle, and the outer catch reports the error.
                                                JSONArray jsonArray = new JSONArray(returnsBodyStr);
                                                int jsonArray_num=jsonArray.length();

                                                for (int i = 0; i < jsonArray_num; i++) {
                                                    JSONObject visitorObject1 = jsonArray.getJSONObject(i);
                                                    // Every key read below must be present, because
                                                    // JSONObject.get throws on a missing key and that
                                                    // ends the whole sync. A JSON null becomes the text
                                                    // "null" through String.valueOf and is stored as
                                                    // such.
                                                    String bgValue_String = String.valueOf(visitorObject1.get("bgValue"));
                                                    double bgValue_double = Double.parseDouble(bgValue_String);
                                                    // The server value is in display units and is stored
                                                    // tenfold. The int cast drops any fraction, so 7.5
                                                    // becomes "75". The general record below keeps the
                                                    // original string instead.
                                                    bgValue_double=bgValue_double*10;
                                                    String bgValue_int = Integer.toString((int)bgValue_double);
                                                    String eventType = String.valueOf(visitorObject1.get("eventType"));
                                                    String bagTime = String.valueOf(visitorObject1.get("bagTime"));
                                                    String nameString = String.valueOf(visitorObject1.get("name"));
                                                    String amountString = String.valueOf(visitorObject1.get("amount"));
                                                    String remarkString = String.valueOf(visitorObject1.get("remark"));
                                                    String imageString = String.valueOf(visitorObject1.get("image"));
                                                    String bagIndex = String.valueOf(visitorObject1.get("bagIndex"));

                                                    // eventType must be an integer string. Only 1, 2, 3
                                                    // and 5 have a branch below; any other value passes
                                                    // through the chain without a write.
                                                    int eventType_int=Integer.parseInt(eventType);
                                                    Date date_time99=new Date();
                                                    long time=0;
                                                    try {
                                                        // bagTime must match sf2's pattern, including the
                                                        // two spaces. If parsing fails, time stays 0, and
                                                        // the rows below are still written with that time.
                                                        date_time99 = sf2.parse(bagTime);
                                                        time=date_time99.getTime();
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }


                                                    if(eventType_int==1)//参比
                                                    {
                                                        // Reference values go into ReforenceRecord in
                                                        // tenfold units. The snapshot ID there is prefixed
                                                        // with "数据同步：", while the general record below uses
                                                        // the bare ID.
                                                        ContentValues values_reforence_ID=new ContentValues();
                                                        values_reforence_ID.put("WearSign",NowWearSign);
                                                        values_reforence_ID.put("WearUser",CurrentUser);
                                                        values_reforence_ID.put("SnapshotId","数据同步："+long_snapshotId);
                                                        values_reforence_ID.put("UpDataTime",time);
                                                        values_reforence_ID.put("Reference",bgValue_int);
                                                        values_reforence_ID.put("Calculation","1");

                                                        values_reforence_ID.put("Participation","1");

                                                        db.insert("ReforenceRecord",null,values_reforence_ID);
                                                        values_reforence_ID.clear();

                                                        // The new row's ID is taken as the highest ID for
                                                        // this wear sign and user. That is the row just
                                                        // inserted, provided nothing else writes to the
                                                        // table in between. With no match the ID stays "0".
                                                        String Reference_ID="0";
                                                        Cursor cursor_Reference = db.query("ReforenceRecord", new String[]{"ID"},
                                                                "WearSign=? and WearUser=? ", new String[]{NowWearSign,CurrentUser}, null, null, "ID desc", null);
                                                        if (cursor_Reference.moveToFirst()) {
                                                            Reference_ID = cursor_Reference.getString(cursor_Reference.getColumnIndexOrThrow("ID"));
                                                            cursor_Reference.close();
                                                        }

                                                        // The general record links back to the detail row
                                                        // through RecordingID and keeps the server's
                                                        // original value as RecordingData. Its RecordingType
                                                        // "参比" is the label the event list treats as a
                                                        // reference record.
                                                        ContentValues values_record=new ContentValues();
                                                        values_record.put("WearSign",NowWearSign);
                                                        values_record.put("WearUser",CurrentUser);
                                                        values_record.put("SnapshotId",long_snapshotId);
                                                        values_record.put("RecordingTime",time);

                                                        values_record.put("RecordingType","参比");
                                                        values_record.put("RecordingData",bgValue_String);
                                                        values_record.put("RecordingID",Reference_ID);
                                                        db.insert("RecordGeneralTable",null,values_record);
                                                        values_record.clear();
                                                    }
                                                    else if(eventType_int==2)//饮食
                                                    {

                                                        // Diet rows take the server's name as DietType and
                                                        // its amount as Foodintake. UpData is set to 1 here,
                                                        // and also on synced medication and exercise rows.
                                                        ContentValues values_diet = new ContentValues();
                                                        values_diet.put("WearSign", NowWearSign);
                                                        values_diet.put("WearUser", CurrentUser);
                                                        values_diet.put("SnapshotId", long_snapshotId);
                                                        values_diet.put("UpData", 1);
                                                        values_diet.put("DietPhoto", imageString);
                                                        values_diet.put("DietTime", time);
                                                        values_diet.put("Remarks", remarkString);
                                                        values_diet.put("Foodintake",amountString);
                                                        values_diet.put("DietType",nameString);
                                                        values_diet.put("BgPacketNum",bagIndex);
                                                        db.insert("DietRecord", null, values_diet);
                                                        values_diet.clear();

                                                        // Same newest-ID lookup as for reference records,
                                                        // here scoped to DietRecord.
                                                        String diet_ID="0";
                                                        Cursor cursor_event = db.query("DietRecord", new String[]{"ID"},
                                                                "WearSign=? and WearUser=? ", new String[]{NowWearSign,CurrentUser}, null, null, "ID desc", null);
                                                        if (cursor_event.moveToFirst()) {
                                                            diet_ID = cursor_event.getString(cursor_event.getColumnIndexOrThrow("ID"));
                                                            cursor_event.close();
                                                        }

                                                        ContentValues values_record=new ContentValues();
                                                        values_record.put("WearSign",NowWearSign);
                                                        values_record.put("WearUser",CurrentUser);
                                                        values_record.put("SnapshotId",long_snapshotId);
                                                        values_record.put("RecordingTime",time);

                                                        values_record.put("RecordingType","饮食");
                                                        values_record.put("RecordingData",nameString);
                                                        values_record.put("RecordingID", diet_ID);
                                                        db.insert("RecordGeneralTable",null,values_record);
                                                        values_record.clear();

                                                        ////////////////////////////////////////////
                                                        SimpleDateFormat ssf_date_one= new SimpleDateFormat("MM.dd",locale);
                                                        String Wear_Date= ssf_date_one.format(time);

                                                        SimpleDateFormat sf4 =new SimpleDateFormat("yyyy-MM-dd",locale);
                                                        String timeSD=sf4.format(time);
                                                        Date date = new Date();

                                                        try {
                                                            date=sf4.parse(timeSD);

                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // date stays the current time only if the parse
                                                        // fails. A string just produced by the same format
                                                        // parses back, so time60 is that day's midnight.
                                                        long time60=date.getTime();
                                                        String Bgd_foodstart,Bgd_foodend;
                                                        /////////////////////////////////////////////////////////////////////////////////////////////////////////////
                                                        Cursor cursor_BP8Earch = db.query("BloodGlucose8Point", new String[]{"ID,Type0,Type1,Type2,Type3,Type4,Type5,Type6,Type7"},
                                                                "WearSign=? and WearUser=? and WearDate=?", new String[]{NowWearSign,CurrentUser,Wear_Date}, null, null, "ID desc", null);

                                                        // There is one row per wear sign, user and MM.dd
                                                        // day. If it exists, only its slots whose Type is
                                                        // still 0 are filled. Otherwise the else branch
                                                        // builds a new row with all eight slots.
                                                        if(cursor_BP8Earch.getCount()!=0) {
                                                            String ID_BP8="";
                                                            String Type0_str="";
                                                            int  Type0;
                                                            String Type1_str="";
                                                            int Type1;
                                                            String Type2_str="";
                                                            int Type2;
                                                            String Type3_str="";
                                                            int Type3;
                                                            String Type4_str="";
                                                            int Type4;
                                                            String Type5_str="";
                                                            int Type5;
                                                            String Type6_str="";
                                                            int Type6;
                                                            String Type7_str="";
                                                            int Type7;

                                                            cursor_BP8Earch.moveToFirst();
                                                            ID_BP8 = cursor_BP8Earch.getString(cursor_BP8Earch.getColumnIndexOrThrow("ID"));
                                                            Type0_str = cursor_BP8Earch.getString(cursor_BP8Earch.getColumnIndexOrThrow("Type0"));
                                                            Type1_str = cursor_BP8Earch.getString(cursor_BP8Earch.getColumnIndexOrThrow("Type1"));
                                                            Type2_str = cursor_BP8Earch.getString(cursor_BP8Earch.getColumnIndexOrThrow("Type2"));
                                                            Type3_str = cursor_BP8Earch.getString(cursor_BP8Earch.getColumnIndexOrThrow("Type3"));
                                                            Type4_str = cursor_BP8Earch.getString(cursor_BP8Earch.getColumnIndexOrThrow("Type4"));
                                                            Type5_str = cursor_BP8Earch.getString(cursor_BP8Earch.getColumnIndexOrThrow("Type5"));
                                                            Type6_str = cursor_BP8Earch.getString(cursor_BP8Earch.getColumnIndexOrThrow("Type6"));
                                                            Type7_str = cursor_BP8Earch.getString(cursor_BP8Earch.getColumnIndexOrThrow("Type7"));
                                                            // All eight Type columns must hold integer strings,
                                                            // or parseInt throws and the sync stops at this
                                                            // event.
                                                            Type0=Integer.parseInt(Type0_str);
                                                            Type1=Integer.parseInt(Type1_str);
                                                            Type2=Integer.parseInt(Type2_str);
                                                            Type3=Integer.parseInt(Type3_str);
                                                            Type4=Integer.parseInt(Type4_str);
                                                            Type5=Integer.parseInt(Type5_str);
                                                            Type6=Integer.parseInt(Type6_str);
                                                            Type7=Integer.parseInt(Type7_str);
                                                            /////////////////////////////////////////////////////////////////////////////////////////////////////
                                                            if(Type0==0)
                                                            {
                                                                // Slot 0 looks at 02:30 to 02:45 of the event's day:
                                                                // 9,000,000 ms is 2.5 hours after time60, and
                                                                // 900,000 ms is 15 minutes. Any synced diet event
                                                                // can fill it, whatever the meal.
                                                                long eight_time_start=time60+9000000;
                                                                Bgd_foodstart= Long.toString(eight_time_start);
                                                                Bgd_foodend=Long.toString(eight_time_start+900000);
                                                                // The window is inclusive at both ends, and the
                                                                // first matching row by ID wins. WearUser must match
                                                                // as well as WearSign, and there is no ThrowAway
                                                                // filter here. No reading leaves "0".
                                                                Cursor cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                String bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst()) {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();
                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                // The stored reading must be an integer string,
                                                                // since parseLong rejects decimals.
                                                                long blucod=Long.parseLong(bloodblucose);
                                                                String typedata="0";
                                                                // Classification, repeated for every slot: "0" for
                                                                // no reading, "3" at or below BgLowerLimit, "2" at
                                                                // or above BgUpLimit, otherwise "1", all in stored
                                                                // tenfold units. Example with limits 39 and 100: 0
                                                                // gives "0", 35 gives "3", 100 gives "2", 72 gives
                                                                // "1".
                                                                if(blucod==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod>=BgUpLimit)
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                // Type and value are written together. A Type of 0
                                                                // leaves the slot open, so a later synced event for
                                                                // the same day can still fill it.
                                                                db.execSQL("update BloodGlucose8Point set Type0=?,Bgd0=? where ID=?", new String[]{typedata,bloodblucose,ID_BP8});
                                                            }

                                                            // Slot 1 covers the event time to 15 minutes after,
                                                            // only for "早餐". The meal name is read from the
                                                            // event's amount field, not its name.
                                                            if (Type1==0 && amountString.equals("早餐"))
                                                            {
                                                                Bgd_foodstart= Long.toString(time);
                                                                Bgd_foodend=Long.toString(time+900000);
                                                                Cursor cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                String bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst()) {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod=Long.parseLong(bloodblucose);
                                                                String typedata="";
                                                                if(blucod==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod>=BgUpLimit )
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                db.execSQL("update BloodGlucose8Point set Type1=?,Bgd1=? where ID=?", new String[]{typedata,bloodblucose,ID_BP8});
                                                                // Updating the local Type1 lets the next check see
                                                                // the fresh result. Slot 2 is filled only when slot
                                                                // 1 holds a reading, whether from this event or an
                                                                // earlier one.
                                                                Type1=Integer.parseInt(typedata);
                                                            }
                                                            // Slot 2 is two hours later: 7,200,000 ms. Example:
                                                            // an event at 07:00 looks at 09:00 to 09:15.
                                                            if (Type2==0 && Type1!=0 && amountString.equals("早餐"))
                                                            {
                                                                Bgd_foodstart= Long.toString(time+7200000);
                                                                Bgd_foodend=Long.toString(time+7200000+900000);
                                                                Cursor cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                String bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst()) {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod=Long.parseLong(bloodblucose);
                                                                String typedata="";
                                                                if(blucod==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod>=BgUpLimit )
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                // Type2 is not updated locally because no later
                                                                // check in this pass reads it.
                                                                db.execSQL("update BloodGlucose8Point set Type2=?,Bgd2=? where ID=?", new String[]{typedata,bloodblucose,ID_BP8});
                                                            }

                                                            //中餐
                                                            if (Type3==0 && amountString.equals("中餐"))
                                                            {
                                                                // Slot 3 uses the same event-time window for "中餐" as
                                                                // slot 1 does for breakfast.
                                                                Bgd_foodstart= Long.toString(time);
                                                                Bgd_foodend=Long.toString(time+900000);
                                                                Cursor cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                String bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst()) {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod=Long.parseLong(bloodblucose);
                                                                String typedata="";
                                                                if(blucod==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod>=BgUpLimit )
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                db.execSQL("update BloodGlucose8Point set Type3=?,Bgd3=? where ID=?", new String[]{typedata,bloodblucose,ID_BP8});
                                                                // Refreshed so the slot 4 check below sees whether
                                                                // slot 3 found a reading.
                                                                Type3=Integer.parseInt(typedata);
                                                            }
                                                            if (Type4==0 && Type3!=0 && amountString.equals("中餐"))
                                                            {
                                                                // Slot 4 is the two-hour window after a "中餐" event,
                                                                // filled only once slot 3 holds a reading.
                                                                Bgd_foodstart= Long.toString(time+7200000);
                                                                Bgd_foodend=Long.toString(time+7200000+900000);
                                                                Cursor cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                String bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst()) {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod=Long.parseLong(bloodblucose);
                                                                String typedata="";
                                                                if(blucod==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod>=BgUpLimit )
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                db.execSQL("update BloodGlucose8Point set Type4=?,Bgd4=? where ID=?", new String[]{typedata,bloodblucose,ID_BP8});

                                                            }

                                                            //晚餐
                                                            if (Type5==0 && amountString.equals("晚餐"))
                                                            {
                                                                // Slot 5 uses the event-time window for "晚餐".
                                                                Bgd_foodstart= Long.toString(time);
                                                                Bgd_foodend=Long.toString(time+900000);
                                                                Cursor cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                String bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst()) {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();
                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod=Long.parseLong(bloodblucose);
                                                                String typedata="";
                                                                if(blucod==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod>=BgUpLimit )
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                db.execSQL("update BloodGlucose8Point set Type5=?,Bgd5=? where ID=?", new String[]{typedata,bloodblucose,ID_BP8});
                                                                // Both slot 6 and slot 7 below check this refreshed
                                                                // Type5.
                                                                Type5=Integer.parseInt(typedata);
                                                            }

                                                            if (Type6==0 && Type5!=0 && amountString.equals("晚餐"))
                                                            {
                                                                // Slot 6 is the two-hour window after a "晚餐" event.
                                                                Bgd_foodstart= Long.toString(time+7200000);
                                                                Bgd_foodend=Long.toString(time+7200000+900000);
                                                                Cursor cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                String bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst()) {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();
                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod=Long.parseLong(bloodblucose);
                                                                String typedata="";
                                                                if(blucod==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod>=BgUpLimit )
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                db.execSQL("update BloodGlucose8Point set Type6=?,Bgd6=? where ID=?", new String[]{typedata,bloodblucose,ID_BP8});

                                                            }
                                                            if (Type7==0 && Type5!=0 && amountString.equals("晚餐"))
                                                            {
                                                                // Slot 7 is four hours later: 14,400,000 ms.
                                                                // Example: a dinner at 18:00 looks at 22:00 to
                                                                // 22:15. Like slot 6, it depends on slot 5, not on
                                                                // slot 6.
                                                                Bgd_foodstart= Long.toString(time+14400000);
                                                                Bgd_foodend=Long.toString(time+14400000+900000);
                                                                Cursor cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                String bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst()) {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();
                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod=Long.parseLong(bloodblucose);
                                                                String typedata="";
                                                                if(blucod==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod>=BgUpLimit )
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                db.execSQL("update BloodGlucose8Point set Type7=?,Bgd7=? where ID=?", new String[]{typedata,bloodblucose,ID_BP8});

                                                            }
                                                            //////////////////////////////////////////////////////////////////////////////////////////////////////
                                                        }
                                                        else
                                                        {
                                                            // New-row path. Every slot starts at type "0" with
                                                            // value "0", and only slot 0 plus the slots for this
                                                            // event's meal are computed. Unlike the update path,
                                                            // the later windows here are computed whether or not
                                                            // the event-time slot found a reading.
                                                            String Type0="0",Type1="0",Type2="0",Type3="0",Type4="0",Type5="0",Type6="0",Type7="0",Bgd0="0",Bgd1="0",Bgd2="0",Bgd3="0",Bgd4="0",Bgd5="0",Bgd6="0",Bgd7="0";
                                                            if(amountString.equals("早餐"))
                                                            {
                                                                ////////////////////////////////////////////
                                                                long eight_time_start=time60+9000000;

                                                                // Breakfast fills slots 0, 1 and 2. Slot 0 uses the
                                                                // same 02:30 to 02:45 window as the update path.
                                                                Bgd_foodstart= Long.toString(eight_time_start);
                                                                Bgd_foodend=Long.toString(eight_time_start+900000);
                                                                Cursor cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                String bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst()) {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod=Long.parseLong(bloodblucose);
                                                                String typedata="0";
                                                                if(blucod==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod>=BgUpLimit)
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                Type0=typedata;
                                                                Bgd0=bloodblucose;
                                                                ////////////////////////////////////////////

                                                                Bgd_foodstart= Long.toString(time);
                                                                Bgd_foodend=Long.toString(time+900000);
                                                                cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst())
                                                                {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod1=Long.parseLong(bloodblucose);
                                                                typedata="0";
                                                                if(blucod1==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod1<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod1>=BgUpLimit )
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }

                                                                Type1=typedata;
                                                                Bgd1=bloodblucose;
                                                                /////////////////////////////////////////////
                                                                Bgd_foodstart= Long.toString(time+7200000);
                                                                Bgd_foodend=Long.toString(time+7200000+900000);
                                                                cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst())
                                                                {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod2=Long.parseLong(bloodblucose);
                                                                typedata="0";
                                                                if(blucod2==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod2<=BgLowerLimit )
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod2>=BgUpLimit )
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                Type2=typedata;
                                                                Bgd2=bloodblucose;


                                                            }
                                                            else if(amountString.equals("中餐"))
                                                            {
                                                                ////////////////////////////////////////////
                                                                long eight_time_start=time60+9000000;

                                                                // Lunch fills slots 0, 3 and 4, with the same three
                                                                // windows as breakfast.
                                                                Bgd_foodstart= Long.toString(eight_time_start);
                                                                Bgd_foodend=Long.toString(eight_time_start+900000);
                                                                Cursor cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                String bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst()) {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod=Long.parseLong(bloodblucose);
                                                                String typedata="0";
                                                                if(blucod==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod>=BgUpLimit)
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                Type0=typedata;
                                                                Bgd0=bloodblucose;
                                                                /////////////////////////////////////////////
                                                                Bgd_foodstart= Long.toString(time);
                                                                Bgd_foodend=Long.toString(time+900000);
                                                                cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst())
                                                                {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod3=Long.parseLong(bloodblucose);
                                                                typedata="0";
                                                                if(blucod3==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod3<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod3>=BgUpLimit)
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                Type3=typedata;
                                                                Bgd3=bloodblucose;
                                                                ////////////////////////////////////////////
                                                                Bgd_foodstart= Long.toString(time+7200000);
                                                                Bgd_foodend=Long.toString(time+7200000+900000);
                                                                cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst())
                                                                {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod4=Long.parseLong(bloodblucose);
                                                                typedata="0";
                                                                if(blucod4==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod4<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod4>=BgUpLimit)
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }

                                                                Type4=typedata;
                                                                Bgd4=bloodblucose;
                                                            }
                                                            else if(amountString.equals("晚餐"))
                                                            {
                                                                ////////////////////////////////////////////
                                                                long eight_time_start=time60+9000000;

                                                                // Dinner fills slots 0, 5, 6 and 7.
                                                                Bgd_foodstart= Long.toString(eight_time_start);
                                                                Bgd_foodend=Long.toString(eight_time_start+900000);
                                                                Cursor cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                String bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst()) {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod=Long.parseLong(bloodblucose);
                                                                String typedata="0";
                                                                if(blucod==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod<= BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod>=BgUpLimit)
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                Type0=typedata;
                                                                Bgd0=bloodblucose;
                                                                /////////////////////////////////////////////
                                                                Bgd_foodstart= Long.toString(time);
                                                                Bgd_foodend=Long.toString(time+900000);
                                                                cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst())
                                                                {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod5=Long.parseLong(bloodblucose);
                                                                typedata="0";
                                                                if(blucod5==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod5<= BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod5>=BgUpLimit)
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }

                                                                Type5=typedata;
                                                                Bgd5=bloodblucose;

                                                                ////////////////////////////////////////////
                                                                Bgd_foodstart= Long.toString(time+7200000);
                                                                Bgd_foodend=Long.toString(time+7200000+900000);
                                                                cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst())
                                                                {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod6=Long.parseLong(bloodblucose);
                                                                typedata="0";
                                                                if(blucod6==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod6<= BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod6>=BgUpLimit)
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                Type6=typedata;
                                                                Bgd6=bloodblucose;
                                                                /////////////////////////////////////////////
                                                                Bgd_foodstart= Long.toString(time+14400000);
                                                                Bgd_foodend=Long.toString(time+14400000+900000);
                                                                cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst())
                                                                {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod7=Long.parseLong(bloodblucose);
                                                                typedata="";
                                                                if(blucod7==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod7<= BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod7>=BgUpLimit)
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }

                                                                Type7=typedata;
                                                                Bgd7=bloodblucose;
                                                            }
                                                            else
                                                            {
                                                                ////////////////////////////////////////////
                                                                long eight_time_start=time60+9000000;

                                                                // Any other meal name still creates the day's row
                                                                // but fills only slot 0. The remaining slots stay
                                                                // "0" and can be filled later through the update
                                                                // path.
                                                                Bgd_foodstart= Long.toString(eight_time_start);
                                                                Bgd_foodend=Long.toString(eight_time_start+900000);
                                                                Cursor cursor_BCD = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"},
                                                                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=?", new String[]{NowWearSign,CurrentUser,Bgd_foodstart,Bgd_foodend}, null, null, "ID", null);
                                                                String bloodblucose="0";
                                                                if(cursor_BCD.moveToFirst()) {
                                                                    bloodblucose = cursor_BCD.getString(cursor_BCD.getColumnIndexOrThrow("BloodBlucose"));
                                                                    cursor_BCD.close();

                                                                }
                                                                else
                                                                {
                                                                    cursor_BCD.close();
                                                                }
                                                                long blucod=Long.parseLong(bloodblucose);
                                                                String typedata="0";
                                                                if(blucod==0)
                                                                {
                                                                    typedata="0";
                                                                }
                                                                else if(blucod<=BgLowerLimit)
                                                                {
                                                                    typedata="3";
                                                                }
                                                                else if(blucod>=BgUpLimit)
                                                                {
                                                                    typedata="2";
                                                                }
                                                                else
                                                                {
                                                                    typedata="1";
                                                                }
                                                                Type0=typedata;
                                                                Bgd0=bloodblucose;
                                                            }

                                                            //////////////////////////////////////
                                                            ContentValues values_BGP8=new ContentValues();
                                                            // The new row is keyed by WearSign, WearUser and the
                                                            // MM.dd WearDate used in the lookup above, so the
                                                            // next diet event of that day finds it.
                                                            values_BGP8.put("WearSign",NowWearSign);
                                                            values_BGP8.put("snapshotId",long_snapshotId);
                                                            values_BGP8.put("WearUser",CurrentUser);
                                                            values_BGP8.put("WearDate",Wear_Date);
                                                            values_BGP8.put("Type0",Type0);
                                                            values_BGP8.put("Type1",Type1);
                                                            values_BGP8.put("Type2",Type2);
                                                            values_BGP8.put("Type3",Type3);
                                                            values_BGP8.put("Type4",Type4);
                                                            values_BGP8.put("Type5",Type5);
                                                            values_BGP8.put("Type6",Type6);
                                                            values_BGP8.put("Type7",Type7);
                                                            values_BGP8.put("Bgd0",Bgd0);
                                                            values_BGP8.put("Bgd1",Bgd1);
                                                            values_BGP8.put("Bgd2",Bgd2);
                                                            values_BGP8.put("Bgd3",Bgd3);
                                                            values_BGP8.put("Bgd4",Bgd4);
                                                            values_BGP8.put("Bgd5",Bgd5);
                                                            values_BGP8.put("Bgd6",Bgd6);
                                                            values_BGP8.put("Bgd7",Bgd7);

                                                            db.insert("BloodGlucose8Point",null,values_BGP8);
                                                            values_BGP8.clear();
                                                        }
                                                        // Closed after either path has finished.
                                                        cursor_BP8Earch.close();
                                                        ////////////////////////////////////////////////////////////////////////////
                                                    }
                                                    else if(eventType_int==3)//用药
                                                    {

                                                        // Medication rows use the amount as Dosage and the
                                                        // name as MedicationName. The general record then
                                                        // points at the newest MedicationRecord ID, found as
                                                        // for the other types.
                                                        ContentValues values_medicine=new ContentValues();
                                                        values_medicine.put("WearSign",NowWearSign);
                                                        values_medicine.put("WearUser",CurrentUser);
                                                        values_medicine.put("SnapshotId",long_snapshotId);
                                                        values_medicine.put("UpData",1);

                                                        values_medicine.put("MedicationPhoto",imageString);
                                                        values_medicine.put("MedicationTime",time);
                                                        values_medicine.put("Remarks",remarkString);
                                                        values_medicine.put("Dosage",amountString);
                                                        values_medicine.put("MedicationName",nameString);
                                                        values_medicine.put("BgPacketNum",bagIndex);

                                                        db.insert("MedicationRecord",null,values_medicine);
                                                        values_medicine.clear();

                                                        String MedicationID="0";
                                                        Cursor cursor_med = db.query("MedicationRecord", new String[]{"ID"},
                                                                "WearSign=? and WearUser=? ", new String[]{NowWearSign,CurrentUser}, null, null, "ID desc", null);
                                                        if (cursor_med.moveToFirst()) {
                                                            MedicationID = cursor_med.getString(cursor_med.getColumnIndexOrThrow("ID"));
                                                            cursor_med.close();
                                                        }

                                                        ContentValues values_record=new ContentValues();
                                                        values_record.put("WearSign",NowWearSign);
                                                        values_record.put("WearUser",CurrentUser);
                                                        values_record.put("SnapshotId",long_snapshotId);
                                                        values_record.put("RecordingTime",time);

                                                        values_record.put("RecordingType","用药");
                                                        values_record.put("RecordingData",nameString);
                                                        values_record.put("RecordingID",MedicationID);

                                                        db.insert("RecordGeneralTable",null,values_record);
                                                        values_record.clear();
                                                    }
                                                    else if(eventType_int==5)//运动
                                                    {

                                                        // Exercise rows use the amount as Duration and the
                                                        // name as AthleticType. The general record is linked
                                                        // by the newest AthleticRecord ID, in the same way.
                                                        ContentValues values_athletic=new ContentValues();
                                                        values_athletic.put("WearSign",NowWearSign);
                                                        values_athletic.put("WearUser",CurrentUser);
                                                        values_athletic.put("SnapshotId",long_snapshotId);
                                                        values_athletic.put("UpData",1);

                                                        values_athletic.put("AthleticTime",time);
                                                        values_athletic.put("Remarks",remarkString);
                                                        values_athletic.put("Duration",amountString);
                                                        values_athletic.put("AthleticType",nameString);
                                                        values_athletic.put("BgPacketNum",bagIndex);
                                                        db.insert("AthleticRecord",null,values_athletic);
                                                        values_athletic.clear();

                                                        String AthleticID="0";
                                                        Cursor cursor_athletic = db.query("AthleticRecord", new String[]{"ID"},
                                                                "WearSign=? and WearUser=? ", new String[]{NowWearSign,CurrentUser}, null, null, "ID desc", null);
                                                        if (cursor_athletic.moveToFirst()) {
                                                            AthleticID = cursor_athletic.getString(cursor_athletic.getColumnIndexOrThrow("ID"));
                                                            cursor_athletic.close();
                                                        }

                                                        ContentValues values_record=new ContentValues();
                                                        values_record.put("WearSign",NowWearSign);
                                                        values_record.put("WearUser",CurrentUser);
                                                        values_record.put("RecordingTime",time);
                                                        values_record.put("SnapshotId",long_snapshotId);
                                                        values_record.put("RecordingType","运动");
                                                        values_record.put("RecordingData",nameString);
                                                        values_record.put("RecordingID",AthleticID);
                                                        db.insert("RecordGeneralTable",null,values_record);
                                                        values_record.clear();
                                                    }

                                                }
                                                } finally {
                                                    // Closes this thread's own handle even when an
                                                    // element throws. The exception then continues to
                                                    // the outer catch.
                                                    db.close();
                                                }
                                                // Reported only after every element has been
                                                // written.
                                                showSyncResult("数据同步完成");
                                            }
                                            else
                                            {
                                                showSyncResult("连接服务器超时，请稍后再试！");
                                            }

                                        }
                                        else
                                        {
                                            // The HTTP status was 200 but the JSON code was not.
                                            showSyncResult("连接服务器超时，请稍后再试！");
                                        }
                                    }
                                    else
                                    {
                                        //关闭连接
                                        urlconn.disconnect();

                                        showSyncResult("连接服务器超时，请稍后再试！");
                                    }
                                    urlconn.disconnect();


                                } catch (SocketTimeoutException e) {
                                    // Only socket timeouts and other I/O errors from the request
                                    // and from reading the body end here.
                                    showSyncResult("连接服务器超时，请稍后再试！");

                                } catch (IOException e) {
                                    showSyncResult("连接服务器超时，请稍后再试！");

                                }
                            }
                            else
                            {
                                // Ping reported no reach, so no request is sent.
                                showSyncResult("连接服务器超时，请稍后再试！");
                            }



                        } catch (Exception e) {
                            // This catch covers JSON errors and number-format errors.
                            e.printStackTrace();
                            showSyncResult("连接服务器超时，请稍后再试！");
                        }
                    }



                }.start();
            }
            else
            {
                // The offline case is reported directly on the main thread, since no thread was
                // started, and the dialog shown above is closed here.
                Toast toast = Toast.makeText(ZenvoFen_Short.this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                //取消等待dialog显示
                if (dialog_loading.isShowing()) {
                    // Closed only if it is still showing.
                    dialog_loading.dismiss();
                }

            }
        }

        /////////////////////////////////////////////////////////////////////////////////

        initView();
    }


    /**
     * Creates new marker objects for the chart: a details view bound to this chart, plus position
     * and round markers. It is called once in onCreate after the data is set, and again by the
     * selection listener when the chart reports its markers all null.
     */
    public void createMakerView() {
        DetailsMarkerView mDetailsMarkerView=new DetailsMarkerView(this);//自定义View
        mDetailsMarkerView.setChartView(chart_interface_diagram);
        chart_interface_diagram.setDetailsMarkerView(mDetailsMarkerView);
        chart_interface_diagram.setPositionMarker(new PositionMarker(this));
        chart_interface_diagram.setRoundMarker(new RoundMarker(this));
    }
    /**
     * Rebuilds the event list for the day shown in textView220. It clears mDataList, lets getData
     * append that day's records, then creates a new adapter and sets it on the RecyclerView, so
     * each call starts from scratch. onCreate calls it last, and the date dialog calls it after a
     * day is confirmed.
     */
    private void initView() {

        // Clearing first is required because getData appends to mDataList instead of making a new
        // list. Without it, the previous day's rows would remain.
        mDataList.clear();

       //内容数据
        mDataList = getData();

        mAdapter = new NewDemoAdapter(this, mDataList, null);


        // The view and its layout manager are looked up and set again on every call, together with
        // the new adapter.
        recyclerView_wddiagram = (RecyclerView) findViewById(R.id.recyclerView_wddiagram);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView_wddiagram.setLayoutManager(layoutManager);

        recyclerView_wddiagram.setAdapter(mAdapter);


        recyclerView_wddiagram.setFocusable(false);

        //为Item设置点击监听器
        mAdapter.setClickListener(new NewDemoAdapter.CustomClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // Both values are read from the bean at the tapped position in mDataList. The
                // second is matched against event-type labels below.
                String RecordID_active = mDataList.get(postion).getRecoadID();
                String WeardID_active = mDataList.get(postion).getRecoadJiliang();

                String serial_Page = "";
                // Labels in three languages map to the same page code: 1003, 1002 or 1004. Any
                // other label, reference labels included, gives null. The label must not be null,
                // since a switch on a null String throws.
                switch (WeardID_active)
                {

                    case "饮食":
                    case "diet":
                    case "الحمية":
                        serial_Page ="1003";
                        break;
                    case "用药":
                    case "medicine":
                    case "دوائي":
                        serial_Page ="1002";
                        break;
                    case "运动":
                    case "sports":
                    case "الرياضة":
                        serial_Page ="1004";
                        break;
                    default:
                        serial_Page = null;
                        break;

                }
                // Reference records only show a toast. Every other label, even one the switch did
                // not match, opens Record_content with the record ID and a code that may be null.
                if(WeardID_active.equals("参比")||WeardID_active.equals("Reference")||WeardID_active.equals("المراجع"))
                {
                    Toast toast = Toast.makeText(ZenvoFen_Short.this, "参比记录", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,0);


                    toast.show();
                }
                else
                {

                    Intent intent=new Intent(ZenvoFen_Short.this, Record_content.class);
                    intent.putExtra("RecordID", RecordID_active);
                    Bundle bundle =new Bundle();
                    intent.putExtra("bundle",bundle);
                    bundle.putString("code",serial_Page);
                    startActivity(intent);
                }

            }
        });
    }



    /**
     * Loads this wear sign's general records whose RecordingTime falls within the day shown in
     * textView220, newest ID first, and appends them to mDataList, which it also returns. It also
     * toggles the empty-state layout and closes the shared database handle before returning.
     */
    private List<DemoBean> getData() {

        String currentLanguage= getResources().getConfiguration().locale.getLanguage();

        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        Date date_time99=new Date();
        ///////////////////////////////////////////////////////////////////////////////////////
        String update_time = (String) textView220.getText();
        long time=0;
        long time2=0;
        try {
            // textView220 must hold a yyyy-MM-dd date for sf to parse. If the text is "暂无" or
            // otherwise unparsable, both bounds stay 0 and only records timed exactly 0 match,
            // such as synced events whose time failed to parse.
            date_time99 = sf.parse(update_time);



            time=date_time99.getTime();//这就是距离1970年1月1日0点0分0秒的毫秒数
            // 86,400,000 ms minus 1,000 ends the range at 23:59:59 of the same day. A record later
            // than 23:59:59.000 falls outside.
            time2=date_time99.getTime()+86400000-1000;//当天最后一秒

        } catch (ParseException e) {
            e.printStackTrace();
        }
        String datetime=Long.toString(time);
        String datetime2=Long.toString(time2);
        ////////////////////////////////////////
        SimpleDateFormat sf_date_time =new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat sf_time =new SimpleDateFormat("HH:mm",Locale.US);

        Cursor cursor_buttontime = db.query("RecordGeneralTable", new String[]{"ID","RecordingID","RecordingData","RecordingType","RecordingTime"},
                "WearSign=? and RecordingTime>=? and RecordingTime<=? ", new String[]{NowWearSign,datetime,datetime2}, null, null, "ID desc", null);

        // The empty-state layout is hidden when rows exist and shown otherwise.
        if (cursor_buttontime.getCount() != 0) {
            no_event_data.setVisibility(View.GONE);
            while (cursor_buttontime.moveToNext()) {
                String RecordingID = cursor_buttontime.getString(cursor_buttontime.getColumnIndexOrThrow("RecordingID"));
                String RecordingData = cursor_buttontime.getString(cursor_buttontime.getColumnIndexOrThrow("RecordingData"));
                String RecordingType = cursor_buttontime.getString(cursor_buttontime.getColumnIndexOrThrow("RecordingType"));

                String RecordingTime = cursor_buttontime.getString(cursor_buttontime.getColumnIndexOrThrow("RecordingTime"));

                long RecordingTime2=Long.parseLong(RecordingTime);

                // Each record's time is split into a yyyy-MM-dd date and an HH:mm time for the
                // bean, which also gets the data, type, record ID and the tools_more icon.
                String sf_date_time2 =sf_date_time.format(RecordingTime2);
                String sf_time2 =sf_time.format(RecordingTime2);

                DemoBean demo = new DemoBean(sf_time2,sf_date_time2,RecordingData,RecordingType,RecordingID,R.drawable.tools_more);
                mDataList.add(demo);
            }
            cursor_buttontime.close();

        }
        else

        {
            no_event_data.setVisibility(View.VISIBLE);
            cursor_buttontime.close();
        }
        // Closes the helper's shared handle again. The next getWritableDatabase call opens a new
        // one.
        db.close();
        ///////////////////////////////////////////////////////////////////////////////////////

        return mDataList;
    }


    //选择日期
    public void dialog_AreaCode(View view) {
        // Lets the user pick a day from short_data_all, with short_data_index preselected. Tapping
        // a row only records its index. "确定" copies that date into textView220 and rebuilds the
        // list through initView. "取消" leaves the text unchanged, but the tapped index stays and is
        // preselected next time.
        AlertDialog.Builder builder_AreaCode = new AlertDialog.Builder(this );

        builder_AreaCode.setTitle("请选择日期");

        //    给AlertDialog中添加一个单项选择列表
        builder_AreaCode.setSingleChoiceItems(short_data_all, short_data_index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //    which 位置索引 根据索引判断用户选择的哪一项
                short_data_index = which;

            }
        });
        ///添加两个按钮
        //添加一个确定选择的按钮
        builder_AreaCode.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index is always inside short_data_all: it is 0 or a tapped row of this list,
                // and the dialog opens only when the list is non-empty.
                textView220.setText( short_data_all[short_data_index]);

                initView();
            }
        });
        // 添加一个取消按钮
        builder_AreaCode.setNegativeButton("取消", null);
        AlertDialog dialog_AreaCode = builder_AreaCode.create();
        dialog_AreaCode.show();

    }


    /**
     * Back always opens ZenvoFen_Long and finishes this screen, instead of returning to
     * whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        Intent intent0 = new Intent(this, ZenvoFen_Long.class);
        startActivity(intent0);
        finish();
    }
    //摧毁
    @Override
    protected void onDestroy() {
        // Closes the shared helper when the screen goes away. The sync thread's handle is closed
        // by that thread in its finally block.
        super.onDestroy();
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
        // This call only requests a collection; the runtime decides whether to run one.
        System.gc();
    }

    // The sync thread's outcome: the toast and the closing of the loading dialog run on the UI
    // thread, so the worker ends once it has posted them.
    private void showSyncResult(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ZenvoFen_Short.this, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                //取消等待dialog显示
                if (dialog_loading.isShowing()) {
                    // Reached only if the dialog is still showing. The user may already have
                    // closed it, since it was built with setCancelable(true).
                    dialog_loading.dismiss();
                }
            }
        });
    }

}
