/*
 * Shows today's glucose readings for the current wear session. onCreate reads the settings row,
 * the newest session summary and end state, and today's readings from one SQLite file. It then
 * fills the text views and progress bars and plots them as a line chart. Glucose values and limits
 * are read as tenfold numbers and divided by 10 before display, and a window from local midnight
 * to 23:59:59 bounds the peak, trough and chart queries. Three buttons and the back key each open
 * another screen and finish this one.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class Main_interface_diagram extends AppCompatActivity
{
    private DatabaseSqliteHelper dbsqliHelper;//声明一个帮助类的对象
    private File database;//声明一个文件对象
    private String path_private;//私有文件目录
    private DecimalFormat decimalFormat;
    private SimpleDateFormat sf,sf1,sf4;
    /**
     * Key of the SystemInformation row that holds the current user, wear session, limits, unit and
     * axis maximum; onCreate reads that row after moveToFirst without checking the result, so the
     * row must exist.
     */
    private long SystemInformation_id = 1;//第一条的id
    private String SystemInformation_id_String = String.valueOf(SystemInformation_id);
    /**
     * NowWearSign serves two roles: it is the key that ties a session's rows together across
     * tables, and once parsed it is the session start in epoch milliseconds, used for the elapsed
     * time and the start label.
     */
    private long NowWearSign_long,Weartime_long,WearTime_long,NowTime;//当前佩戴标识，当前佩戴时长，佩戴时长，当前时间
    private String CurrentUser_String;//当前使用人
    private String BgUpLimit_String,BgLowerLimit_String,NowWearSign_String,BgUnit_String,BloodBlucose_format_str,HighestBg_format_str,MinimumBg_format_str;
    private long peidai_tianshu,peidai_xiaoshi,peidai_fenzhong;//佩戴天数,佩戴小时，佩戴分种。
    private TextView textView96_interface_diagram,textView97_interface_diagram,textView112_interface_diagram,textView115,textView117_interface_diagram,textView118_interface_diagram,textView124_interface_diagram,textView125_interface_diagram,textView127_interface_diagram,textView1252_interface_diagram,
                    textView1242_interface_diagram,textView1272_interface_diagram,textView148_interface_diagram,textView1482_interface_diagram;
    private ProgressBar progressBar4,progressBar5;
    /**
     * The *_int fields hold the raw tenfold value as a double, and the *_double fields hold that
     * value divided by 10 for display.
     */
    private double BloodBlucose_int,BloodBlucose_double,HighestBg_int,HighestBg_double,MinimumBg_int,MinimumBg_double;//血糖浮点数,血糖小数型
    private String pdshichang;//佩戴时长字符串
    private ImageView imageView80_diagram,imageView32_interface_diagram;
    private Button car_interface_diagram;//全屏查看。
    /**
     * Each starts at "0" so the later parses succeed when the summary query finds no row;
     * ThrowAway_String is never changed here and limits every reading query to rows whose
     * ThrowAway is 0.
     */
    private String AverageBg_String="0",HBGPro_String="0",MBGPro_String="0",HighestBg_String="0",MinimumBg_String="0",
                   WearTime_String="0",EndWear_String="0",ThrowAway_String="0",EndWearTime_String="0";//平均值，高血糖占比，低血糖占比，血糖最高，血糖最低，佩戴时长，结束还是没有结束，是否结束
    /**
     * 0 shows the session as still being monitored; any other value shows EndWearTime as the end.
     */
    private int EndWear_int =0;//结束时间判断整型。

    private MyLineChart mLineChart;
    private LineDataSet dataSet;

    private String SoftwareStyle_str="20";
    /**
     * Upper bound of the chart's Y axis, taken from SoftwareStyle and set to 20 when that column
     * is null or empty.
     */
    private float SoftwareStyle=20;//软件版式

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The light status bar flag exists only from API 23, so older versions keep the default
        // status bar text colour.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)//将状态栏字体设置为黑色
        {
            View decorView = getWindow().getDecorView();
            decorView .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.main_interface_diagram);
        //由于日历显示问题，所以手动设定全局的区域语言
        Locale.setDefault(Locale.US);

        Date date=new Date();
        // Captured once and used both for today's window and for the elapsed wear time.
        NowTime=date.getTime();//当前时间

        mLineChart = findViewById(R.id.chart_interface_diagram);

        textView96_interface_diagram = findViewById(R.id.textView96_interface_diagram);
        textView97_interface_diagram = findViewById(R.id.textView97_interface_diagram);
        textView115 = findViewById(R.id.textView115);
        textView112_interface_diagram = findViewById(R.id.textView112_interface_diagram);
        textView117_interface_diagram = findViewById(R.id.textView117_interface_diagram);
        textView118_interface_diagram = findViewById(R.id.textView118_interface_diagram);
        textView125_interface_diagram = findViewById(R.id.textView125_interface_diagram);
        textView124_interface_diagram = findViewById(R.id.textView124_interface_diagram);
        textView127_interface_diagram = findViewById(R.id.textView127_interface_diagram);
        textView148_interface_diagram = findViewById(R.id.textView148_interface_diagram);

        textView1252_interface_diagram = findViewById(R.id.textView1252_interface_diagram);
        textView1242_interface_diagram = findViewById(R.id.textView1242_interface_diagram);
        textView1272_interface_diagram = findViewById(R.id.textView1272_interface_diagram);
        textView1482_interface_diagram = findViewById(R.id.textView1482_interface_diagram);

        progressBar4 = findViewById(R.id.progressBar4);
        progressBar5 = findViewById(R.id.progressBar5);

        imageView80_diagram = findViewById(R.id.imageView80_diagram);//关闭事件
        imageView80_diagram.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View e)
            {
                // Each navigation finishes this activity, so returning from the next screen does
                // not come back here.
                Intent intent=new Intent(Main_interface_diagram.this, New_Interface_main.class);
                startActivity(intent);
                finish();
            }
        });

        imageView32_interface_diagram = findViewById(R.id.imageView32_interface_diagram);//全屏查看
        imageView32_interface_diagram.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View e)
            {
                Intent intent=new Intent(Main_interface_diagram.this, Diagram_Fullscreen.class);
                startActivity(intent);
                finish();
            }
        });

        car_interface_diagram = findViewById(R.id.car_interface_diagram);//车事件,横屏
        car_interface_diagram.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View e)
            {
                Intent intent=new Intent(Main_interface_diagram.this, Diagram_FullDayscreen.class);
                startActivity(intent);
                finish();
            }
        });

        //访问Android私有目录，数据库初始化。
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        // The database file lives under the app's private files directory; the helper opens this
        // explicit file with schema version 1.
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");//数据库文件
        dbsqliHelper = new DatabaseSqliteHelper(Main_interface_diagram.this, database, null, 1);//数据库初始化

        sf = new SimpleDateFormat("MM-dd HH:mm:ss",Locale.US);//时间样式
        sf1 = new SimpleDateFormat("MM-dd HH:mm",Locale.US);//时间样式14:00
        sf4 = new SimpleDateFormat("MM-dd HH:mm",Locale.US);//时间样式MM-dd24 14:00

        Calendar calendar = Calendar.getInstance();//获取凌晨时间
        // Subtracting today's elapsed hours, minutes and seconds from NowTime gives the start of
        // the day; at 14:30:15 this removes 50,400,000 + 1,800,000 + 15,000 ms.
        long hourMillis = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;
        long minuteMillis = calendar.get(Calendar.MINUTE) * 60 * 1000;
        long secondMillis = calendar.get(Calendar.SECOND) * 1000;
        long zeroTime = NowTime - hourMillis - minuteMillis - secondMillis;//今天凌晨0点
        String zeroTime_String=Long.toString(zeroTime);
        // Adds 86,399,000 ms to the start of the day; both ends are passed as strings to the
        // inclusive BGDTime >= and <= filters below.
        long endTime = (zeroTime + (23*60*60*1000) + (59*60*1000) + (59* 1000));//今天23时59分59秒
        String endTime_String=Long.toString(endTime);

        //从数据表获取数据
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();//初始化数据库

        //获取个人目标数据表
        Cursor cursor3 = db.query("SystemInformation",new String[]{"ID,CurrentUser,NowWearSign,BgUpLimit,BgLowerLimit,BgUnit,SoftwareStyle"}, "ID=?",new String[]{SystemInformation_id_String}, null, null, null);//获取数据，设置查询条件
        // The result of moveToFirst is not checked, so a missing ID 1 row makes the following
        // getString calls throw.
        cursor3.moveToFirst();
        BgUpLimit_String = cursor3.getString(cursor3.getColumnIndexOrThrow("BgUpLimit"));
        BgLowerLimit_String = cursor3.getString(cursor3.getColumnIndexOrThrow("BgLowerLimit"));
        CurrentUser_String = cursor3.getString(cursor3.getColumnIndexOrThrow("CurrentUser"));
        NowWearSign_String = cursor3.getString(cursor3.getColumnIndexOrThrow("NowWearSign"));  //当前佩戴标识
        BgUnit_String = cursor3.getString(cursor3.getColumnIndexOrThrow("BgUnit"));
        SoftwareStyle_str = cursor3.getString(cursor3.getColumnIndexOrThrow("SoftwareStyle"));
        cursor3.close();
        // SoftwareStyle must be numeric text when present, since Float.parseFloat throws
        // otherwise.
        if((SoftwareStyle_str!=null)&&(!SoftwareStyle_str.equals("")))
        {
            SoftwareStyle = Float.parseFloat(SoftwareStyle_str);
        }
        else
        {
            SoftwareStyle_str="20";
            SoftwareStyle = Float.parseFloat(SoftwareStyle_str);
        }

        // Sorting by ID descending makes moveToFirst pick the newest summary for this session;
        // when there is none, the "0" defaults remain.
        Cursor cursorad = db.query("WearingCycleShort",new String[]{"ID,AverageBg,HighestBg,MinimumBg,HBGPro,MBGPro,WearTime"}, "WearSign=?",new String[]{NowWearSign_String}, null, null, "ID desc",null);//获取数据，设置查询条件
        if(cursorad.moveToFirst())
        {
            AverageBg_String = cursorad.getString(cursorad.getColumnIndexOrThrow("AverageBg"));
            HighestBg_String = cursorad.getString(cursorad.getColumnIndexOrThrow("HighestBg"));
            MinimumBg_String = cursorad.getString(cursorad.getColumnIndexOrThrow("MinimumBg"));
            HBGPro_String = cursorad.getString(cursorad.getColumnIndexOrThrow("HBGPro"));
            MBGPro_String = cursorad.getString(cursorad.getColumnIndexOrThrow("MBGPro"));
            WearTime_String = cursorad.getString(cursorad.getColumnIndexOrThrow("WearTime"));
        }
        cursorad.close();
        //获取结束时间
        Cursor cursorfileWeartimes = db.query("WearingCycleLong", new String[]{"ID,EndWear,EndWearTime"}, "WearSign=?", new String[]{NowWearSign_String}, null, null, "ID desc", null);
        if(cursorfileWeartimes.moveToFirst())
        {
            EndWear_String = cursorfileWeartimes.getString(cursorfileWeartimes.getColumnIndexOrThrow("EndWear"));
            EndWearTime_String = cursorfileWeartimes.getString(cursorfileWeartimes.getColumnIndexOrThrow("EndWearTime"));
        }
        // A null EndWear column skips the parse, so EndWear_int stays 0 and the session is shown
        // as still running.
        if(EndWear_String!=null) {EndWear_int = Integer.parseInt(EndWear_String);}
        cursorfileWeartimes.close();

        // The highest-ID reading counts as the current glucose; with no readings, totay stays "0"
        // and is shown as 0.0.
        Cursor cursorfileWeartime = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=? and WearUser=? and ThrowAway=?",  new String[]{NowWearSign_String,CurrentUser_String,ThrowAway_String}, null, null, "ID desc",  null);
        String totay="0";
        if(cursorfileWeartime.moveToFirst())
        {
            totay = cursorfileWeartime.getString(cursorfileWeartime.getColumnIndexOrThrow("BloodBlucose"));
        }
        cursorfileWeartime.close();

        //数据转换
        BloodBlucose_int = Double.parseDouble(totay);
        // A stored 56 becomes 5.6; the peak and trough below are scaled the same way.
        BloodBlucose_double = BloodBlucose_int/10;
        HighestBg_int = Double.parseDouble(HighestBg_String);
        HighestBg_double = HighestBg_int/10;
        MinimumBg_int = Double.parseDouble(MinimumBg_String);
        MinimumBg_double = MinimumBg_int/10;
        int HBGProBar=0;
        int MBGProBar=0;
        // Progress bars take ints, so a percentage is parsed only when it is not "0.0"; the bar
        // stays at 0 for that value, and "0" parses to 0 as well.
        if(!HBGPro_String.equals("0.0"))
        {
            HBGProBar = Integer.parseInt(HBGPro_String);
        }
        if(!MBGPro_String.equals("0.0"))
        {
            MBGProBar = Integer.parseInt(MBGPro_String);
        }
        // The pattern always keeps one decimal digit, for example 5 -> "5.0" and 5.66 -> "5.7";
        // the same formatter is reused in the chart loop.
        decimalFormat = new DecimalFormat("0.0");//保留一位小数
        BloodBlucose_format_str = decimalFormat.format(BloodBlucose_double);
        HighestBg_format_str = decimalFormat.format(HighestBg_double);//血糖最高
        MinimumBg_format_str = decimalFormat.format(MinimumBg_double);//血糖最低

        textView96_interface_diagram.setText(BloodBlucose_format_str);//当前血糖，血糖最高，血糖最低
        textView125_interface_diagram.setText(HighestBg_format_str);
        textView1252_interface_diagram.setText(MinimumBg_format_str);

        textView148_interface_diagram.setText("高血糖占比"+HBGPro_String+"%");
        textView1482_interface_diagram.setText("低血糖占比"+MBGPro_String+"%");
        progressBar4.setProgress(HBGProBar);
        progressBar5.setProgress(MBGProBar);

        //目标上下限转换
        float BgUpLimit_float = Float.parseFloat(BgUpLimit_String)/10;//血糖上限转换+小数化。
        float BgLowerLimit_float = Float.parseFloat(BgLowerLimit_String)/10;
        String BgLowerLimit_format_str = Float.toString(BgLowerLimit_float);
        String BgUpLimit_format_str = Float.toString(BgUpLimit_float);

        textView97_interface_diagram.setText(BgUnit_String);//血糖单位
        textView115.setText("达标范围："+BgLowerLimit_format_str+" - "+BgUpLimit_format_str+BgUnit_String);//目标范围。
        textView124_interface_diagram.setText(BgUnit_String);
        textView1242_interface_diagram.setText(BgUnit_String);

        NowWearSign_long = Long.parseLong(NowWearSign_String);
        // Elapsed seconds since the session start; 90,061 s gives 1 day, then 3,661 s left gives 1
        // hour, then 61 s left gives 1 minute.
        Weartime_long = (NowTime - NowWearSign_long)/1000;//转换为秒
        //秒--->天，小时
        peidai_tianshu = Weartime_long/24/60/60;
        peidai_xiaoshi=(Weartime_long-peidai_tianshu*24*60*60)/60/60;
        peidai_fenzhong=(Weartime_long-peidai_tianshu*24*60*60-peidai_xiaoshi*60*60)/60;
        pdshichang = peidai_tianshu+"天"+peidai_xiaoshi+"小时"+peidai_fenzhong+"分";
        textView112_interface_diagram.setText("监测时长："+pdshichang);

        //时间转化
        WearTime_long = Long.parseLong(WearTime_String);
        textView117_interface_diagram.setText("数据开始时间："+sf.format(NowWearSign_long));
        // EndWearTime is parsed only for an ended session, so it needs numeric text only in that
        // case.
        if(EndWear_int==0)
        {
            textView118_interface_diagram.setText("数据结束时间：正在监测");//数据结束时间
        }else {
            Long jieshuTime = Long.parseLong(EndWearTime_String);
            textView118_interface_diagram.setText("数据结束时间："+ sf.format(jieshuTime));//数据结束时间
        }

        //寻找最大值，峰值与最小值的时间。
        String BGDTime_String = "0";
        // Sorting by glucose descending puts today's peak reading first; when today has no
        // readings, BGDTime_String stays "0" and the label shows epoch 0 in local time.
        Cursor cursorfileWeartimemax = db.query("BloodGlucoseData", new String[]{"ID,BGDTime"}, "WearSign=? and WearUser=? and ThrowAway=? and BGDTime>=? and BGDTime<=?",  new String[]{NowWearSign_String, CurrentUser_String,ThrowAway_String,zeroTime_String,endTime_String}, null, null, "BloodBlucose desc",  null);//倒序
        if(cursorfileWeartimemax.moveToFirst())
        {
            BGDTime_String = cursorfileWeartimemax.getString(cursorfileWeartimemax.getColumnIndexOrThrow("BGDTime"));
        }
        cursorfileWeartimemax.close();
        Long BGDTime_long = Long.parseLong(BGDTime_String);
        textView127_interface_diagram.setText("("+sf1.format(BGDTime_long)+")");

        // Uses the same filter as the peak query with ascending order, so the first row is today's
        // lowest reading, and an empty result keeps the earlier BGDTime_String.
        Cursor cursorfileWeartimemin = db.query("BloodGlucoseData", new String[]{"ID,BGDTime"}, "WearSign=? and WearUser=? and ThrowAway=? and BGDTime>=? and BGDTime<=?",  new String[]{NowWearSign_String, CurrentUser_String,ThrowAway_String,zeroTime_String,endTime_String}, null, null, "BloodBlucose",  null);
        if(cursorfileWeartimemin.moveToFirst())
        {
            BGDTime_String = cursorfileWeartimemin.getString(cursorfileWeartimemin.getColumnIndexOrThrow("BGDTime"));
        }
        cursorfileWeartimemin.close();
        Long BGDTime_long1 = Long.parseLong(BGDTime_String);
        textView1272_interface_diagram.setText("("+sf1.format(BGDTime_long1)+")");

        //图标展示。
        List<Entry> valsComp1 = new ArrayList<Entry>();
        List<String> timeAxis = new ArrayList<>();
        int j = 0;

        // Rows come in ID order, and the running index j is the X value, so points are spaced
        // evenly by reading order rather than by time gaps; timeAxis holds the label for each
        // index in parallel.
        Cursor cursorbgdb = db.query("BloodGlucoseData", new String[]{"ID", "BloodBlucose", "BGDTime"}, "WearSign=? and WearUser=? and ThrowAway=? and BGDTime>=? and BGDTime<=? ", new String[]{NowWearSign_String, CurrentUser_String,ThrowAway_String,zeroTime_String,endTime_String}, null, null, "ID",null);
        int setCount_sum = cursorbgdb.getCount();
        if (setCount_sum != 0)
        {
            while (cursorbgdb.moveToNext())
            {
                String sum_string = cursorbgdb.getString(cursorbgdb.getColumnIndexOrThrow("BloodBlucose"));
                String time_String = cursorbgdb.getString(cursorbgdb.getColumnIndexOrThrow("BGDTime"));

                double sum_double = Double.parseDouble(sum_string) / 10;//一位小数
                // Round-tripping through the one-decimal text rounds the plotted value; parsing
                // works because the default locale was set to US above.
                float sum_Float = Float.parseFloat(decimalFormat.format(sum_double));
                long time_long = Long.parseLong(time_String);
                String dateString = sf4.format(time_long);
                // The formatted time is stored as the entry's data alongside its label in
                // timeAxis.
                valsComp1.add(new Entry(j, sum_Float, dateString));
                timeAxis.add(dateString);
                j++;
            }
            cursorbgdb.close();
            dataSet = new LineDataSet(valsComp1, "");
            dataSet.setDrawCircles(false);//是否绘制显示数据点的圆圈
        } else
        {
            cursorbgdb.close();
            //当无数据存在时，也显示一个空图表
            valsComp1.add(new Entry(0, 5, "01-01 00:00"));
            timeAxis.add("01-01 00:00");
            dataSet = new LineDataSet(valsComp1, "");
            dataSet.setDrawCircles(false);//是否绘制显示数据点的圆圈
        }

        //绘图，数据集，线属性设置
        dataSet.setDrawCircles(false);//是否绘制显示数据点的圆圈
        dataSet.setDrawCircleHole(true);
        dataSet.setColor(Color.parseColor("#FF358AFF"));//蓝色
        dataSet.setCircleColor(Color.parseColor("#FF00B1EC"));//绿色
        // Cubic Bezier smooths the line between points, so the curve can pass above or below the
        // actual readings.
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        //线 宽度Line width
        dataSet.setLineWidth(1.5f);

        //图表设置
        // 滑动和缩放事件开启
        mLineChart.setScaleEnabled(true);
        // Only horizontal zoom is allowed, so the fixed 0 to SoftwareStyle Y range stays in view.
        mLineChart.setScaleXEnabled(true);
        mLineChart.setScaleYEnabled(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        //初始化缩放大小
        Matrix matrix = new Matrix();
        // An identity scale resets the viewport to no zoom before data is set.
        matrix.postScale(1f, 1f);                         //初始横向纵坐标缩放比例
        mLineChart.getViewPortHandler().refresh(matrix, mLineChart, false);

        //左右边显示设置
        YAxis rightAxis = mLineChart.getAxisRight();
        YAxis leftAxis = mLineChart.getAxisLeft();
        rightAxis.setEnabled(false);
        leftAxis.setEnabled(true);
        // The Y range is fixed from 0 to SoftwareStyle, with labels at least 5 units apart.
        leftAxis.setAxisMaximum(SoftwareStyle);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(5f);
        leftAxis.setLabelCount(9, false);//设置Y轴标签数量

        //Y轴设置
        leftAxis.setTextColor(Color.parseColor("#999999"));
        leftAxis.setTextSize(3f);
        leftAxis.setDrawGridLines(true);//绘制网格线
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setGridColor(Color.parseColor("#CCCCCC"));//灰色
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setAxisLineColor(Color.WHITE);

        //绘制标示线
        LimitLine limitLine = new LimitLine(BgUpLimit_float,"上限");
        limitLine.setLineWidth(0.5f);
        limitLine.setTextSize(12f);
        limitLine.setLineColor(-423113);
        limitLine.setTextColor(-423113);//设置颜色
        limitLine.disableDashedLine();//不使用虚线
        //多个标示线
        leftAxis.setDrawLimitLinesBehindData(false);//绘制限制线在限制数据线前面
        leftAxis.addLimitLine(limitLine);
        mLineChart.invalidate();

        //绘制标示线
        LimitLine limitLine1 = new LimitLine(BgLowerLimit_float,"下限");
        limitLine1.setLineWidth(0.5f);
        limitLine1.setTextSize(12f);
        // The lower limit's label is offset vertically, while the upper label keeps the default
        // offset.
        limitLine1.setYOffset(-12f);
        limitLine1.setLineColor(Color.RED);
        limitLine1.setTextColor(Color.RED);//设置颜色
        limitLine1.disableDashedLine();//不使用虚线
        //多个标示线
        leftAxis.setDrawLimitLinesBehindData(false);//绘制限制线在限制数据线前面
        leftAxis.addLimitLine(limitLine1);
        mLineChart.invalidate();

        // 设置横向坐标轴
        XAxis xAxis = mLineChart.getXAxis();
        //设置X轴字体颜色。
        xAxis.setTextColor(Color.parseColor("#000000"));
        xAxis.setTextSize(4f);
        xAxis.setAxisMinimum(0);//最小值。
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //控制x轴的位置
        // Labels are at least two indices apart; IndexAxisValueFormatter maps each X index to the
        // timeAxis entry at that position.
        xAxis.setGranularity(2f);
        xAxis.setAxisLineColor(Color.WHITE);//设置x轴线颜色
        xAxis.setValueFormatter(new IndexAxisValueFormatter(timeAxis));//设置x轴值格式

        // legend图例设置，底部设置。
        Legend legen = mLineChart.getLegend();
        legen.setForm(Legend.LegendForm.NONE);  //设置图表示例的形状,NONE无图标
        legen.setTextColor(Color.BLACK); //定义字体颜色

        //滑动
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
        {
            @Override
            public void onValueSelected(Entry e, Highlight h)
            {
                //设置按住曲线某一个点的事件创建气泡
                if (!mLineChart.isMarkerAllNull())
                {
                    return;
                }
                createMakerView();
                mLineChart.highlightValue(h);
            }

            @Override
            public void onNothingSelected() { }

        });

        //设置描述
        Description description = new Description();
        description.setText("");
        description.setTextColor(Color.parseColor("#999999"));
        mLineChart.setDescription(description);

        //绘图
        LineData lineData = new LineData(dataSet);
        lineData.setDrawValues(false);//图线上不显示点的数值
        mLineChart.setData(lineData);
        // Scrolls to the last index, which is today's newest reading, or index 0 when only the
        // empty-day point exists.
        mLineChart.moveViewToX( (dataSet.getEntryCount() - 1)) ;//移动到最后一个数据点
        mLineChart.invalidate();
        mLineChart.setDrawCross(zeroTime_String, endTime_String, true, this);

        //创建气泡标记
        createMakerView();

        //关闭数据库
        db.close();
    }

    /**
     * 创建气泡标记视图
     */
    public void createMakerView()
    {
        // Each call creates and attaches a new instance of all three markers, replacing any
        // already set on the chart.
        DetailsMarkerView detailsMarker = new DetailsMarkerView(Main_interface_diagram.this);
        detailsMarker.setChartView(mLineChart);
        mLineChart.setDetailsMarkerView(detailsMarker);

        PositionMarker leftMarkerView = new PositionMarker(Main_interface_diagram.this);
        mLineChart.setPositionMarker(leftMarkerView);

        RoundMarker roundMarker = new RoundMarker(Main_interface_diagram.this);
        mLineChart.setRoundMarker(roundMarker);
    }

    @Override
    public void onBackPressed()
    {
        // Back goes to New_Interface_main and finishes this screen, matching the close icon.
        Intent intent=new Intent(Main_interface_diagram.this, New_Interface_main.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        System.gc();//回收垃圾
        // The null check covers a destroy that happens before onCreate has created the helper.
        if (dbsqliHelper != null) dbsqliHelper.close();
    }
}
