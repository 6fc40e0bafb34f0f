/*
 * Draws a full-screen blood glucose line chart for the current wearing session and user from the
 * app's private SQLite database. onCreate reads row ID 1 of SystemInformation for the limits,
 * unit, session keys and Y-axis ceiling. It then reads the session's non-discarded
 * BloodGlucoseData rows in ID order into chart entries whose X value is the row index. The chart
 * gets a dashed grid, upper and lower limit lines, X labels from each row's XMarker, and markers
 * from createMakerView, which the selection listener creates again when the chart reports them all
 * null. The back key and the imageView80_linear layout both return to New_Interface_main and
 * finish this screen.
 */
package com.mq.app.extremespeed;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Interface_main_Fullscreen extends AppCompatActivity {

    //录入文件名，方便更换
    private String path_private;
    /**
     * Database file under the app's files directory; MainActivity builds the same relative path.
     */
    private File database;
    private DatabaseSqliteHelper dbsqliHelper;

    /**
     * Values from SystemInformation row SystemInformation_id, kept as the strings the cursor
     * returns. NowWearSign_String and CurrentUser_String choose which BloodGlucoseData rows are
     * charted, and BGDTime_get holds the intent extra given to the chart's cross drawing.
     */
    private String BGDTime_get,SystemInformation_id="1", BgUpLimit_String, BgLowerLimit_String,NowWearSign_String,CurrentUser_String,Mac_String,BgUnit;

    private TextView textView661;

    //这里是X轴的时间/MPAndroidchart默认的

    private long NowTime;
    /**
     * sf turns the current time into a yyyy-MM-dd date; sf3 turns each row's millisecond timestamp
     * into the MM-dd HH:mm text attached to its entry.
     */
    private SimpleDateFormat sf,sf3;
    private String nowdate_Short;

    /**
     * Pattern ".0" keeps one decimal: 7.8 gives "7.8" and 10.0 gives "10.0", while values below 1
     * lose the leading zero, so 0.5 gives ".5".
     */
    private DecimalFormat decimalFormat;

    private LinearLayout imageView80_linear;

    private MyLineChart mLineChart;

    private ImageView imageView81;

    private String SoftwareStyle_str = "20";

    /**
     * The single data set the chart draws, built either from the session rows or from one
     * placeholder point.
     */
    private LineDataSet dataSet;

    /**
     * Y-axis maximum parsed from SystemInformation; set to 20 when the column is null or empty.
     */
    private float SoftwareStyle = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The light status bar flag exists from API 23, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.interface_main_fullscreen);// 引入class.xml 的扩展名是layout

        //注意这个是防止英文环境日期错乱的问题
        Locale.setDefault(Locale.US);
        Intent myIntent = getIntent();
        // Timestamp extra that is passed on to setDrawCross near the end of onCreate.
        BGDTime_get = myIntent.getStringExtra("BGDTime_tosend");
        Bundle bundle = myIntent.getBundleExtra("bundle");
        bundle.getString("mark");

        textView661 = findViewById(R.id.textView661);

        //获取时间
        NowTime = new Date().getTime();//获取当前毫秒级别的时间
        sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        nowdate_Short = sf.format(NowTime);// 当前日期

        sf3 = new SimpleDateFormat("MM-dd HH:mm", Locale.US);

        mLineChart = findViewById(R.id.chart3);

        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        //录入数据库文件录入
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");

        //录入数据库创建/覆盖
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        //获取数据库--读+写db
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        

        //查询系统信息
        String selectColumns[] = new String[]{"ID,CurrentUser,NowWearSign,Mac,BgUpLimit,BgLowerLimit,BgUnit,SoftwareStyle"};
        // Only the settings row with ID 1 is read, and the getString calls below need moveToFirst
        // to have found it.
        String selectionArgs[] = new String[]{SystemInformation_id};
        String where = "ID=?";
        Cursor cursor = db.query("SystemInformation", selectColumns, where, selectionArgs, null, null, null);
        cursor.moveToFirst();

        BgUpLimit_String = cursor.getString(cursor.getColumnIndexOrThrow("BgUpLimit"));
        BgLowerLimit_String = cursor.getString(cursor.getColumnIndexOrThrow("BgLowerLimit"));
        CurrentUser_String = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        NowWearSign_String = cursor.getString(cursor.getColumnIndexOrThrow("NowWearSign"));
        Mac_String = cursor.getString(cursor.getColumnIndexOrThrow("Mac"));
        BgUnit = cursor.getString(cursor.getColumnIndexOrThrow("BgUnit"));
        SoftwareStyle_str = cursor.getString(cursor.getColumnIndexOrThrow("SoftwareStyle"));
        cursor.close();

        // Created after the default locale was set to US, so its decimal separator is '.', which
        // Float.parseFloat in the loop below expects when it reads the formatted text back.
        decimalFormat = new DecimalFormat(".0");
        if(SoftwareStyle_str==null||SoftwareStyle_str.equals("")){
            SoftwareStyle_str = "20";//设置默认值20
            SoftwareStyle = Float.parseFloat(SoftwareStyle_str);
        }else{
            SoftwareStyle = Float.parseFloat(SoftwareStyle_str);
        }
        // Limits are stored in tenths: a stored "100" becomes 10.0 and appears as "10.0" in the
        // target-range title; parseDouble throws if either column is null or not numeric.
        Double BgUpLimit_Double = Double.parseDouble(BgUpLimit_String)/10;
        Double BgLowerLimit_Double = Double.parseDouble(BgLowerLimit_String)/10;
        String BY_upspe_BG = decimalFormat.format(BgUpLimit_Double);
        String LY_lowerspe_BG = decimalFormat.format(BgLowerLimit_Double);

        //定义主界面标题的达标范围
        textView661.setText("达标范围："+LY_lowerspe_BG+" - "+BY_upspe_BG+BgUnit);

        //上下限阈值
        float yy1_polarization = Float.parseFloat(BgUpLimit_String)/10;
        // The limit lines use the same divide-by-ten scaling, as floats, so they sit on the same
        // scale as the plotted points.
        float yy2_lowerpolarization=Float.parseFloat(BgLowerLimit_String)/10;
        //曲线数据点
        List<Entry> dphList = new ArrayList<Entry>();
        //X轴标签
        List<String> dphList_name = new ArrayList<String>();

        //查询当前佩戴的有效血糖数据，无数据时初始化坐标系
        Cursor cursorP = db.query("BloodGlucoseData",new String[]{"ID","BloodBlucose","XMarker","BGDTime"} , "WearSign=? and WearUser=? and ThrowAway=? ", new String[]{NowWearSign_String,CurrentUser_String,"0"}, null, null, "ID",null);
        // Rows must match the current wear sign and user and have ThrowAway "0"; ordering by ID
        // makes the loop index p follow ID order.
        int countp = cursorP.getCount();//获取条目数,大于0执行下列方法，否则不执行
        if(countp!=0){
            int p=0;
            while (cursorP.moveToNext()) {
                String BG = cursorP.getString(cursorP.getColumnIndexOrThrow("BloodBlucose"));
                String XMarker = cursorP.getString(cursorP.getColumnIndexOrThrow("XMarker"));
                String BGDTime_get_short = cursorP.getString(cursorP.getColumnIndexOrThrow("BGDTime"));

                // Example: stored "78" gives 7.8, is formatted "7.8" and parsed back to 7.8f; X is
                // the index p rather than the time, so points are evenly spaced whatever the gap
                // between readings.
                double glucoseValue = Double.parseDouble(BG)/10;
                float BGDfloat = Float.parseFloat(decimalFormat.format(glucoseValue));
                long strtime = Long.parseLong(BGDTime_get_short);
                String BGDTime_get_short2 = sf3.format(strtime);
                Entry entry0 = new Entry(p,BGDfloat,BGDTime_get_short2);

                dphList.add(entry0);
                // The label list grows in step with the entries, so index p in dphList_name is the
                // label for the entry at X = p.
                dphList_name.add(XMarker);
                p++;
            }
            cursorP.close();
            //创建数据集
            dataSet = new LineDataSet(dphList, "");

            dataSet.setDrawCircles(true);
        }else{
            cursorP.close();
            //初始化坐标系统
            Entry entry0 = new Entry(0,5,"01-01 00:00");
            dphList.add(entry0);
            dphList_name.add("00:00");

            //创建数据集
            dataSet = new LineDataSet(dphList, "");

            dataSet.setDrawCircles(false);
        }

        dataSet.setDrawCircleHole(true);

        //线性或者圆形绘制
        dataSet.setDrawCircles(false);
        //线性Line颜色
        dataSet.setColor(Color.parseColor("#FF358AFF"));
        //节点边线颜色
        dataSet.setCircleColor(Color.parseColor("#FF00B1EC"));
        //折点开关，true为点折线，false为平滑折线
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

        //线的宽度，不设置，默认为1px
        dataSet.setLineWidth(1.5f);

        //设置可以拖动与缩放
        mLineChart.setScaleEnabled(true);
        //设置只有X轴可以拖动/缩放

        mLineChart.setScaleXEnabled(true);
        // Only the X axis zooms and drags; the Y range stays fixed from 0 to SoftwareStyle.
        mLineChart.setScaleYEnabled(false);


