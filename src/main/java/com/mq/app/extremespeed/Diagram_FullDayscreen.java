/*
 * Plots each stored day of the current wear session as its own line on one shared 24-hour chart,
 * so the days can be compared by time of day. onCreate does all the work in a fixed order. It
 * reads the settings row with ID 1 to get the session key, the target limits and the y-axis
 * ceiling. It then loads the session's dates, shows one labelled slot per date for up to 17 dates,
 * and sets up the axes and limit lines. Last, it queries each date's readings and adds one
 * coloured data set per date. The date array short_date is the shared state, and both the slots
 * and the chart loop walk it in the same index order, so slot q+1 and line q describe the same
 * day. The icon area and the back key return to Main_interface_diagram, button47 opens
 * Diagram_Fullscreen, each finishing this screen, and onDestroy closes the database helper.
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

import java.io.File;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Holds view references for 17 day slots and the chart, plus settings copied once from the
 * database in onCreate. Nothing is reloaded afterwards, so a change to the settings table while
 * this screen is open has no effect until the screen is created again.
 */
public class Diagram_FullDayscreen extends AppCompatActivity {


    /**
     * imageView80_linear is the tappable area that leads back to Main_interface_diagram. Each
     * linear_day_NN is the row container for one day slot. A row keeps whatever visibility the
     * layout gives it until onCreate sets it VISIBLE, and slot n always shows short_date[n-1].
     */
    private LinearLayout imageView80_linear, linear_day_01, linear_day_02, linear_day_03
            , linear_day_04, linear_day_05, linear_day_06, linear_day_07, linear_day_08, linear_day_09
            , linear_day_10, linear_day_11
            , linear_day_12, linear_day_13, linear_day_14, linear_day_15, linear_day_16, linear_day_17;
    /**
     * textView4 receives the target range text built from the two limits and the unit. Each
     * textView670_dayNN receives the month and day part of one stored date, cut from characters 5
     * to 10 of its yyyy-MM-dd text.
     */
    private TextView textView4, textView670_day01, textView670_day02, textView670_day03, textView670_day04
            , textView670_day05, textView670_day06
            , textView670_day07, textView670_day08, textView670_day09, textView670_day10, textView670_day11
            , textView670_day12, textView670_day13, textView670_day14, textView670_day15, textView670_day16, textView670_day17;

    /**
     * Its click handler opens Diagram_Fullscreen and finishes this screen.
     */
    private Button button47;
    /**
     * There are 16 slot icons, so slot 17 only gets its row and label set. Slot n is always given
     * the drawable new_tools_fulldayN, so slot numbers and drawable numbers must stay matched.
     */
    private ImageView imageView41_day01, imageView41_day02, imageView41_day03, imageView41_day04
            , imageView41_day05, imageView41_day06, imageView41_day07, imageView41_day08, imageView41_day09, imageView41_day10
            , imageView41_day11, imageView41_day12, imageView41_day13, imageView41_day14, imageView41_day15, imageView41_day16;

    /**
     * Raw text values from the SystemInformation row with ID 1. The two limits are stored ten
     * times larger than shown. NowWearSign selects which wear session's dates and readings are
     * loaded, and BgUnit is appended to the range text.
     */
    private String BgUpLimit_String, BgLowerLimit_String, NowWearSign_String, BgUnit_String;
    /**
     * Limits in display units, found by dividing the stored values by 10, so a stored 78 becomes
     * 7.8. They place the upper and lower limit lines on the left axis.
     */
    private float BgUpLimit_f, BgLowerLimit_f;
    /**
     * Dates of the current wear session in ID order, as yyyy-MM-dd text. It starts as an empty
     * array, so the chart loop runs zero times when the session has no dates. Index q selects both
     * slot q+1 and the q-th line colour.
     */
    private String short_date[] = new String[0];

    /**
     * Turns each stored date back into the midnight that starts that day, in the device's default
     * time zone. The chart loop uses that midnight as the zero point of the x axis and as the
     * start of the query range.
     */
    private SimpleDateFormat sf;
    /**
     * With the pattern .0 the value is rounded to one decimal digit, and the leading zero below 1
     * is dropped, so 7.86 formats as 7.9 and 0.5 as .5. Float.parseFloat still reads both forms
     * back.
     */
    private DecimalFormat decimalFormat;

    private long NowTime;

    /**
     * Opens the record database. onCreate opens and closes a database from it several times, and
     * onDestroy closes the helper itself.
     */
    private DatabaseSqliteHelper dbsqliHelper;


    /**
     * Location of the record database file under the app's private files directory, built in
     * onCreate.
     */
    private File database;
    private String path_private;

    /**
     * Y-axis ceiling as text from the settings row. When it is null or empty it falls back to 20,
     * so the left axis always gets a parsed number as its maximum.
     */
    private String SoftwareStyle_str = "20";
    /**
     * Parsed ceiling applied to the left axis maximum, 20 unless the settings row holds another
     * number.
     */
    private float SoftwareStyle = 20;
    /**
     * A single shared chart. Each stored date becomes one LineDataSet in it, with x counted in
     * 3-minute steps from that day's midnight.
     */
    private LineChart mLineChart;

