/*
 * Shows every calendar day of one wear period as a separate colored line on a single
 * midnight-to-midnight glucose chart, with a numbered row of day labels above it. onCreate does
 * all the work in a fixed order. It reads the wear sign from the launching Intent and loads the
 * limits, the axis maximum and the unit from row 1 of SystemInformation. It then collects the
 * period's dates from WearingCycleShort in ID order, and builds one chart line per date from
 * BloodGlucoseData. The date at index i drives legend row i+1, line color i and data set i, so all
 * three stay aligned. One SQLite helper serves every query and is closed in onDestroy.
 */
package com.zenvofen;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.mq.app.extremespeed.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Single-screen activity whose state is all filled in onCreate; afterwards only the back handlers
 * and onDestroy touch it, the latter to close the database helper.
 */
public class ZenvoFen_FullDayScreen extends AppCompatActivity
{
    private Button button47;
    /**
     * Legend row containers, one per day position. Row k is made visible only when the period has
     * between k and 17 dates; otherwise it keeps whatever visibility the layout file gives it.
     */
    private LinearLayout linear_day_01, linear_day_02,linear_day_03,linear_day_04,linear_day_05,linear_day_06;
    private LinearLayout linear_day_07,linear_day_08,linear_day_09,linear_day_10,linear_day_11,linear_day_12;
    private LinearLayout linear_day_13,linear_day_14,linear_day_15,linear_day_16,linear_day_17;
    /**
     * Day-number badge images, 16 in all, so the seventeenth legend row never has a badge image
     * set by this code.
     */
    private ImageView imageView41_day01, imageView41_day02,imageView41_day03,imageView41_day04,imageView41_day05,imageView41_day06;
    private ImageView imageView41_day07,imageView41_day08,imageView41_day09,imageView41_day10,imageView41_day11,imageView41_day12;
    private ImageView imageView41_day13,imageView41_day14,imageView41_day15,imageView41_day16;
    /**
     * Month-and-day labels, one per legend row, 17 in all; each shows the MM-dd part of its date
     * in a gray text color.
     */
    private TextView textView670_day01,textView670_day02,textView670_day03,textView670_day04,textView670_day05,textView670_day06;
    private TextView textView670_day07,textView670_day08,textView670_day09,textView670_day10,textView670_day11,textView670_day12,textView670_day13,textView670_day14,textView670_day15,textView670_day16,textView670_day17;
    /**
     * Parses stored WearDate strings with pattern yyyy-MM-dd, so each parsed Date is local
     * midnight of that day in the device's default time zone. That midnight is both the start of
     * the day's query window and x = 0 on the chart.
     */
    private SimpleDateFormat sf;
    /**
     * Wear sign passed in by the caller; it is the WHERE argument of every per-period query, so
     * all dates and readings shown belong to this one period.
     */
    private String NowWearSign_String;
    /**
     * Dates of the current period in ID order. It stays an empty array when no rows match, which
     * makes the chart loop run zero times and leaves the chart with no lines.
     */
    private String[] short_date = {};
    /**
     * Raw text values read from SystemInformation. SoftwareStyle_str starts as "20" but is
     * overwritten by the query result before it is checked.
     */
    private String BgUpLimit_String,BgLowerLimit_String,BgUnit_String,SoftwareStyle_str = "20";
    private LineChart mLineChart;
    /**
     * Both limits are the stored values divided by 10, e.g. stored 100 gives 10.0. SoftwareStyle
     * becomes the left axis maximum and falls back to 20 when the stored text is null or empty.
     */
    private float BgLowerLimit_f,BgUpLimit_f,SoftwareStyle = Float.valueOf(20);
    /**
     * Rounds a scaled reading to one decimal place before it is parsed back to a float; it is
     * created after Locale.setDefault(US), so it writes '.' as the separator that Float.parseFloat
     * needs.
     */
    private DecimalFormat decimalFormat;
    /**
     * Back-arrow container, which finishes the activity on tap, and a bottom bar that this screen
     * hides.
     */
    private LinearLayout imageView80_linear,bottom_linear;
    private long NowTime;
    /**
     * Shows the target range text built from the two scaled limits and the unit string.
     */
    private TextView textView4;
    /**
     * Record database file inside the app's private files directory, handed to the helper.
     */
    private File database;
    private String path_private;
    /**
     * One helper shared by every query in onCreate; each query gets a connection from it and
     * closes that connection, and the helper itself is closed in onDestroy.
     */
    private DatabaseSqliteHelper dbsqliHelper;
    
    
    /**
     * Builds the whole screen in one pass: settings, legend rows, axes and limit lines, then one
     * line per day. Later steps read fields set by earlier ones, so the order of these blocks
     * matters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so dark status bar icons are
        // requested only there; older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.diagram_fulldayscreen);

        // Setting the default locale before decimalFormat is built keeps its decimal separator a
        // '.', so the format-then-parseFloat round trips below do not break on locales that write
        // ',' instead.
        Locale.setDefault(Locale.US);

        Intent intent = getIntent();
        // Identifies the wear period shown; the settings query does not use it, but the date,
        // maximum and per-day queries all filter on it.
        NowWearSign_String = intent.getStringExtra("WearDate_ID");
        // The launching Intent has to carry this bundle, because it is dereferenced on the next
        // line without a check.
        Bundle bundle = intent.getBundleExtra("bundle_short");               //得到Bundle对象
        bundle.getString("code");
                
        sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Pattern ".0" always prints one decimal and no forced leading zero: 7.84 formats as "7.8"
        // and 0.5 as ".5", and Float.parseFloat accepts both forms.
        decimalFormat = new DecimalFormat(".0");                //字符串精度
        
        
        // View lookups against diagram_fulldayscreen; an id missing from that layout leaves its
        // field null and the first call on it throws.
        imageView80_linear = this.findViewById(R.id.imageView80_linear);
        button47 = (Button)findViewById(R.id.button47);
        linear_day_01 = this.findViewById(R.id.linear_day_01);
        linear_day_02 = this.findViewById(R.id.linear_day_02);
        linear_day_03 = this.findViewById(R.id.linear_day_03);
        linear_day_04 = this.findViewById(R.id.linear_day_04);
        linear_day_05 = this.findViewById(R.id.linear_day_05);
        linear_day_06 = this.findViewById(R.id.linear_day_06);
        linear_day_07 = this.findViewById(R.id.linear_day_07);
        linear_day_08 = this.findViewById(R.id.linear_day_08);
        linear_day_09 = this.findViewById(R.id.linear_day_09);
        linear_day_10 = this.findViewById(R.id.linear_day_10);
        linear_day_11 = this.findViewById(R.id.linear_day_11);
        linear_day_12 = this.findViewById(R.id.linear_day_12);
        linear_day_13 = this.findViewById(R.id.linear_day_13);
        linear_day_14 = this.findViewById(R.id.linear_day_14);
        linear_day_15 = this.findViewById(R.id.linear_day_15);

        imageView41_day01 = this.findViewById(R.id.imageView41_day01);
        imageView41_day02 = this.findViewById(R.id.imageView41_day02);
        imageView41_day03 = this.findViewById(R.id.imageView41_day03);
        imageView41_day04 = this.findViewById(R.id.imageView41_day04);
        imageView41_day05 = this.findViewById(R.id.imageView41_day05);
        imageView41_day06 = this.findViewById(R.id.imageView41_day06);
        imageView41_day07 = this.findViewById(R.id.imageView41_day07);

        imageView41_day08 = this.findViewById(R.id.imageView41_day08);
        imageView41_day09 = this.findViewById(R.id.imageView41_day09);
        imageView41_day10 = this.findViewById(R.id.imageView41_day10);
        imageView41_day11 = this.findViewById(R.id.imageView41_day11);
        imageView41_day12 = this.findViewById(R.id.imageView41_day12);
        imageView41_day13 = this.findViewById(R.id.imageView41_day13);
        imageView41_day14 = this.findViewById(R.id.imageView41_day14);
        imageView41_day15 = this.findViewById(R.id.imageView41_day15);

        textView670_day01 = this.findViewById(R.id.textView670_day01);
        textView670_day02 = this.findViewById(R.id.textView670_day02);
        textView670_day03 = this.findViewById(R.id.textView670_day03);
        textView670_day04 = this.findViewById(R.id.textView670_day04);
        textView670_day05 = this.findViewById(R.id.textView670_day05);
        textView670_day06 = this.findViewById(R.id.textView670_day06);
        textView670_day07 = this.findViewById(R.id.textView670_day07);
        textView670_day08 = this.findViewById(R.id.textView670_day08);
        textView670_day09 = this.findViewById(R.id.textView670_day09);
        textView670_day10 = this.findViewById(R.id.textView670_day10);
        textView670_day11 = this.findViewById(R.id.textView670_day11);
        textView670_day12 = this.findViewById(R.id.textView670_day12);
        textView670_day13 = this.findViewById(R.id.textView670_day13);
        textView670_day14 = this.findViewById(R.id.textView670_day14);
        textView670_day15 = this.findViewById(R.id.textView670_day15);
        // Chart that receives one line per day; it is configured further down, after the legend
        // rows are filled.
        mLineChart = findViewById(R.id.chart3);
        bottom_linear=findViewById(R.id.bottom_linear);
        // The sixteenth and seventeenth rows are looked up here, apart from the others; row 17 has
        // a label field but no badge image field.
        linear_day_16 = findViewById(R.id.linear_day_16);
        imageView41_day16 = findViewById(R.id.imageView41_day16);
        textView670_day16 = findViewById(R.id.textView670_day16);
        textView4 = findViewById(R.id.textView4);
        linear_day_17 = findViewById(R.id.linear_day_17);
        textView670_day17 = findViewById(R.id.textView670_day17);

        //组合路径
        path_private = this.getApplicationContext().getFilesDir().getAbsolutePath();

        // Absolute path under the app's files directory; the helper receives this file object and
        // version 1, and every query below goes through that helper.
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        //取出基本信息
        SQLiteDatabase dbssystem = dbsqliHelper.getWritableDatabase();
        //query函数：传入表名，字段集合，where条件，where参数，group by group，having过滤，order by，limit 界限值
        Cursor cursegu = dbssystem.query("SystemInformation", new String[]{"ID,BgUpLimit,BgLowerLimit,SoftwareStyle,BgUnit"}, "ID" + "=?",
                new String[]{"1"}, null, null, null);

        // The row with ID 1 has to exist, since its columns are read straight after moveToFirst
        // without checking the returned flag; getColumnIndexOrThrow throws if a named column is
        // absent.
        cursegu.moveToFirst();
        BgUpLimit_String = cursegu.getString(cursegu.getColumnIndexOrThrow("BgUpLimit"));
        BgLowerLimit_String = cursegu.getString(cursegu.getColumnIndexOrThrow("BgLowerLimit"));
        SoftwareStyle_str = cursegu.getString(cursegu.getColumnIndexOrThrow("SoftwareStyle"));
        BgUnit_String = cursegu.getString(cursegu.getColumnIndexOrThrow("BgUnit"));

        // Cursor and connection are closed before the next block asks the same helper for another
        // connection.
        cursegu.close();
        dbssystem.close();
        //
        BgUpLimit_f=Float.parseFloat(BgUpLimit_String)/10;
        BgLowerLimit_f=Float.parseFloat(BgLowerLimit_String)/10;
        //
        if (SoftwareStyle_str==null||SoftwareStyle_str.equals(""))
        {
            SoftwareStyle_str = "20";
            SoftwareStyle = Float.valueOf(SoftwareStyle_str);
        }
        else
        {
            SoftwareStyle = Float.parseFloat(SoftwareStyle_str);
        }
        
        // Tapping the back-arrow container closes this screen, matching what onBackPressed does
        // for the system back key.
        imageView80_linear.setOnClickListener(new View.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(View v)
                                                    {
                                                        finish();
                                                    }
                                                });

        // The bottom bar is hidden on this screen regardless of the data.
        bottom_linear.setVisibility(View.GONE);
        String BgLowerLimit_f_str = Float.toString(BgLowerLimit_f);
        String BgUpLimit_f_str = Float.toString(BgUpLimit_f);

        // Range label, e.g. stored limits 39 and 100 give "3.9 - 10.0" followed by the unit text;
        // Float.toString keeps a trailing ".0" for whole values, so 10 prints as 10.0.
        textView4.setText("达标范围："+BgLowerLimit_f_str+" - "+BgUpLimit_f_str+BgUnit_String);


        //从短期数据中读取
        //打开数据库并读取短期数据
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        //query函数：传入表名，字段集合，where条件，where参数，group by group，having过滤，order by，limit 界限值
        Cursor cursor = db.query("WearingCycleShort", new String[]{"ID,WearDate"}, "WearSign" + "=?",
                new String[]{NowWearSign_String}, null, null, "ID");
        // Rows are ordered by ID, so short_date holds the dates in the period's stored order, and
        // this count alone decides how many legend rows are shown and how many lines are drawn.
        int Cursorcount = cursor.getCount();
        if (Cursorcount != 0)
        {
            // Sized from getCount, so read_i stays within the array as the cursor moves from
            // before the first row through each row exactly once.
            short_date  = new String[Cursorcount];
            //遍历数据
            int read_i=0;
            while (cursor.moveToNext())
            {
                // Each WearDate is kept as text; it is parsed with sf later, and its characters 5
                // to 9 become the legend label.
                String WearDate = cursor.getString(cursor.getColumnIndexOrThrow("WearDate"));
                short_date[read_i]=WearDate;
                read_i=read_i+1;
            }
        }
        else
        {
            // With no dates a centered toast appears; short_date stays empty, no legend branch
            // matches, and the chart receives an empty list of data sets.
            Toast toast = Toast.makeText(this, "暂无记录",Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        cursor.close();
        db.close();

        //从短期数据库中得到最大的数值
        SQLiteDatabase db2 = dbsqliHelper.getWritableDatabase();
        //query函数：传入表名，字段集合，where条件，where参数，group by group，having过滤，order by，limit 界限值
        Cursor cursor2 = db2.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign" + "=?"
                , new String[]{NowWearSign_String}, null, null, "BloodBlucose desc");
        // Sorting BloodBlucose in descending order puts the period's highest reading first; "100"
        // is used when the period has no readings at all.
        String BloodBlucose_String = "100";
        if (cursor2.getCount() != 0)
        {
            if (cursor2.moveToFirst())
            {
                BloodBlucose_String = cursor2.getString(cursor2.getColumnIndexOrThrow("BloodBlucose"));
            }
        }
        cursor2.close();
        db2.close();

        // Scales the highest reading by one tenth, e.g. 100 gives 10.0, then formats it to one
        // decimal and parses it back as a float.
        double BloodBlucose_double = (Double.parseDouble(BloodBlucose_String))/(10.0);
        Float.parseFloat(decimalFormat.format(BloodBlucose_double));


        // Each branch for a count n shows legend rows 1 to n, with badge k and the MM-dd part of
        // short_date[k-1]. substring(5,10) takes characters 5 to 9 of a yyyy-MM-dd string, so
        // every WearDate must be at least 10 characters. Counts of 0 or above 17 match no branch
        // and leave all rows as the layout set them.
        if (Cursorcount==1)
        {
            // One date: only row 1 appears, with badge 1 and the month-day of short_date[0],
            // matching the single blue line drawn later.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));
        }
        else if (Cursorcount==2)
        {
            // Two dates: rows 1 and 2 appear, showing short_date[0] and short_date[1]; row k's
            // label always comes from index k-1, the same index that picks that day's line color.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));
        }
        else if (Cursorcount==3)
        {
            // Three dates: rows 1 to 3, badges 1 to 3, labels from short_date[0] to short_date[2];
            // every higher branch repeats these same steps and adds one more row.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));
        }
        else if (Cursorcount==4)
        {
            // Four dates: rows 1 to 4 with badges 1 to 4; the fourth label reads short_date[3],
            // and its chart line uses the fourth color in the switch below.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));
        }
        else if (Cursorcount==5)
        {
            // Five dates: rows 1 to 5; each row gets its badge drawable new_tools_fulldayk and a
            // label in color #666666, and rows beyond 5 are left untouched.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));

            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5,10));
        }
        else if (Cursorcount==6)
        {
            // Six dates: rows 1 to 6, labels from short_date[0] to short_date[5]; a six-element
            // array is the smallest one the indexes here can read without going out of range.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));

            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5,10));

            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5,10));
        }
        else if (Cursorcount==7)
        {
            // Seven dates: rows 1 to 7 with badges 1 to 7 and labels from indexes 0 to 6, one per
            // line drawn later.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));

            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5,10));

            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5,10));

            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5,10));
        }
        else if (Cursorcount==8)
        {
            // Eight dates: rows 1 to 8; row 8 reads short_date[7] and gets badge
            // new_tools_fullday8.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));

            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5,10));

            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5,10));

            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5,10));

            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5,10));
        }
        else if (Cursorcount==9)
        {
            // Nine dates: rows 1 to 9, labels from indexes 0 to 8; these rows match the first nine
            // colors of the switch in the chart loop.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));

            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5,10));

            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5,10));

            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5,10));

            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5,10));

            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5,10));
        }
        else if (Cursorcount==10)
        {
            // Ten dates: rows 1 to 10 with badges 1 to 10; the tenth label reads short_date[9].
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));

            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5,10));

            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5,10));

            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5,10));

            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5,10));

            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5,10));

            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5,10));
        }
        else if (Cursorcount==11)
        {
            // Eleven dates: rows 1 to 11, labels from indexes 0 to 10, each in the same gray text
            // color.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));

            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5,10));

            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5,10));

            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5,10));

            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5,10));

            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5,10));

            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5,10));

            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5,10));
        }
        else if (Cursorcount==12)
        {
            // Twelve dates: rows 1 to 12; row 12 reads short_date[11] and gets badge
            // new_tools_fullday12.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));

            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5,10));

            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5,10));

            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5,10));

            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5,10));

            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5,10));

            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5,10));

            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5,10));

            linear_day_12.setVisibility(View.VISIBLE);
            imageView41_day12.setImageResource(R.drawable.new_tools_fullday12);
            textView670_day12.setTextColor(Color.parseColor("#666666"));
            textView670_day12.setText(short_date[11].substring(5,10));
        }
        else if (Cursorcount==13)
        {
            // Thirteen dates: rows 1 to 13 with badges 1 to 13 and labels from indexes 0 to 12.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));

            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5,10));

            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5,10));

            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5,10));

            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5,10));

            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5,10));

            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5,10));

            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5,10));

            linear_day_12.setVisibility(View.VISIBLE);
            imageView41_day12.setImageResource(R.drawable.new_tools_fullday12);
            textView670_day12.setTextColor(Color.parseColor("#666666"));
            textView670_day12.setText(short_date[11].substring(5,10));

            linear_day_13.setVisibility(View.VISIBLE);
            imageView41_day13.setImageResource(R.drawable.new_tools_fullday13);
            textView670_day13.setTextColor(Color.parseColor("#666666"));
            textView670_day13.setText(short_date[12].substring(5,10));
        }
        else if (Cursorcount==14)
        {
            // Fourteen dates: rows 1 to 14; row 14 reads short_date[13], whose line gets the
            // fourteenth color.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));

            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5,10));

            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5,10));

            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5,10));

            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5,10));

            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5,10));

            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5,10));

            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5,10));

            linear_day_12.setVisibility(View.VISIBLE);
            imageView41_day12.setImageResource(R.drawable.new_tools_fullday12);
            textView670_day12.setTextColor(Color.parseColor("#666666"));
            textView670_day12.setText(short_date[11].substring(5,10));

            linear_day_13.setVisibility(View.VISIBLE);
            imageView41_day13.setImageResource(R.drawable.new_tools_fullday13);
            textView670_day13.setTextColor(Color.parseColor("#666666"));
            textView670_day13.setText(short_date[12].substring(5,10));

            linear_day_14.setVisibility(View.VISIBLE);
            imageView41_day14.setImageResource(R.drawable.new_tools_fullday14);
            textView670_day14.setTextColor(Color.parseColor("#666666"));
            textView670_day14.setText(short_date[13].substring(5,10));
        }
        else if (Cursorcount==15)
        {
            // Fifteen dates: rows 1 to 15, labels from indexes 0 to 14; this is the last row
            // looked up in the main block of findViewById calls.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));

            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5,10));

            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5,10));

            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5,10));

            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5,10));

            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5,10));

            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5,10));

            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5,10));

            linear_day_12.setVisibility(View.VISIBLE);
            imageView41_day12.setImageResource(R.drawable.new_tools_fullday12);
            textView670_day12.setTextColor(Color.parseColor("#666666"));
            textView670_day12.setText(short_date[11].substring(5,10));

            linear_day_13.setVisibility(View.VISIBLE);
            imageView41_day13.setImageResource(R.drawable.new_tools_fullday13);
            textView670_day13.setTextColor(Color.parseColor("#666666"));
            textView670_day13.setText(short_date[12].substring(5,10));

            linear_day_14.setVisibility(View.VISIBLE);
            imageView41_day14.setImageResource(R.drawable.new_tools_fullday14);
            textView670_day14.setTextColor(Color.parseColor("#666666"));
            textView670_day14.setText(short_date[13].substring(5,10));

            linear_day_15.setVisibility(View.VISIBLE);
            imageView41_day15.setImageResource(R.drawable.new_tools_fullday15);
            textView670_day15.setTextColor(Color.parseColor("#666666"));
            textView670_day15.setText(short_date[14].substring(5,10));
        }
        else if (Cursorcount==16)
        {
            // Sixteen dates: rows 1 to 16; row 16 uses the separately looked-up linear_day_16,
            // imageView41_day16 and textView670_day16.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));

            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5,10));

            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5,10));

            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5,10));

            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5,10));

            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5,10));

            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5,10));

            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5,10));

            linear_day_12.setVisibility(View.VISIBLE);
            imageView41_day12.setImageResource(R.drawable.new_tools_fullday12);
            textView670_day12.setTextColor(Color.parseColor("#666666"));
            textView670_day12.setText(short_date[11].substring(5,10));

            linear_day_13.setVisibility(View.VISIBLE);
            imageView41_day13.setImageResource(R.drawable.new_tools_fullday13);
            textView670_day13.setTextColor(Color.parseColor("#666666"));
            textView670_day13.setText(short_date[12].substring(5,10));

            linear_day_14.setVisibility(View.VISIBLE);
            imageView41_day14.setImageResource(R.drawable.new_tools_fullday14);
            textView670_day14.setTextColor(Color.parseColor("#666666"));
            textView670_day14.setText(short_date[13].substring(5,10));

            linear_day_15.setVisibility(View.VISIBLE);
            imageView41_day15.setImageResource(R.drawable.new_tools_fullday15);
            textView670_day15.setTextColor(Color.parseColor("#666666"));
            textView670_day15.setText(short_date[14].substring(5,10));

            linear_day_16.setVisibility(View.VISIBLE);
            imageView41_day16.setImageResource(R.drawable.new_tools_fullday16);
            textView670_day16.setTextColor(Color.parseColor("#666666"));
            textView670_day16.setText(short_date[15].substring(5,10));
        }
        else if (Cursorcount==17)
        {
            // Seventeen dates, the largest count handled: rows 1 to 17 with labels from indexes 0
            // to 16, and 16 badges, since row 17 only gets its label text and color.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5,10));

            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5,10));

            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5,10));

            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5,10));

            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5,10));

            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5,10));

            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5,10));

            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5,10));

            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5,10));

            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5,10));

            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5,10));

            linear_day_12.setVisibility(View.VISIBLE);
            imageView41_day12.setImageResource(R.drawable.new_tools_fullday12);
            textView670_day12.setTextColor(Color.parseColor("#666666"));
            textView670_day12.setText(short_date[11].substring(5,10));

            linear_day_13.setVisibility(View.VISIBLE);
            imageView41_day13.setImageResource(R.drawable.new_tools_fullday13);
            textView670_day13.setTextColor(Color.parseColor("#666666"));
            textView670_day13.setText(short_date[12].substring(5,10));

            linear_day_14.setVisibility(View.VISIBLE);
            imageView41_day14.setImageResource(R.drawable.new_tools_fullday14);
            textView670_day14.setTextColor(Color.parseColor("#666666"));
            textView670_day14.setText(short_date[13].substring(5,10));

            linear_day_15.setVisibility(View.VISIBLE);
            imageView41_day15.setImageResource(R.drawable.new_tools_fullday15);
            textView670_day15.setTextColor(Color.parseColor("#666666"));
            textView670_day15.setText(short_date[14].substring(5,10));

            linear_day_16.setVisibility(View.VISIBLE);
            imageView41_day16.setImageResource(R.drawable.new_tools_fullday16);
            textView670_day16.setTextColor(Color.parseColor("#666666"));
            textView670_day16.setText(short_date[15].substring(5,10));

            linear_day_17.setVisibility(View.VISIBLE);
            textView670_day17.setTextColor(Color.parseColor("#666666"));
            textView670_day17.setText(short_date[16].substring(5,10));
        }





        // Every zoom path is switched off, including pinch, per-axis scaling and double tap, so
        // the fixed 0 to 480 x range always spans the full chart width.
        mLineChart.setScaleEnabled(false);          //可否缩放
        mLineChart.setScaleXEnabled(false);          //X轴可否缩放
        mLineChart.setScaleYEnabled(false);          //Y轴可否缩放
        mLineChart.setDoubleTapToZoomEnabled(false); //可否双击缩放
        Matrix matrix = new Matrix();

        // A 1-by-1 scale keeps the viewport unzoomed; refresh applies the matrix with its
        // invalidate argument false, and the chart is redrawn after the data is set.
        matrix.postScale(1,1);    // 两个参数分别是x,y轴的缩放比例
        mLineChart.getViewPortHandler().refresh(matrix, mLineChart, false);// 将图表重绘以达到效果

        YAxis rightAxis = mLineChart.getAxisRight();
        YAxis leftAxis = mLineChart.getAxisLeft();
        // Only the left axis is drawn; the right axis would repeat the same scale.
        rightAxis.setEnabled(false);
        leftAxis.setEnabled(true);
        // The y range runs from 0 to the SoftwareStyle value, 0 to 20 by default.
        leftAxis.setAxisMaximum(SoftwareStyle);
        leftAxis.setAxisMinimum(0);
        // A granularity of 5 keeps the step between y labels at 5 or more, so on a 0 to 20 axis
        // the nine requested labels come out as fewer.
        leftAxis.setGranularity(5f);
        // false means nine labels are requested but not forced, so the axis may pick a rounder
        // step instead of splitting the range into exactly eight parts.
        leftAxis.setLabelCount(9,false);    //人为改变y轴刻度
        leftAxis.setTextColor(Color.parseColor("#999999"));     //刻度数字颜色
        leftAxis.setTextSize(3f);         //刻度数字大小
        leftAxis.setDrawGridLines(true);    //是否绘制网格线

        leftAxis.setGridLineWidth(0.5f);          //设置坐标线宽度
        leftAxis.setGridColor(Color.parseColor("#CCCCCC")); //设置坐标线颜色

        // Grid lines are dashed with 10-unit dashes and 10-unit gaps, starting with no phase
        // offset.
        leftAxis.enableGridDashedLine(10f, 10f, 0f);             //设置坐标方格线为虚线

        //轴线
        leftAxis.setAxisLineColor(Color.WHITE);


        //自定义辅助线
        //*******上限************************
        LimitLine upperLimitLine = new LimitLine(BgUpLimit_f, "上限");//定义辅助线和描述
        // The upper limit line sits at BgUpLimit_f, the same scaled number shown in the range
        // label.
        upperLimitLine.setLineWidth(0.5f);//辅助线宽度
        upperLimitLine.setTextSize(12f);//描述文字大小
        upperLimitLine.setLineColor(0xFFF98B37);
        upperLimitLine.setTextColor(0xFFF98B37); //描述文字颜色
        upperLimitLine.disableDashedLine();       //实线
        // Limit lines are drawn over the day curves, so they stay visible where a curve crosses
        // them.
        leftAxis.setDrawLimitLinesBehindData(false);  //false辅助线位于折线上面，true辅助线位于折线下面
        leftAxis.addLimitLine(upperLimitLine);
        // Redraws with the upper limit line; the final invalidate after setData redraws everything
        // again.
        mLineChart.invalidate();                     //刷新
        //********************************************

        //*******下限************************
        LimitLine lowerLimitLine = new LimitLine(BgLowerLimit_f, "下限");//定义辅助线和描述
        lowerLimitLine.setLineWidth(0.5f);//辅助线宽度
        lowerLimitLine.setTextSize(12f);//描述文字大小
        // Moves the lower line's label by -12 on the y axis from its default spot next to the
        // line, setting it apart from the upper label.
        lowerLimitLine.setYOffset(-12);
        lowerLimitLine.setLineColor(0xFFFF0000);
        lowerLimitLine.setTextColor(0xFFFF0000); //描述文字颜色
        lowerLimitLine.disableDashedLine();        //实线
        // This setting belongs to the axis as a whole rather than to one line, so both limit lines
        // are drawn over the data.
        leftAxis.setDrawLimitLinesBehindData(false);  //false辅助线位于折线上面，true辅助线位于折线下面
        leftAxis.addLimitLine(lowerLimitLine);
        mLineChart.invalidate();                     //刷新
        //********************************************

        XAxis xAxis = mLineChart.getXAxis();
        // X axis settings: the range, the hidden labels and the white axis line are all set here.
        xAxis.setTextColor(Color.parseColor("#000000"));
        xAxis.setTextSize(4f);      //刻度大小
        // X runs from 0 to 480 in 3-minute steps: 480 × 3 minutes = 1440 minutes, one full day, so
        // a reading at 23:57 lands on 479 and every day's curve shares the same scale.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(480f);
        xAxis.setDrawAxisLine(true);//绘制轴线。
        xAxis.setDrawGridLines(false);     //是否有竖线

        // Labels are off because x values are step counts since midnight rather than clock times.
        xAxis.setDrawLabels(false);        //是否有数字
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);      //刻度位置,此处设置在底部
        // Granularity 2 sets the minimum step between x grid and label positions, even though both
        // are hidden here.
        xAxis.setGranularity(2f);
        //轴线
        xAxis.setAxisLineColor(Color.WHITE);

        // Legend form NONE drops the color swatches; the data sets have empty labels, and the day
        // rows above the chart serve as the legend.
        Legend ll = mLineChart.getLegend();         //去掉图示
        ll.setForm(Legend.LegendForm.NONE);
        ll.setTextColor(Color.BLACK);

        // An empty description removes the chart's default description text.
        Description description = new Description();
        description.setText("");
        description.setTextColor(Color.parseColor("#999999"));
        mLineChart.setDescription(description);


        // One data set per date, added in date order, so set i belongs to short_date[i] on every
        // path through the loop.
        ArrayList<ILineDataSet> sets = new ArrayList<>();

        // One connection serves every per-day query in the loop and is closed once after the loop.
        SQLiteDatabase dbBGShortDetail = dbsqliHelper.getWritableDatabase();
        //遍历所有的日期
        for (int short_date_i=0;short_date_i<short_date.length ;short_date_i++)
        {
            // The line color is chosen by day index from 17 fixed colors; an index of 17 or more
            // would keep the black default, and the legend branches above stop at 17 as well.
            String ColorsNumber_str = "#000000";
            if (short_date_i==0)
            {
                ColorsNumber_str="#009CEE";
            }
            else if (short_date_i==1)
            {
                ColorsNumber_str="#3CD1A6";
            }
            else if (short_date_i==2)
            {
                ColorsNumber_str="#949B1B";
            }
            else if (short_date_i==3)
            {
                ColorsNumber_str="#D83FFF";
            }
            else if (short_date_i==4)
            {
                ColorsNumber_str="#5E71FF";
            }
            else if (short_date_i==5)
            {
                ColorsNumber_str="#03A104";
            }
            else if (short_date_i==6)
            {
                ColorsNumber_str="#FF5E5E";
            }
            else if (short_date_i==7)
            {
                ColorsNumber_str="#9380FF";
            }
            else if (short_date_i==8)
            {
                ColorsNumber_str="#FF923F";
            }
            else if (short_date_i==9)
            {
                ColorsNumber_str="#0B3C99";
            }
            else if (short_date_i==10)
            {
                ColorsNumber_str="#80069F";
            }
            else if (short_date_i==11)
            {
                ColorsNumber_str="#267861";
            }
            else if (short_date_i==12)
            {
                ColorsNumber_str="#B56324";
            }
            else if (short_date_i==13)
            {
                ColorsNumber_str="#992626";
            }
            else if (short_date_i==14)
            {
                ColorsNumber_str="#534155";
            }
            else if (short_date_i==15)
            {
                ColorsNumber_str="#030B2E";
            }
            else if (short_date_i==16)
            {
                // The seventeenth day uses a light gray line.
                ColorsNumber_str="#DCDCDC";
            }

            // Both window bounds stay 0 if the date fails to parse. The exception is only printed,
            // so that day's query then covers timestamps from 0 to 0 and the loop moves on.
            Date date_long = new Date();
            //时间字符串转Long型时间戳
            long date_millisecond = 0;
            long date_millisecond2 = 0;
            try
            {
                // The parsed date is local midnight. The window end adds 86,400,000 ms (24 hours)
                // and subtracts 1,000 ms, giving 23:59:59 of the same day, and the query includes
                // both bounds.
                date_long = sf.parse(short_date[short_date_i]);
                date_millisecond = date_long.getTime();
                //每天的结束时间
                date_millisecond2 = date_long.getTime()+86400000-1000;
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }

            // Timestamps are passed as decimal strings because query selection arguments are
            // strings.
            String gettime_str1 = Long.toString(date_millisecond);
            String gettime_str2 = Long.toString(date_millisecond2);

            //查询
            ArrayList<Entry> BGlistdetail = new ArrayList<Entry>();

            //query函数：传入表名，字段集合，where条件，where参数，group by group，having过滤，order by，limit 界限值
            Cursor cursordetail_BGShort = dbBGShortDetail.query("BloodGlucoseData", new String[]{"ID","BloodBlucose","BGDTime"},
                    "WearSign" + "=? and BGDTime>=? and BGDTime<=? "+"and ThrowAway=? ",
                    new String[]{NowWearSign_String,gettime_str1,gettime_str2,"0"}, null, null, "ID", null);
            //遍历的过程
            if (cursordetail_BGShort.getCount()!=0)
            {
                // Rows arrive in ID order, filtered to this wear sign, this day's window and
                // ThrowAway equal to "0", so readings marked otherwise never reach the chart.
                while (cursordetail_BGShort.moveToNext())
                {
                    // Both columns are read as text: the reading as a stored whole number and
                    // BGDTime as a millisecond timestamp.
                    String BloodBlucose = cursordetail_BGShort.getString(cursordetail_BGShort.getColumnIndexOrThrow("BloodBlucose"));
                    String BGDTime = cursordetail_BGShort.getString(cursordetail_BGShort.getColumnIndexOrThrow("BGDTime"));

                    // Scales by one tenth and rounds to one decimal, e.g. stored 78 gives 7.8, and
                    // stored 5 gives 0.5, formatted as ".5" and parsed back to 0.5.
                    double mydouble =  Double.parseDouble(BloodBlucose);

                    mydouble = mydouble/(10.0);
                    float Readpoint = Float.parseFloat(decimalFormat.format(mydouble));

                    //BGDTime为毫秒时间戳
                    long date_millisecond3 = Long.parseLong(BGDTime);

                    //每次测量的点距离开始测量的点间隔，每3分钟一个点
                    int spacing = (int) ((date_millisecond3-date_millisecond)/180000L);


                    // x is the count of whole 3-minute steps since midnight: a reading 90 minutes
                    // in is 5,400,000 ms, and 5,400,000 / 180,000 gives 30. Integer division drops
                    // partial steps, so two readings in the same 3-minute step get the same x.
                    BGlistdetail.add(new Entry(spacing, Readpoint));

                }

                //每条折线定义
                LineDataSet set1 = new LineDataSet(BGlistdetail, "");         //设置不显示label

                // Points are drawn as a plain line with no circle markers.
                set1.setDrawCircles(false);               //圆点不绘制
                set1.setDrawCircleHole(true);

                // Color from the day-index choice above; parseColor takes the #RRGGBB strings used
                // there.
                set1.setColor(Color.parseColor(ColorsNumber_str));   //线条颜色
                set1.setCircleColor(Color.parseColor("#FF00B1EC")); //线条中点的颜色

                // Cubic Bezier smooths the line between neighbouring entries, which sit in the ID
                // order the query returned.
                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER); //设置曲线模式。
                set1.setLineWidth(1.5f);         //折线线条宽度

                // Values are not printed beside the points.
                set1.setDrawValues(false);    //不显示数字

                // Added only after all of the day's points are collected, keeping set i aligned
                // with date i.
                sets.add(set1);
            }
            else
            {
                // A day with no kept readings still gets a one-point set at (0, 0), so later sets
                // keep their index, date and color alignment.
                BGlistdetail.add(new Entry(0, 0));
                //每条折线定义
                LineDataSet set1 = new LineDataSet(BGlistdetail, "");         //设置不显示label
                set1.setDrawCircles(false);               //圆点不绘制
                set1.setDrawCircleHole(true);


                // Same styling as a day with readings, so a day with no readings still uses its
                // assigned color.
                set1.setColor(Color.parseColor(ColorsNumber_str));
                set1.setCircleColor(Color.parseColor("#FF00B1EC")); //圆点颜色

                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER); //设置曲线模式。
                set1.setLineWidth(1.5f);         //折线线条宽度
                set1.setDrawValues(false);    //不显示数字

                sets.add(set1);
            }
            // Each day's cursor is closed before the next iteration opens the next one, so at most
            // one detail cursor is open at a time.
            cursordetail_BGShort.close();

        }
        // Closed once, after the last day's cursor has been closed.
        dbBGShortDetail.close();


        //获取每一天的数据并且显示，添加曲线
        LineData data = new LineData(sets);

        // Binding the data and invalidating once draws all day curves together with the axis and
        // limit settings made above.
        mLineChart.setData(data);           //绑定值于表格之上
        mLineChart.invalidate();
    }
    
    
    /**
     * The system back key closes this screen directly, the same as tapping the back-arrow
     * container.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }
    
    
    /**
     * Closes the shared helper when the activity is torn down; System.gc only asks the runtime for
     * a collection.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        System.gc();

        // dbsqliHelper is still null if onCreate stopped before creating it, so the check avoids a
        // NullPointerException during teardown.
        if (dbsqliHelper!=null)
        {
            dbsqliHelper.close();

        }
    }

}