//设置X轴缩放的方法，但属性似乎没用
        Matrix m = new Matrix();
        // A 1 by 1 scale keeps the current zoom; refresh applies this matrix to the chart's
        // viewport.
        m.postScale(1f, 1f);//两个参数分别是x,y轴的缩放比例。例如：将x轴的数据放大为之前的1.5倍
        mLineChart.getViewPortHandler().refresh(m, mLineChart, false);

        //这个是控制双击是否可以自动放大
        mLineChart.setDoubleTapToZoomEnabled(false);

        YAxis axisRight = mLineChart.getAxisRight();
        // With the default ceiling of 20, granularity 5 keeps label steps at least 5 apart, so at
        // most 9 unforced labels typically give 0, 5, 10, 15, 20.
        YAxis axisLeft = mLineChart.getAxisLeft();
        //  y轴右面的标签不显示
        axisRight.setEnabled(false);
        //  y左轴可用
        axisLeft.setEnabled(true);
        //y轴最大值
        axisLeft.setAxisMaximum(SoftwareStyle);
        //y轴最小值
        axisLeft.setAxisMinimum(0);
        //间隔值
        axisLeft.setGranularity(5f);
        //以此确定Y轴跳跃区间
        axisLeft.setLabelCount(9, false);
// 文字颜色
        axisLeft.setTextColor(Color.parseColor("#999999"));
        // 文字字体SP
        axisLeft.setTextSize(3f);
        // 设置y轴的数据线
        axisLeft.setDrawGridLines(true);
        // 数据线的宽度
        axisLeft.setGridLineWidth(0.5f);
        // 数据线的颜色
        axisLeft.setGridColor(Color.parseColor("#CCCCCC"));
        // 数据线的虚线样式
        axisLeft.enableGridDashedLine(10f, 10f, 0f);
        //轴坐标线颜色

        axisLeft.setAxisLineColor(Color.WHITE);

        //上限阈值提醒，阈值来源
        LimitLine yLimitLine = new LimitLine(yy1_polarization, "上限");
        //设置线的宽度
        yLimitLine.setLineWidth(0.5f);

        yLimitLine.setTextSize(12f);
        yLimitLine.setLineColor(0xFFF98B37);
        yLimitLine.setTextColor(0xFFF98B37);
        yLimitLine.disableDashedLine();//关闭限制线的虚线

        // Limit lines are drawn over the data curve, not behind it.
        axisLeft.setDrawLimitLinesBehindData(false);//相对线的图层
        axisLeft.addLimitLine(yLimitLine);
        //刷新显示~~~~
        mLineChart.invalidate();

        //下限阈值提醒，阈值来源
        LimitLine yLimitLine2 = new LimitLine(yy2_lowerpolarization, "下限");
        //设置线的宽度
        yLimitLine2.setLineWidth(0.5f);
        yLimitLine2.setTextSize(12f);
        yLimitLine2.setYOffset(-12);
        yLimitLine2.setLineColor(0xFFFF0000);
        yLimitLine2.setTextColor(0xFFFF0000);
        yLimitLine2.disableDashedLine();//关闭限制线的虚线

        axisLeft.setDrawLimitLinesBehindData(false);//相对线的图层
        axisLeft.addLimitLine(yLimitLine2);
        //刷新显示~~~~
        mLineChart.invalidate();


        // The axis minimum of 0 matches the first entry's X, and granularity 2 keeps labels at
        // least two indices apart.
        XAxis xAxis = mLineChart.getXAxis();