    /**
     * Loads and draws everything in one pass on the main thread. The steps must run in this order:
     * the day slots need short_date filled, and the chart loop needs the limits, the session key
     * and short_date before it can query readings.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The light status bar flag only exists from API 23, so older devices skip it and keep
        // their default status bar.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            //设置状态栏字体为黑色（API>=23）
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The layout must be set before the findViewById calls below, or they find nothing and
        // return null.
        setContentView(R.layout.diagram_fulldayscreen);


        // Making US the process default means the DecimalFormat created below formats with a dot
        // as the decimal separator. Float.parseFloat needs that dot when it reads the formatted
        // text back. The change applies to the whole process and stays after this screen closes.
        Locale.setDefault(Locale.US);
        // Given no time zone, this format uses the device default, so a parsed date is that day's
        // local midnight in epoch milliseconds.
        sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        decimalFormat = new DecimalFormat(".0");

        // Each id looked up here and below must exist in diagram_fulldayscreen. An id that is not
        // found gives null, and the first call on that view later in onCreate then fails.
        imageView80_linear = (LinearLayout) findViewById(R.id.imageView80_linear);
        button47 = (Button) findViewById(R.id.button47);
        linear_day_01 = (LinearLayout) findViewById(R.id.linear_day_01);
        linear_day_02 = (LinearLayout) findViewById(R.id.linear_day_02);
        linear_day_03 = (LinearLayout) findViewById(R.id.linear_day_03);
        linear_day_04 = (LinearLayout) findViewById(R.id.linear_day_04);
        linear_day_05 = (LinearLayout) findViewById(R.id.linear_day_05);
        linear_day_06 = (LinearLayout) findViewById(R.id.linear_day_06);
        linear_day_07 = (LinearLayout) findViewById(R.id.linear_day_07);
        linear_day_08 = (LinearLayout) findViewById(R.id.linear_day_08);
        linear_day_09 = (LinearLayout) findViewById(R.id.linear_day_09);
        linear_day_10 = (LinearLayout) findViewById(R.id.linear_day_10);
        linear_day_11 = (LinearLayout) findViewById(R.id.linear_day_11);
        linear_day_12 = (LinearLayout) findViewById(R.id.linear_day_12);
        linear_day_13 = (LinearLayout) findViewById(R.id.linear_day_13);
        linear_day_14 = (LinearLayout) findViewById(R.id.linear_day_14);
        linear_day_15 = (LinearLayout) findViewById(R.id.linear_day_15);

        imageView41_day01 = (ImageView) findViewById(R.id.imageView41_day01);
        imageView41_day02 = (ImageView) findViewById(R.id.imageView41_day02);
        imageView41_day03 = (ImageView) findViewById(R.id.imageView41_day03);
        imageView41_day04 = (ImageView) findViewById(R.id.imageView41_day04);
        imageView41_day05 = (ImageView) findViewById(R.id.imageView41_day05);
        imageView41_day06 = (ImageView) findViewById(R.id.imageView41_day06);
        imageView41_day07 = (ImageView) findViewById(R.id.imageView41_day07);
        imageView41_day08 = (ImageView) findViewById(R.id.imageView41_day08);
        imageView41_day09 = (ImageView) findViewById(R.id.imageView41_day09);
        imageView41_day10 = (ImageView) findViewById(R.id.imageView41_day10);
        imageView41_day11 = (ImageView) findViewById(R.id.imageView41_day11);
        imageView41_day12 = (ImageView) findViewById(R.id.imageView41_day12);
        imageView41_day13 = (ImageView) findViewById(R.id.imageView41_day13);
        imageView41_day14 = (ImageView) findViewById(R.id.imageView41_day14);
        imageView41_day15 = (ImageView) findViewById(R.id.imageView41_day15);

        textView670_day01 = (TextView) findViewById(R.id.textView670_day01);
        textView670_day02 = (TextView) findViewById(R.id.textView670_day02);
        textView670_day03 = (TextView) findViewById(R.id.textView670_day03);
        textView670_day04 = (TextView) findViewById(R.id.textView670_day04);
        textView670_day05 = (TextView) findViewById(R.id.textView670_day05);
        textView670_day06 = (TextView) findViewById(R.id.textView670_day06);
        textView670_day07 = (TextView) findViewById(R.id.textView670_day07);
        textView670_day08 = (TextView) findViewById(R.id.textView670_day08);
        textView670_day09 = (TextView) findViewById(R.id.textView670_day09);
        textView670_day10 = (TextView) findViewById(R.id.textView670_day10);
        textView670_day11 = (TextView) findViewById(R.id.textView670_day11);
        textView670_day12 = (TextView) findViewById(R.id.textView670_day12);
        textView670_day13 = (TextView) findViewById(R.id.textView670_day13);
        textView670_day14 = (TextView) findViewById(R.id.textView670_day14);
        textView670_day15 = (TextView) findViewById(R.id.textView670_day15);

        // The chart is looked up between the slot 1 to 15 views and the slot 16 and 17 views. This
        // order has no effect, because no view is used until all the lookups are done.
        mLineChart = (LineChart) this.findViewById(R.id.chart3);

        linear_day_16 = (LinearLayout) findViewById(R.id.linear_day_16);
        imageView41_day16 = (ImageView) findViewById(R.id.imageView41_day16);
        textView670_day16 = (TextView) findViewById(R.id.textView670_day16);

        // Target range label, filled once the limits have been read and divided by 10.
        textView4 = (TextView) findViewById(R.id.textView4);
        linear_day_17 = (LinearLayout) findViewById(R.id.linear_day_17);
        textView670_day17 = (TextView) findViewById(R.id.textView670_day17);

        //建立数据库
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();//获取自己的files目录
        // The file sits under getFilesDir, which is storage private to the app. The helper
        // receives this File and version 1, and every later getWritableDatabase call opens this
        // same file.
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);

        // The settings row with ID 1 must exist, because the reads below assume moveToFirst landed
        // on it.
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // The column array holds one string that lists all six names separated by commas. SQLite
        // receives it as written in the SELECT list, so all six columns come back and can be
        // looked up by name.
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,NowWearSign,BgUpLimit,BgLowerLimit,SoftwareStyle,BgUnit"}, "ID=?", new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        BgUpLimit_String = cursor.getString(cursor.getColumnIndexOrThrow("BgUpLimit"));
        BgLowerLimit_String = cursor.getString(cursor.getColumnIndexOrThrow("BgLowerLimit"));
        NowWearSign_String = cursor.getString(cursor.getColumnIndexOrThrow("NowWearSign"));
        SoftwareStyle_str = cursor.getString(cursor.getColumnIndexOrThrow("SoftwareStyle"));
        BgUnit_String = cursor.getString(cursor.getColumnIndexOrThrow("BgUnit"));
        // The settings are copied into fields before closing. Each later query group then opens
        // its own handle from the helper.
        cursor.close();
        db.close();

        // Stored limits are tenfold values, so dividing by 10 gives the shown value: a stored 100
        // gives 10.0. Float.parseFloat throws on null or non-numeric text, so both limit columns
        // must hold numbers.
        BgUpLimit_f = Float.parseFloat(BgUpLimit_String) / 10;
        BgLowerLimit_f = Float.parseFloat(BgLowerLimit_String) / 10;
        // Only null or empty text falls back to 20. Any other text must be numeric, or parseFloat
        // throws before the screen is drawn.
        if (SoftwareStyle_str != null && !SoftwareStyle_str.equals("")) {
            SoftwareStyle = Float.parseFloat(SoftwareStyle_str);
        } else {
            SoftwareStyle_str = "20";
            SoftwareStyle = Float.parseFloat(SoftwareStyle_str);
        }

        // Float.toString always keeps at least one decimal, so a limit of 10 shows as 10.0. The
        // label then reads lower limit, a dash, upper limit and the unit text.
        String BgLowerLimit_String_Temp = Float.toString(BgLowerLimit_f);
        String BgUpLimit_String_Temp = Float.toString(BgUpLimit_f);
        textView4.setText("达标范围：" + BgLowerLimit_String_Temp + " - " + BgUpLimit_String_Temp + BgUnit_String);

        //图标
        imageView80_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon opens Main_interface_diagram and finishes this screen, which
                // removes it from the back stack.
                Intent intent = new Intent(Diagram_FullDayscreen.this, Main_interface_diagram.class);
                startActivity(intent);
                finish();
            }
        });
        button47.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the other full-screen chart and finishes this one, so this screen is not
                // on the back stack under it.
                Intent intent = new Intent(Diagram_FullDayscreen.this, Diagram_Fullscreen.class);
                startActivity(intent);
                finish();
            }
        });

        // Loads the current session's dates in ascending ID order into short_date, one array entry
        // per row.
        SQLiteDatabase db1 = dbsqliHelper.getWritableDatabase();
        Cursor cursor1 = db1.query("WearingCycleShort", new String[]{"ID,WearDate"}, "WearSign=?", new String[]{NowWearSign_String}, null, null, "ID");
        // The row count sizes short_date exactly and also chooses the slot branch below, so both
        // always agree on how many dates there are.
        int dateCount = cursor1.getCount();
        if (cursor1.getCount() != 0) {
            short_date = new String[dateCount];
            int numTime = 0;
            // moveToNext from the position before the first row visits each row once. numTime is
            // the write index and ends equal to dateCount.
            while (cursor1.moveToNext()) {
                String WearDate = cursor1.getString(cursor1.getColumnIndexOrThrow("WearDate"));
                short_date[numTime] = WearDate;
                numTime = numTime + 1;
            }
        } else {
            //数据库中无数据，则提示
            Toast toast = Toast.makeText(this, "暂无记录", Toast.LENGTH_SHORT);
            // With no dates, short_date stays the empty array it started as. No slot branch
            // matches and the chart loop adds no data sets, so only this toast and the empty axes
            // appear.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // Closing the cursor and the database here is possible because the dates are already
        // copied into short_date.
        cursor1.close();
        db1.close();

        SQLiteDatabase db00 = dbsqliHelper.getWritableDatabase();
        Cursor cursor00 = db00.query("BloodGlucoseData", new String[]{"ID,BloodBlucose"}, "WearSign=?", new String[]{NowWearSign_String}, null, null, "BloodBlucose desc");
        String BloodBlucose_String = "100";
        if (cursor00.getCount() != 0) {
            if (cursor00.moveToFirst()) {
                BloodBlucose_String = cursor00.getString(cursor00.getColumnIndexOrThrow("BloodBlucose"));
            }
        }
        cursor00.close();
        db00.close();

        double Y_Max;
        double Y_Max_zhengshu;
        Y_Max = Double.parseDouble(BloodBlucose_String) / 10;
        Y_Max_zhengshu = Y_Max;
        String Y_Max_zhengshu_String = decimalFormat.format(Y_Max_zhengshu);
        float XY_Max = Float.parseFloat(Y_Max_zhengshu_String);

        // Exactly one branch runs when there are 1 to 17 dates. Branch n shows slots 1 to n, each
        // with its numbered icon and the month-day part of its date. With 3 dates, for example,
        // slots 1 to 3 become visible and show text cut from short_date[0] to short_date[2]. A
        // count of 0 or above 17 matches no branch and leaves every slot as the layout defines it.
        if (dateCount == 1) {
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            // substring(5, 10) takes the month and day part of a yyyy-MM-dd value. It throws if
            // the stored text is shorter than 10 characters, and this applies to every slot in
            // every branch.
            textView670_day01.setText(short_date[0].substring(5, 10));

        } else if (dateCount == 2) {
            // Two dates: slots 1 and 2 show short_date[0] and short_date[1], and every higher slot
            // keeps its layout state.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
        } else if (dateCount == 3) {
            // Three dates: slots 1 to 3. Each branch repeats all lower slots in full, so a change
            // to one slot's styling has to be made in every branch that reaches that slot.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));

        } else if (dateCount == 4) {
            // Four dates: slot 4 adds new_tools_fullday4 and short_date[3]. The index into
            // short_date is always the slot number minus one.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
        } else if (dateCount == 5) {
            // Five dates: slots 1 to 5, and slot 5 shows the fifth stored date in ID order.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5, 10));
        } else if (dateCount == 6) {
            // Six dates: slots 1 to 6. Every slot's label colour is set to the same fixed value in
            // code, replacing whatever colour the layout gives it.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5, 10));
            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5, 10));
        } else if (dateCount == 7) {
            // Seven dates: slots 1 to 7. If any of the seven stored dates is shorter than 10
            // characters, its substring call throws here, before any chart setup runs.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5, 10));
            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5, 10));
            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5, 10));
        } else if (dateCount == 8) {
            // Eight dates: slots 1 to 8. Row containers are only ever set VISIBLE in these
            // branches and never hidden, so any hidden state comes only from the layout.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5, 10));
            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5, 10));
            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5, 10));
            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5, 10));
        } else if (dateCount == 9) {
            // Nine dates: slots 1 to 9, with each icon drawable number equal to its slot number.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5, 10));
            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5, 10));
            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5, 10));
            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5, 10));
            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5, 10));
        } else if (dateCount == 10) {
            // Ten dates: slots 1 to 10. From day10 on, the view ids use two digits, while the
            // drawable names carry the plain number, as in new_tools_fullday10.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5, 10));
            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5, 10));
            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5, 10));
            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5, 10));
            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5, 10));
            linear_day_10.setVisibility(View.VISIBLE);
            // Slot 10's drawable is new_tools_fullday10. Renumbering a slot means changing its
            // view id and its drawable together.
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5, 10));
        } else if (dateCount == 11) {
            // Eleven dates: slots 1 to 11, where short_date[10] is the eleventh date.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5, 10));
            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5, 10));
            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5, 10));
            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5, 10));
            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5, 10));
            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5, 10));
            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5, 10));
        } else if (dateCount == 12) {
            // Twelve dates: slots 1 to 12, filled in the same order as the rows were read.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5, 10));
            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5, 10));
            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5, 10));
            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5, 10));
            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5, 10));
            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5, 10));
            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5, 10));
            linear_day_12.setVisibility(View.VISIBLE);
            imageView41_day12.setImageResource(R.drawable.new_tools_fullday12);
            textView670_day12.setTextColor(Color.parseColor("#666666"));
            textView670_day12.setText(short_date[11].substring(5, 10));
        } else if (dateCount == 13) {
            // Thirteen dates: slots 1 to 13.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5, 10));
            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5, 10));
            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5, 10));
            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5, 10));
            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5, 10));
            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5, 10));
            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5, 10));
            linear_day_12.setVisibility(View.VISIBLE);
            imageView41_day12.setImageResource(R.drawable.new_tools_fullday12);
            textView670_day12.setTextColor(Color.parseColor("#666666"));
            textView670_day12.setText(short_date[11].substring(5, 10));
            linear_day_13.setVisibility(View.VISIBLE);
            imageView41_day13.setImageResource(R.drawable.new_tools_fullday13);
            textView670_day13.setTextColor(Color.parseColor("#666666"));
            textView670_day13.setText(short_date[12].substring(5, 10));
        } else if (dateCount == 14) {
            // Fourteen dates: slots 1 to 14.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5, 10));
            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5, 10));
            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5, 10));
            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5, 10));
            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5, 10));
            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5, 10));
            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5, 10));
            linear_day_12.setVisibility(View.VISIBLE);
            imageView41_day12.setImageResource(R.drawable.new_tools_fullday12);
            textView670_day12.setTextColor(Color.parseColor("#666666"));
            textView670_day12.setText(short_date[11].substring(5, 10));
            linear_day_13.setVisibility(View.VISIBLE);
            imageView41_day13.setImageResource(R.drawable.new_tools_fullday13);
            textView670_day13.setTextColor(Color.parseColor("#666666"));
            textView670_day13.setText(short_date[12].substring(5, 10));
            linear_day_14.setVisibility(View.VISIBLE);
            imageView41_day14.setImageResource(R.drawable.new_tools_fullday14);
            textView670_day14.setTextColor(Color.parseColor("#666666"));
            textView670_day14.setText(short_date[13].substring(5, 10));
        } else if (dateCount == 15) {
            // Fifteen dates: slots 1 to 15, all of them bound in the first block of lookups.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5, 10));
            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5, 10));
            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5, 10));
            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5, 10));
            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5, 10));
            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5, 10));
            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5, 10));
            linear_day_12.setVisibility(View.VISIBLE);
            imageView41_day12.setImageResource(R.drawable.new_tools_fullday12);
            textView670_day12.setTextColor(Color.parseColor("#666666"));
            textView670_day12.setText(short_date[11].substring(5, 10));
            linear_day_13.setVisibility(View.VISIBLE);
            imageView41_day13.setImageResource(R.drawable.new_tools_fullday13);
            textView670_day13.setTextColor(Color.parseColor("#666666"));
            textView670_day13.setText(short_date[12].substring(5, 10));
            linear_day_14.setVisibility(View.VISIBLE);
            imageView41_day14.setImageResource(R.drawable.new_tools_fullday14);
            textView670_day14.setTextColor(Color.parseColor("#666666"));
            textView670_day14.setText(short_date[13].substring(5, 10));
            linear_day_15.setVisibility(View.VISIBLE);
            imageView41_day15.setImageResource(R.drawable.new_tools_fullday15);
            textView670_day15.setTextColor(Color.parseColor("#666666"));
            textView670_day15.setText(short_date[14].substring(5, 10));
        } else if (dateCount == 16) {
            // Sixteen dates: slots 1 to 16. Slot 16 is the last one with an icon view; its views
            // are bound after the chart lookup.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5, 10));
            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5, 10));
            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5, 10));
            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5, 10));
            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5, 10));
            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5, 10));
            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5, 10));
            linear_day_12.setVisibility(View.VISIBLE);
            imageView41_day12.setImageResource(R.drawable.new_tools_fullday12);
            textView670_day12.setTextColor(Color.parseColor("#666666"));
            textView670_day12.setText(short_date[11].substring(5, 10));
            linear_day_13.setVisibility(View.VISIBLE);
            imageView41_day13.setImageResource(R.drawable.new_tools_fullday13);
            textView670_day13.setTextColor(Color.parseColor("#666666"));
            textView670_day13.setText(short_date[12].substring(5, 10));
            linear_day_14.setVisibility(View.VISIBLE);
            imageView41_day14.setImageResource(R.drawable.new_tools_fullday14);
            textView670_day14.setTextColor(Color.parseColor("#666666"));
            textView670_day14.setText(short_date[13].substring(5, 10));
            linear_day_15.setVisibility(View.VISIBLE);
            imageView41_day15.setImageResource(R.drawable.new_tools_fullday15);
            textView670_day15.setTextColor(Color.parseColor("#666666"));
            textView670_day15.setText(short_date[14].substring(5, 10));
            linear_day_16.setVisibility(View.VISIBLE);
            imageView41_day16.setImageResource(R.drawable.new_tools_fullday16);
            textView670_day16.setTextColor(Color.parseColor("#666666"));
            textView670_day16.setText(short_date[15].substring(5, 10));
        } else if (dateCount == 17) {
            // Seventeen dates fill every slot. No branch handles more, so dates after the 17th
            // still get a chart line but no slot.
            linear_day_01.setVisibility(View.VISIBLE);
            imageView41_day01.setImageResource(R.drawable.new_tools_fullday1);
            textView670_day01.setTextColor(Color.parseColor("#666666"));
            textView670_day01.setText(short_date[0].substring(5, 10));
            linear_day_02.setVisibility(View.VISIBLE);
            imageView41_day02.setImageResource(R.drawable.new_tools_fullday2);
            textView670_day02.setTextColor(Color.parseColor("#666666"));
            textView670_day02.setText(short_date[1].substring(5, 10));
            linear_day_03.setVisibility(View.VISIBLE);
            imageView41_day03.setImageResource(R.drawable.new_tools_fullday3);
            textView670_day03.setTextColor(Color.parseColor("#666666"));
            textView670_day03.setText(short_date[2].substring(5, 10));
            linear_day_04.setVisibility(View.VISIBLE);
            imageView41_day04.setImageResource(R.drawable.new_tools_fullday4);
            textView670_day04.setTextColor(Color.parseColor("#666666"));
            textView670_day04.setText(short_date[3].substring(5, 10));
            linear_day_05.setVisibility(View.VISIBLE);
            imageView41_day05.setImageResource(R.drawable.new_tools_fullday5);
            textView670_day05.setTextColor(Color.parseColor("#666666"));
            textView670_day05.setText(short_date[4].substring(5, 10));
            linear_day_06.setVisibility(View.VISIBLE);
            imageView41_day06.setImageResource(R.drawable.new_tools_fullday6);
            textView670_day06.setTextColor(Color.parseColor("#666666"));
            textView670_day06.setText(short_date[5].substring(5, 10));
            linear_day_07.setVisibility(View.VISIBLE);
            imageView41_day07.setImageResource(R.drawable.new_tools_fullday7);
            textView670_day07.setTextColor(Color.parseColor("#666666"));
            textView670_day07.setText(short_date[6].substring(5, 10));
            linear_day_08.setVisibility(View.VISIBLE);
            imageView41_day08.setImageResource(R.drawable.new_tools_fullday8);
            textView670_day08.setTextColor(Color.parseColor("#666666"));
            textView670_day08.setText(short_date[7].substring(5, 10));
            linear_day_09.setVisibility(View.VISIBLE);
            imageView41_day09.setImageResource(R.drawable.new_tools_fullday9);
            textView670_day09.setTextColor(Color.parseColor("#666666"));
            textView670_day09.setText(short_date[8].substring(5, 10));
            linear_day_10.setVisibility(View.VISIBLE);
            imageView41_day10.setImageResource(R.drawable.new_tools_fullday10);
            textView670_day10.setTextColor(Color.parseColor("#666666"));
            textView670_day10.setText(short_date[9].substring(5, 10));
            linear_day_11.setVisibility(View.VISIBLE);
            imageView41_day11.setImageResource(R.drawable.new_tools_fullday11);
            textView670_day11.setTextColor(Color.parseColor("#666666"));
            textView670_day11.setText(short_date[10].substring(5, 10));
            linear_day_12.setVisibility(View.VISIBLE);
            imageView41_day12.setImageResource(R.drawable.new_tools_fullday12);
            textView670_day12.setTextColor(Color.parseColor("#666666"));
            textView670_day12.setText(short_date[11].substring(5, 10));
            linear_day_13.setVisibility(View.VISIBLE);
            imageView41_day13.setImageResource(R.drawable.new_tools_fullday13);
            textView670_day13.setTextColor(Color.parseColor("#666666"));
            textView670_day13.setText(short_date[12].substring(5, 10));
            linear_day_14.setVisibility(View.VISIBLE);
            imageView41_day14.setImageResource(R.drawable.new_tools_fullday14);
            textView670_day14.setTextColor(Color.parseColor("#666666"));
            textView670_day14.setText(short_date[13].substring(5, 10));
            linear_day_15.setVisibility(View.VISIBLE);
            imageView41_day15.setImageResource(R.drawable.new_tools_fullday15);
            textView670_day15.setTextColor(Color.parseColor("#666666"));
            textView670_day15.setText(short_date[14].substring(5, 10));
            linear_day_16.setVisibility(View.VISIBLE);
            imageView41_day16.setImageResource(R.drawable.new_tools_fullday16);
            textView670_day16.setTextColor(Color.parseColor("#666666"));
            textView670_day16.setText(short_date[15].substring(5, 10));
            // Slot 17 has no icon field, so only its row visibility, label colour and text are
            // set.
            linear_day_17.setVisibility(View.VISIBLE);
            textView670_day17.setTextColor(Color.parseColor("#666666"));
            textView670_day17.setText(short_date[16].substring(5, 10));
        }

        //图表
        //右边的y轴
        YAxis rightYAxis = mLineChart.getAxisRight();

        //折线图
        YAxis leftYAxis = mLineChart.getAxisLeft();

        //缩放
        mLineChart.setScaleEnabled(false);
        // Scaling is turned off on both axes and for double tap. This keeps the fixed x range of 0
        // to 480 and y range of 0 to SoftwareStyle set below on screen at all times.
        mLineChart.setScaleXEnabled(false);
        mLineChart.setScaleYEnabled(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        // A scale of 1 by 1 passed to the viewport resets any zoom to the full view. The false
        // argument skips an immediate redraw, which the invalidate calls further down provide.
        Matrix mMatrix = new Matrix();
        mMatrix.postScale(1, 1);
        mLineChart.getViewPortHandler().refresh(mMatrix, mLineChart, false);

        //右边的y轴
        rightYAxis.setEnabled(false);

        //折线图
        leftYAxis.setEnabled(true);
        // The y range is fixed from 0 to SoftwareStyle, which is 20 by default. The axis does not
        // grow to fit readings larger than that, because its maximum is set explicitly.
        leftYAxis.setAxisMaximum(SoftwareStyle);
        leftYAxis.setAxisMinimum(0);
        // A granularity of 5 with up to 9 labels, not forced: on a 0 to 20 axis the raw step of 20
        // / 8 = 2.5 is raised to 5, so labels fall at 0, 5, 10, 15 and 20.
        leftYAxis.setGranularity(5);
        leftYAxis.setLabelCount(9, false);
        leftYAxis.setTextColor(Color.parseColor("#999999"));
        leftYAxis.setTextSize(3);
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setGridLineWidth(0.5f);
        leftYAxis.setGridColor(Color.parseColor("#CCCCCC"));
        // Grid dashes are 10 long with 10-long gaps and no phase offset, drawn at the label
        // positions chosen above.
        leftYAxis.enableGridDashedLine(10f, 10f, 0f);
        leftYAxis.setAxisLineColor(Color.WHITE);
        //添加y轴的限制线
        LimitLine ll1 = new LimitLine(BgUpLimit_f, "上限");
        // The upper limit line sits at BgUpLimit_f and is drawn solid, in front of the data lines,
        // because the behind-data flag is false.
        ll1.setLineWidth(0.5f);
        ll1.setTextSize(12f);
        ll1.setLineColor(0xFFF98B37);
        ll1.setTextColor(0xFFF98B37);
        ll1.disableDashedLine();
        // The behind-data flag belongs to the axis, so it covers both limit lines added here.
        leftYAxis.setDrawLimitLinesBehindData(false);
        leftYAxis.addLimitLine(ll1);
        // This redraw happens before any data is set. The invalidate after setData at the end is
        // the one that shows the day lines.
        mLineChart.invalidate();

        LimitLine ll2 = new LimitLine(BgLowerLimit_f, "下限");
        ll2.setLineWidth(0.5f);
        ll2.setTextSize(12f);
        // Only the lower limit label is shifted, by -12 from its default y position. The upper
        // label keeps its default position.
        ll2.setYOffset(-12);
        ll2.setLineColor(Color.RED);
        ll2.setTextColor(Color.RED);
        ll2.disableDashedLine();
        // Set again with the same value, so both limit lines are still drawn over the data.
        leftYAxis.setDrawLimitLinesBehindData(false);
        leftYAxis.addLimitLine(ll2);
        mLineChart.invalidate();

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setTextColor(Color.parseColor("#000000"));
        xAxis.setTextSize(4);
        // The x range 0 to 480 spans one day in 3-minute steps, since 24 × 60 / 3 = 480. This
        // matches the BGDTime_11 values computed in the loop: a reading at 23:57 lands at x 1437 /
        // 3 = 479.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(60 * 8);

        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // X labels are hidden because the x values are step counts, not clock times.
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(2);   //间隔距离
        xAxis.setAxisLineColor(Color.WHITE);

        Legend legend = mLineChart.getLegend();
        // The legend form is NONE and every data set below has an empty label, so the chart's own
        // legend shows no colour keys or names.
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(0xFF000000);
        Description description = new Description();
        // Setting empty text replaces the chart's default description, so no description text is
        // drawn.
        description.setText("");
        description.setTextColor(Color.parseColor("#999999"));
        mLineChart.setDescription(description);
        //修改折现的具体属性
        ArrayList<ILineDataSet> lines = new ArrayList<>();
        // Holds the most recent reading in display units. It is reused across every reading of
        // every day.
        double ActiveVolume = 0.0;
        // One handle serves every day's query in the loop. It is closed only after the loop,
        // because each day's cursor comes from it.
        SQLiteDatabase db10 = dbsqliHelper.getWritableDatabase();

        // One pass per stored date, in ID order. The index q sets the line colour and the date
        // whose query range is used.
        for (int q = 0; q < short_date.length; q++) {
            // Indices 0 to 16 each get a fixed colour, in slot order. Any higher index keeps this
            // default value.
            String line_color = "#000000";
            if (q == 0) {
                line_color = "#009CEE";
            } else if (q == 1) {
                line_color = "#3CD1A6";
            } else if (q == 2) {
                line_color = "#949B1B";
            } else if (q == 3) {
                line_color = "#D83FFF";
            } else if (q == 4) {
                line_color = "#5E71FF";
            } else if (q == 5) {
                line_color = "#03A104";
            } else if (q == 6) {
                line_color = "#FF5E5E";
            } else if (q == 7) {
                line_color = "#9380FF";
            } else if (q == 8) {
                line_color = "#FF923F";
            } else if (q == 9) {
                line_color = "#0B3C99";
            } else if (q == 10) {
                line_color = "#80069F";
            } else if (q == 11) {
                line_color = "#267861";
            } else if (q == 12) {
                line_color = "#B56324";
            } else if (q == 13) {
                line_color = "#992626";
            } else if (q == 14) {
                line_color = "#534155";
            } else if (q == 15) {
                line_color = "#030B2E";
            } else if (q == 16) {
                line_color = "#DCDCDC";
            }
            //查询当天的日期
            Date utlNowDate = new Date();
            // Both bounds start at 0. If a date fails to parse, the range is therefore 0 to 0, and
            // the query only matches readings stamped at exactly 0 milliseconds.
            Long long_start = Long.valueOf(0);//当天开始时间
            Long long_end = Long.valueOf(0);//当天结束时间
            try {
                // Parsing gives the local midnight of the stored date, and its epoch milliseconds
                // become the inclusive start of the range.
                utlNowDate = sf.parse(short_date[q]);
                long_start = Long.valueOf(utlNowDate.getTime());//当天开始时间
                // The end equals start + 86,400,000 - 1,000 ms, which is the start of the day's
                // last whole second: a start of 0 gives an end of 86,399,000. The cast makes the
                // product long arithmetic.
                long_end = Long.valueOf(utlNowDate.getTime() + (long) 60 * 24 * 60 * 1000 - (long) 1000);//当天结束时间

            } catch (ParseException e) {
                // A parse failure is only logged and the loop goes on with the zero range. So
                // every date, valid or not, still adds exactly one data set.
                e.printStackTrace();
            }
            // The bounds are turned into text because the query's selection arguments are strings.
            String now_start_date_string = Long.toString(long_start);
            String now_end_date_string = Long.toString(long_end);

            //查询当天的数据
            ArrayList<Entry> values = new ArrayList<>();
            // Selects this session's readings inside the day's inclusive bounds, keeping only rows
            // whose ThrowAway is 0. Entries are added in ID order, so IDs must rise with BGDTime
            // for the curve to run forward in time.
            Cursor cursor2 = db10.query("BloodGlucoseData", new String[]{"ID", "BloodBlucose", "BGDTime"}, "WearSign=? and BGDTime>=? and BGDTime<=? and ThrowAway=? ", new String[]{NowWearSign_String, now_start_date_string, now_end_date_string, "0"}, null, null, "ID", null);
            if (cursor2.getCount() != 0) {

                // Holds the x step of the reading being added.
                int BGDTime_11 = 0;
                while (cursor2.moveToNext()) {
                    String ActiveVolume_String = cursor2.getString(cursor2.getColumnIndexOrThrow("BloodBlucose"));
                    String TimeProcess_String = cursor2.getString(cursor2.getColumnIndexOrThrow("BGDTime"));
                    // Stored readings are tenfold values, so a stored 56 becomes 5.6. Formatting
                    // with .0 and parsing the text back rounds the value to one decimal as a
                    // Float.
                    ActiveVolume = Double.parseDouble(ActiveVolume_String) / 10;
                    Float ActiveVolume_float = Float.parseFloat(decimalFormat.format(ActiveVolume));

                    // x 坐标：距当天零点的 3 分钟间隔数
                    BGDTime_11 = (int) ((Long.parseLong(TimeProcess_String) - Long.parseLong(now_start_date_string)) / (1000 * 60 * 3));

                    // A reading 45 minutes after midnight is 2,700,000 ms past the start. Dividing
                    // by 180,000 ms gives x = 15. Integer division drops partial steps, so a
                    // reading 4 minutes after midnight also lands at x = 1.
                    values.add(new Entry(BGDTime_11, ActiveVolume_float));
                }
                // Cubic Bezier mode smooths the curve between points. Value labels are off, so
                // only the line is drawn, and the empty label keeps the legend blank.
                LineDataSet set1 = new LineDataSet(values, "");
                set1.setDrawCircles(false);
                set1.setDrawCircleHole(true);
                // The colour picked from q links this line to slot q+1 in the row list above.
                set1.setColor(Color.parseColor(line_color));
                set1.setCircleColor(Color.parseColor("#FF00B1EC"));
                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                set1.setLineWidth(1.5f);
                set1.setDrawValues(false);
                // Sets are added in q order, so the data set index always equals the short_date
                // index.
                lines.add(set1);

            } else {    //当天无数据，则置零（即底部紧贴x轴）
                //默认添加零
                values.add(new Entry(0, 0));
                // A single point at (0, 0) still adds one data set for the day. This keeps data
                // set positions lined up with the short_date indices and the slot colours.
                LineDataSet set1 = new LineDataSet(values, "");

                set1.setDrawCircles(false);
                set1.setDrawCircleHole(true);
                set1.setColor(Color.parseColor(line_color));
                set1.setCircleColor(Color.parseColor("#FF00B1EC"));
                set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                set1.setLineWidth(1.5f);
                set1.setDrawValues(false);
                lines.add(set1);
            }
            // Each day's cursor is closed inside the loop, before the next day's query opens a new
            // one.
            cursor2.close();
        }
        // Closed only after every day has been queried, because all the cursors above came from
        // this handle.
        db10.close();

        // All day sets go into one LineData. setData followed by invalidate draws them over the
        // axes and limit lines set up above.
        LineData data = new LineData(lines);
        mLineChart.setData(data);
        mLineChart.invalidate();

    }

    /**
     * Back opens Main_interface_diagram and finishes this screen, the same as tapping the icon,
     * instead of returning to whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Diagram_FullDayscreen.this, Main_interface_diagram.class);
        startActivity(intent);
        finish();
    }

    /**
     * Closing the helper releases its database. System.gc only asks the runtime for a collection;
     * it does not force one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        if (dbsqliHelper != null)
            dbsqliHelper.close();
    }

}