// 文字颜色
        xAxis.setTextColor(Color.parseColor("#000000"));
// 文字字体SP
        xAxis.setTextSize(4f);
// 显示范围，最小值
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
//X轴自身数据，或者名字
        xAxis.setDrawLabels(true);
// 设置坐标轴显示在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
//设置X轴间隔
        xAxis.setGranularity(2f);
//轴坐标线颜色
        xAxis.setAxisLineColor(Color.WHITE);

        // Maps each integer X value to the XMarker text stored at the same index.
        IndexAxisValueFormatter strValueFormatter = new IndexAxisValueFormatter(dphList_name);
        xAxis.setValueFormatter(strValueFormatter);


        // Legend form NONE together with the data set's empty label leaves no visible legend
        // entry.
        Legend l = mLineChart.getLegend();

        //修改legend图例形状的，无形状（即隐藏状态）

        l.setForm(Legend.LegendForm.NONE);

        l.setTextColor(Color.BLACK);

        //如果点击LineChart时，则进行详细数据的弹窗

        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

                // Markers are created again only when MyLineChart reports all of them null; the
                // tapped highlight is then shown through the new markers.
                if(mLineChart.isMarkerAllNull()){

                    //调用一组Marker
                    createMakerView();
                    //设置点击弹窗At,Highlight,x,y为对应的Entry的键值对
                    mLineChart.highlightValue(h);

                }

            }

            @Override
            public void onNothingSelected() {
                // 未被点击不响应事件
            }
        });


        // An empty description text leaves no caption in the chart corner.
        Description description = new Description();

// 描述的文本

        description.setText("");

// 描述文本的颜色

        description.setTextColor(Color.parseColor("#999999"));

        mLineChart.setDescription(description);

//设置数据进入，其中的表达式可以简写为new LineData（dataSet, dataSet2, dataSet3...）形式，以便左轴也有多种不相干数据的支持

        LineData lineData = new LineData(dataSet);

//显示数据值，隐藏即可

        lineData.setDrawValues(false);

//插入数据

        mLineChart.setData(lineData);

//移动到最后一个数据点

        mLineChart.moveViewToX(dataSet.getEntryCount()-1);

//刷新显示

        mLineChart.invalidate();

//打开竖线
        mLineChart.setDrawCross(NowWearSign_String,BGDTime_get,true,Interface_main_Fullscreen.this);
        // Markers are created once up front, so the selection listener only rebuilds them if the
        // chart reports them all null.
        createMakerView();

        // The connection is closed once all reads are done; the helper itself is closed in
        // onDestroy.
        db.close();

        //使用LinearLayout进行页面跳转
        imageView80_linear = (LinearLayout) findViewById(R.id.imageView80_linear);
        imageView80_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //使用startActivity(intent)进入主界面
                Intent intent=new Intent(Interface_main_Fullscreen.this,New_Interface_main.class);
                startActivity(intent);
                // Finishing keeps this screen off the back stack behind the main screen.
                Interface_main_Fullscreen.this.finish();

            }
        });

        //点击显示操作提示
        imageView81 = (ImageView) findViewById(R.id.imageView81);
        imageView81.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast toast = Toast.makeText(Interface_main_Fullscreen.this, "您可以向左或向右拖动曲线图；您可以使用手指缩放X轴大小；您可以点击某个数据圆点来查看详细信息！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0); //(Gravity.表示位置,x,y轴的偏移)
                toast.show();

            }
        });

    }

    /**
     * Builds fresh details, crosshair and ring markers tied to this activity and hands each to
     * mLineChart through its setters; called from onCreate and from the selection listener.
     */
    public void createMakerView() {
        //设置对应的实体DetailsMarkerView
        DetailsMarkerView detailsMarkerView = new DetailsMarkerView(this);
        detailsMarkerView.setChartView(mLineChart); // For bounds control
        //赋值详细信息覆盖
        mLineChart.setDetailsMarkerView(detailsMarkerView);
        //创建十字线
        PositionMarker positionMarker= new PositionMarker(this);
        mLineChart.setPositionMarker(positionMarker);
        //创建圆环
        RoundMarker roundMarker = new RoundMarker(this);
        mLineChart.setRoundMarker(roundMarker);
    }

    /**
     * 当按下返回键时
     */
    @Override
    public void onBackPressed() {
        //调用startActivity(intent)进入实时界面
        Intent intent = new Intent(Interface_main_Fullscreen.this, New_Interface_main.class);
        startActivity(intent);
        Interface_main_Fullscreen.this.finish();
    }

    @Override//在页面销毁后进行数据库销毁
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        // The helper is closed here, after the activity ends, rather than when the connection is
        // closed in onCreate.
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
    }
}
