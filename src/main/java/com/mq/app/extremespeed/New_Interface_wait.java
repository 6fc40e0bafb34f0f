/*
 * Keeps a worn glucose sensor's screen in a waiting state until fresh readings arrive, then opens
 * New_Interface_main. onCreate reads row 1 of SystemInformation and either redirects to another
 * screen or, when all four status flags are 1, starts a BLE scan, a background service, a status
 * receiver and a five-second polling thread. It then fills the glucose, trend, battery, lifetime
 * and chart views from BloodGlucoseData. Polling messages reach refresh on the main thread, which
 * leaves once a recent RecordingTime appears. Reaching the sensor's packet total calls
 * autoendwearing, which reports the end of wear to a server.
 */
package com.mq.app.extremespeed;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.valleza.Mq_Help;
import com.pridevik.Record_Page;
import com.service.BGD_UpData_Service;
import com.service.BloodGlucoseData_Service;
import com.service.MyService;
import com.service.MyService2;
import com.service.MyService3;
import com.tools.DetailsMarkerView;
import com.tools.MyImageView;
import com.tools.MyLineChart;
import com.tools.Permission;
import com.tools.PositionMarker;
import com.tools.RoundMarker;
import com.valnorel.My_Index;
import com.valnorel.My_Information;
import com.zenvofen.ZenvoFen_Long;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Most fields are filled once by onCreate's monitoring branch and then read by the range buttons,
 * refresh and autoendwearing. Those handlers therefore rely on onCreate having reached that
 * branch, because only that branch builds the chart, the handler and GameThread2.
 */
public class New_Interface_wait extends AppCompatActivity {

    /**
     * Only a default; onCreate replaces it with a greeting chosen from the current hour before any
     * view shows it.
     */
    private String welcome = "早上好";
    private TextView textView638,textView639,textView640,textView641,textView642,textView643,textView644,textView648,textView653,textView654,textView657,textView658;
    private TextView textView660;//标记
    private LinearLayout textView642_bg;
    private ImageView imageView166,imageView167,imageView168,imageView129,imageView172;
    private LinearLayout layout_bottom_jc,layout_bottom_ty,layout_bottom_sj,layout_bottom_kf,layout_bottom_my;

    private MyLineChart mLineChart;
    /**
     * These defaults of "0" let the parsing steps in onCreate succeed when the wear has no glucose
     * row yet. BGDTime "0" becomes the epoch, and BloodBlucose "0" shows the 等待 status.
     */
    private String BloodBlucose_String="0",ReviseCurrentVIX_String="0",BGDTime_String="0",RecordingTime_String="0";
    /**
     * chart_table holds the hours covered by the chart window (4, 12 or 24) and is set by the
     * range buttons. Its start value of 4 matches the window onCreate draws first.
     */
    private int Battery_int,chart_table=4;
    private float ReviseCurrentVIX;
    /**
     * BGDTime_long is the time of the newest stored reading. Every chart window ends at this time,
     * not at the current clock.
     */
    private long NowTime,BGDTime_long,RecordingTime_long;
    /**
     * Action the receiver is registered for. A matching broadcast is read for an int extra named
     * Equipmentstatus.
     */
    public static final String ACTION_UPDATEUI = "action.updateUI";
    public UpdateUIBroadcastReceiver WaitbroadcastReceiver;
    /**
     * Turns the status text red for two device codes: 1002 shows 设备断开 and 1003 shows 解析错误, both
     * with the same instrument and red-dot icons. Any other code, including the 0 that getInt
     * returns when the extra is absent, leaves the views as they are.
     */
    private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle =intent.getExtras();
            int equipmentStatus=bundle.getInt("Equipmentstatus");
            if(equipmentStatus==1002){
                textView643.setText("设备断开");
                textView643.setTextColor(Color.parseColor("#FF1418"));
                imageView168.setImageResource(R.drawable.tools_instrument2);
                imageView167.setImageResource(R.drawable.new_tools_readpoint);
            }else if(equipmentStatus==1003){
                textView643.setText("解析错误");
                textView643.setTextColor(Color.parseColor("#FF1418"));
                imageView168.setImageResource(R.drawable.tools_instrument2);
                imageView167.setImageResource(R.drawable.new_tools_readpoint);
            }
        }
    }

    private Button new_xtfx,button2,button42,button43,button44;
    private LinearLayout new_cb;
    /**
     * The single data set built in onCreate and wrapped in the chart's LineData. The range buttons
     * edit this same object through the chart's data set list, so after they run,
     * dataSet.getEntryCount returns the new number of entries.
     */
    private LineDataSet dataSet;//曲线数据

    private SimpleDateFormat sf,sf3;
    private String internat_CurrentUser,NickName,CurrentUseravatar;
    private DecimalFormat decimalFormat;

    /**
     * Packet count of the newest reading. onCreate uses it to work out how much sensor life is
     * left.
     */
    private int BgPacketNumLast_int;
    /**
     * nowdatetime_long holds the MM-dd HH:mm text of BGDTime_long, not a number.
     * BgPacketNum_String defaults to "0" so it can be parsed when there is no row.
     */
    private String nowdatetime_long,BgPacketNum_String="0";
    private DatabaseSqliteHelper dbsqliHelper;
    private File database;
    private SQLiteDatabase db;


    private TextView textView710,textView709;


    private boolean isScaning = false;
    /**
     * Created in onCreate on the main thread, so messages posted by GameThread2 run refresh on the
     * UI thread.
     */
    private Handler handler;
    // 刷新消息标记，为1时执行刷新
    private int second_down = 1;

    /**
     * Glucose values and limits are stored in tenths. The _double10 and BloodBlucose_double fields
     * hold the value divided by 10, so a stored 56 is shown as 5.6.
     */
    private double BloodBlucose_int,BloodBlucose_double,uptobgupper_double,uptolower_double,uptobgupper_double10,uptolower_double10;
    private String Mac_String,CurrentUser_String,Token_now,Language_now,NowWearSign_String,Battery_String,WearUpData_string,BloodBlucose_format_str,uptobgupper_double_format_str,uptolower_double_format_str;


    private String BgUpLimit_String,BgLowerLimit_String,IdentNumber_str,IdentNumber,Mac_str,BgUnit,SensorBatchNumber,snapshotId_sys;
    /**
     * SuperPower is the sensor life in days. onCreate multiplies it by 480 packets per day to get
     * the total, and after mapping 0 and 1 to 15 that total is 7200.
     */
    private Integer SignIn,Wear,WearUpData,NowReference,NowReference2,Polarization,BgUpLimit,BgLowerLimit,SuperPower,BloodBlucose_db;
    private String path_private;
    private String SuperPower_str;
    private String SoftwareStyle_str = "20";
    /**
     * Upper bound of the chart's Y axis. It starts at 20 and onCreate replaces it with the
     * SoftwareStyle column when that column is non-empty.
     */
    private float SoftwareStyle = Float.parseFloat(SoftwareStyle_str);

    ///////////////////////////////////////////////
    //蓝牙变量组////////////////////////////
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDevice bluetoothDevice;
    private BluetoothGatt mBluetoothGatt;

    //用于发送的UUID
    private UUID write_UUID_chara;
    private UUID write_UUID_service;
    //用于接收特征的UUID
    private UUID read_UUID_chara;
    private UUID read_UUID_service;
    //用于通知的UUID
    private UUID notify_UUID_chara;
    private UUID notify_UUID_service;
    //用于指示的UUID
    private UUID indicate_UUID_chara;
    private UUID indicate_UUID_service;

    /**
     * Only when the stored Mac equals this fixed address, a scanned device whose advertised name
     * equals IdentNumber has its real address written into SystemInformation row 1. For any other
     * stored Mac, scan results are ignored.
     */
    BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String deviceName = device.getName();
            if (Mac_String.equals("D8:EF:FA:C0:47:C8")) {
                if ((IdentNumber.equals(deviceName))) {
                    Object[] object6={device.getAddress()};
                    db.execSQL("update SystemInformation set Mac=? where ID=1",object6);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and later the layout is drawn under a transparent status bar that uses dark
        // icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//顶部-底部栏颜色修改
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.new_interface_main);
        // Makes the DecimalFormat and SimpleDateFormat objects built afterwards use '.' as the
        // decimal separator. That matters because their output is parsed back with
        // Float.parseFloat, which accepts only '.'.
        Locale.setDefault(Locale.US);

        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        // The database file sits under the app's private files directory. The helper opens it
        // writable for reads and updates across the whole activity, and onDestroy closes it.
        database= new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100","BGrecord.db");
        dbsqliHelper=new DatabaseSqliteHelper(New_Interface_wait.this,database,null,1);
        db=dbsqliHelper.getWritableDatabase();

        NowTime = new Date().getTime();
        // Pattern ".0" keeps one decimal and no required integer digit, so 5.63 becomes "5.6" but
        // 0.5 becomes ".5". Float.parseFloat still reads ".5" as 0.5.
        decimalFormat = new DecimalFormat(".0");

        // Formats reading times as month-day hour:minute text, which is stored in each chart
        // entry's data.
        sf3 = new SimpleDateFormat("MM-dd HH:mm", Locale.US);

        Calendar calendar = Calendar.getInstance();
        int time = calendar.get(Calendar.HOUR_OF_DAY);
        // Picks the greeting by hour. For example, 10 gives 上午好 and 14 gives 下午好, while both hours
        // below 5 and hours from 18 on give 晚上好.
        if (time < 5) {welcome = "晚上好";}
        else if (time < 9) { welcome = "早上好";}
        else if (time < 11) {welcome = "上午好";}
        else if (time < 13) {welcome = "中午好";}
        else if (time < 18) {welcome = "下午好";}
        else {welcome = "晚上好";}

        MyImageView imageView161 = findViewById(R.id.imageView161);
        textView638 = findViewById(R.id.textView638);
        layout_bottom_jc = findViewById(R.id.layout_bottom_jc);
        layout_bottom_ty = findViewById(R.id.layout_bottom_ty);
        layout_bottom_sj = findViewById(R.id.layout_bottom_sj);
        layout_bottom_kf = findViewById(R.id.layout_bottom_kf);
        layout_bottom_my = findViewById(R.id.layout_bottom_my);

        new_xtfx = findViewById(R.id.new_xtfx);

        textView644= findViewById(R.id.textView644);//发射器号
        textView660= findViewById(R.id.textView660);//唯一码


        textView639 = findViewById(R.id.textView639);//曲线图上的动态日期
        textView640 = findViewById(R.id.textView640);//血糖数据
        textView642 = findViewById(R.id.textView642);//血糖状态

        textView642_bg = findViewById(R.id.textView642_bg);//血糖状态
        imageView166 = findViewById(R.id.imageView166);//血糖状态图标
        textView641 = findViewById(R.id.textView641);//血糖单位 mm/dl 或者 mmol/L

        textView643= findViewById(R.id.textView643);//红字说msg,状态
        imageView168= findViewById(R.id.imageView168);//仪器
        imageView167= findViewById(R.id.imageView167);//点

        textView648= findViewById(R.id.textView648);//血糖达标范围3.9-10

        textView654= findViewById(R.id.textView654);//最新校准值
        textView653= findViewById(R.id.textView653);//校准值单位
        mLineChart = findViewById(R.id.chart);//曲线图

        new_cb = findViewById(R.id.new_cb);

        button2 = findViewById(R.id.button2);
        button42 = findViewById(R.id.button42);
        button43 = findViewById(R.id.button43);
        button44 = findViewById(R.id.button44);

        imageView172 = findViewById(R.id.imageView172);
        imageView172.setVisibility(View.GONE);

        textView709= findViewById(R.id.textView709);
        textView710= findViewById(R.id.textView710);
        imageView129 = findViewById(R.id.imageView129);

        // Each navigation handler interrupts GameThread2 before finishing, so the polling loop
        // stops queueing refresh messages for this activity.
        imageView161.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameThread2.interrupt();
                Intent intent = new Intent(New_Interface_wait.this, My_Information.class);
                startActivity(intent);
                finish();
            }
        });
        new_xtfx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameThread2.interrupt();
                Intent intent = new Intent(New_Interface_wait.this, Main_interface_diagram.class);
                startActivity(intent);
                finish();
            }
        });
        new_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameThread2.interrupt();
                Intent intent = new Intent(New_Interface_wait.this, Main_interface_reference.class);
                startActivity(intent);
                finish();
            }
        });
        layout_bottom_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        layout_bottom_ty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameThread2.interrupt();
                Intent intent = new Intent(New_Interface_wait.this, ZenvoFen_Long.class);
                startActivity(intent);
                finish();
            }
        });
        layout_bottom_sj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameThread2.interrupt();
                Intent intent = new Intent(New_Interface_wait.this, Record_Page.class);
                startActivity(intent);
                finish();
            }
        });
        layout_bottom_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameThread2.interrupt();
                Intent intent = new Intent(New_Interface_wait.this, Mq_Help.class);
                startActivity(intent);
                finish();
            }
        });
        layout_bottom_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameThread2.interrupt();
                Intent intent = new Intent(New_Interface_wait.this, My_Index.class);
                startActivity(intent);
                finish();
            }
        });

        // Redraws the chart for the 4 hours that end at the newest reading and marks this button
        // as the selected one. The query and entry building match the other range buttons; only
        // the window length differs.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart_table=4;
                button2.setTextColor(Color.parseColor("#FFFFFF"));
                button2.setBackgroundResource(R.drawable.dialog_button02);
                button42.setTextColor(Color.parseColor("#358AFF"));
                button42.setBackgroundResource(R.drawable.dialog_button00);
                button43.setTextColor(Color.parseColor("#358AFF"));
                button43.setBackgroundResource(R.drawable.dialog_button00);
                button44.setTextColor(Color.parseColor("#358AFF"));
                button44.setBackgroundResource(R.drawable.dialog_button00);
                // 14400000 ms is 4 × 60 × 60 × 1000. If BGDTime_long is 1000000000000, rows from
                // 999985600000 up to that time qualify.
                String upbgtimelast = Long.toString(BGDTime_long - 14400000);//4小时的毫秒数
                List<Entry> entries = new ArrayList<Entry>();
                List<String> months = new ArrayList<String>();

                // Selects only the current wear's rows for the current user that are not marked
                // ThrowAway, ordered by ID so the x positions follow insertion order.
                Cursor cursor_record = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose,XMarker,BGDTime"},
                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=? and ThrowAway=? ",
                        new String[]{NowWearSign_String, CurrentUser_String, upbgtimelast, BGDTime_String,"0"},
                        null, null, "ID",null);
                // Entries get consecutive x values 0, 1, 2 and so on. This lets
                // IndexAxisValueFormatter label position i with the i-th XMarker in months.
                int chart_table_int = 0;
                if (cursor_record.getCount() != 0) {
                    while (cursor_record.moveToNext()) {
                        String BloodBlucose_record = cursor_record.getString(cursor_record.getColumnIndexOrThrow("BloodBlucose"));
                        String XMarker_record = cursor_record.getString(cursor_record.getColumnIndexOrThrow("XMarker"));
                        String BGDTime_record = cursor_record.getString(cursor_record.getColumnIndexOrThrow("BGDTime"));
                        // Converts tenths to display units and rounds to one decimal through the
                        // formatter, so a stored "123" plots at 12.3.
                        double mysblood_int = Double.parseDouble(BloodBlucose_record) / 10;
                        DecimalFormat decimalFormat = new DecimalFormat(".0");
                        String glucoseText = decimalFormat.format(mysblood_int);
                        float glucoseValue = Float.parseFloat(glucoseText);//血糖数据

                        long readingTime = Long.parseLong(BGDTime_record);
                        String readingTimeText = sf3.format(readingTime);

                        // The formatted reading time is stored as the entry's data, next to the
                        // glucose value.
                        entries.add(new Entry(chart_table_int,
                                glucoseValue, readingTimeText));
                        months.add(XMarker_record);
                        chart_table_int++;
                    }
                    cursor_record.close();
                }else{
                    cursor_record.close();
                    // An empty window still gets one point, at y 5 with label 00:00, so the data
                    // set is never left without values.
                    entries.add(new Entry(0, 5, "01-01 00:00"));
                    months.add("00:00");
                }
                // Replaces the values inside the existing data set instead of building new
                // LineData. This keeps the styling, axes and limit lines that onCreate set.
                List<ILineDataSet> sets = mLineChart.getLineData().getDataSets();
                if (sets != null) {
                    if (sets.size() > 0) {
                        for (ILineDataSet set : sets) {
                            LineDataSet ds = (LineDataSet) set;
                            ds.setValues(entries);
                        }
                        mLineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(months));//让x轴显示为包含日期的
                        // Resets the Y maximum to SoftwareStyle so the axis range stays the same
                        // after the data change.
                        mLineChart.getAxisLeft().setAxisMaximum(SoftwareStyle);
                    }
                }
                mLineChart.setDrawCross(upbgtimelast,BGDTime_String,true,New_Interface_wait.this);
                // Scrolls to the last entry so the newest reading is in view.
                mLineChart.moveViewToX(dataSet.getEntryCount() - 1);
                mLineChart.invalidate();
            }
        });

        button42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart_table=12;
                button42.setTextColor(Color.parseColor("#FFFFFF"));
                button42.setBackgroundResource(R.drawable.dialog_button02);
                button2.setTextColor(Color.parseColor("#358AFF"));
                button2.setBackgroundResource(R.drawable.dialog_button00);
                button43.setTextColor(Color.parseColor("#358AFF"));
                button43.setBackgroundResource(R.drawable.dialog_button00);
                button44.setTextColor(Color.parseColor("#358AFF"));
                button44.setBackgroundResource(R.drawable.dialog_button00);
                // 43200000 ms is 12 × 60 × 60 × 1000. The rest of the handler repeats the 4-hour
                // version with this longer window.
                String upbgtimelast = Long.toString(BGDTime_long - 43200000);//12小时的毫秒数
                List<Entry> entries = new ArrayList<Entry>();
                List<String> months = new ArrayList<String>();

                Cursor cursor_record = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose,XMarker,BGDTime"},
                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=? and ThrowAway=? ",
                        new String[]{NowWearSign_String, CurrentUser_String, upbgtimelast, BGDTime_String,"0"},
                        null, null, "ID",null);
                int chart_table_int = 0;
                if (cursor_record.getCount() != 0) {
                    while (cursor_record.moveToNext()) {
                        String BloodBlucose_record = cursor_record.getString(cursor_record.getColumnIndexOrThrow("BloodBlucose"));
                        String XMarker_record = cursor_record.getString(cursor_record.getColumnIndexOrThrow("XMarker"));
                        String BGDTime_record = cursor_record.getString(cursor_record.getColumnIndexOrThrow("BGDTime"));
                        double mysblood_int = Double.parseDouble(BloodBlucose_record) / 10;
                        DecimalFormat decimalFormat = new DecimalFormat(".0");
                        String glucoseText = decimalFormat.format(mysblood_int);
                        float glucoseValue = Float.parseFloat(glucoseText);//血糖数据

                        long readingTime = Long.parseLong(BGDTime_record);
                        String readingTimeText = sf3.format(readingTime);

                        entries.add(new Entry(chart_table_int,
                                glucoseValue, readingTimeText));
                        months.add(XMarker_record);
                        chart_table_int++;
                    }
                    cursor_record.close();
                }else{
                    cursor_record.close();
                    entries.add(new Entry(0, 5, "01-01 00:00"));
                    months.add("00:00");
                }
                List<ILineDataSet> sets = mLineChart.getLineData().getDataSets();
                if (sets != null) {
                    if (sets.size() > 0) {
                        for (ILineDataSet set : sets) {
                            LineDataSet ds = (LineDataSet) set;
                            ds.setValues(entries);
                        }
                        mLineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(months));//让x轴显示为包含日期的
                        mLineChart.getAxisLeft().setAxisMaximum(SoftwareStyle);
                    }
                }
                mLineChart.setDrawCross(upbgtimelast,BGDTime_String,true,New_Interface_wait.this);
                mLineChart.moveViewToX(dataSet.getEntryCount() - 1);
                mLineChart.invalidate();
            }
        });

        button43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chart_table=24;
                button43.setTextColor(Color.parseColor("#FFFFFF"));
                button43.setBackgroundResource(R.drawable.dialog_button02);
                button42.setTextColor(Color.parseColor("#358AFF"));
                button42.setBackgroundResource(R.drawable.dialog_button00);
                button2.setTextColor(Color.parseColor("#358AFF"));
                button2.setBackgroundResource(R.drawable.dialog_button00);
                button44.setTextColor(Color.parseColor("#358AFF"));
                button44.setBackgroundResource(R.drawable.dialog_button00);
                // 86400000 ms is 24 × 60 × 60 × 1000. The rest of the handler repeats the 4-hour
                // version with this longer window.
                String upbgtimelast = Long.toString(BGDTime_long - 86400000);//24小时的毫秒数
                List<Entry> entries = new ArrayList<Entry>();
                List<String> months = new ArrayList<String>();

                Cursor cursor_record = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose,XMarker,BGDTime"},
                        "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=? and ThrowAway=? ",
                        new String[]{NowWearSign_String, CurrentUser_String, upbgtimelast, BGDTime_String,"0"},
                        null, null, "ID",null);
                int chart_table_int = 0;
                if (cursor_record.getCount() != 0) {
                    while (cursor_record.moveToNext()) {
                        String BloodBlucose_record = cursor_record.getString(cursor_record.getColumnIndexOrThrow("BloodBlucose"));
                        String XMarker_record = cursor_record.getString(cursor_record.getColumnIndexOrThrow("XMarker"));
                        String BGDTime_record = cursor_record.getString(cursor_record.getColumnIndexOrThrow("BGDTime"));
                        double mysblood_int = Double.parseDouble(BloodBlucose_record) / 10;
                        DecimalFormat decimalFormat = new DecimalFormat(".0");
                        String glucoseText = decimalFormat.format(mysblood_int);
                        float glucoseValue = Float.parseFloat(glucoseText);//血糖数据

                        long readingTime = Long.parseLong(BGDTime_record);
                        String readingTimeText = sf3.format(readingTime);

                        entries.add(new Entry(chart_table_int,
                                glucoseValue, readingTimeText));
                        months.add(XMarker_record);
                        chart_table_int++;
                    }
                    cursor_record.close();
                }else{
                    cursor_record.close();
                    entries.add(new Entry(0, 5, "01-01 00:00"));
                    months.add("00:00");
                }
                List<ILineDataSet> sets = mLineChart.getLineData().getDataSets();
                if (sets != null) {
                    if (sets.size() > 0) {
                        for (ILineDataSet set : sets) {
                            LineDataSet ds = (LineDataSet) set;
                            ds.setValues(entries);
                        }
                        mLineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(months));//让x轴显示为包含日期的
                        mLineChart.getAxisLeft().setAxisMaximum(SoftwareStyle);
                    }
                }
                mLineChart.setDrawCross(upbgtimelast,BGDTime_String,true,New_Interface_wait.this);
                mLineChart.moveViewToX(dataSet.getEntryCount() - 1);
                mLineChart.invalidate();
            }
        });

        // Does not redraw here. It highlights the button, stops polling and opens
        // Interface_main_Fullscreen, passing the newest reading time as BGDTime_tosend and a
        // bundle marked "G002".
        button44.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                button44.setTextColor(Color.parseColor("#FFFFFF"));
                button44.setBackgroundResource(R.drawable.dialog_button02);
                button42.setTextColor(Color.parseColor("#358AFF"));
                button42.setBackgroundResource(R.drawable.dialog_button00);
                button43.setTextColor(Color.parseColor("#358AFF"));
                button43.setBackgroundResource(R.drawable.dialog_button00);
                button2.setTextColor(Color.parseColor("#358AFF"));
                button2.setBackgroundResource(R.drawable.dialog_button00);

                GameThread2.interrupt();
                Intent intent = new Intent(New_Interface_wait.this, Interface_main_Fullscreen.class);
                intent.putExtra("BGDTime_tosend", BGDTime_String);
                Bundle bundle = new Bundle();
                intent.putExtra("bundle", bundle);
                bundle.putString("mark", "G002");
                startActivity(intent);
                finish();
            }
        });

        // mBluetoothAdapter stays null when the system returns no BluetoothManager. The permission
        // branches below check for that before scanning.
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if(mBluetoothManager!=null){
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }

        // Reads the single settings row with ID 1. moveToFirst is not checked, so the row must
        // exist. The columns parsed with parseInt below must hold integer text, or onCreate
        // throws.
        Cursor cursor_test=db.query("SystemInformation",new String[]{"ID,SignIn,Wear,CurrentUser,Token,Language,Polarization,NowReference2,NowReference,WearUpData,NowWearSign,Battery,IdentNumber,BgUpLimit,BgLowerLimit,Mac,BgUnit,SensorBatchNumber,Language,snapshotId,SuperPower,SoftwareStyle"},"ID=?",new String[]{"1"},null,null,null);
        cursor_test.moveToFirst();
        String SignIn_test=cursor_test.getString(cursor_test.getColumnIndexOrThrow("SignIn"));
        String Wear_test=cursor_test.getString(cursor_test.getColumnIndexOrThrow("Wear"));
        CurrentUser_String=cursor_test.getString(cursor_test.getColumnIndexOrThrow("CurrentUser"));
        Token_now=cursor_test.getString(cursor_test.getColumnIndexOrThrow("Token"));
        String Polarization_test=cursor_test.getString(cursor_test.getColumnIndexOrThrow("Polarization"));
        String NowReference_test2=cursor_test.getString(cursor_test.getColumnIndexOrThrow("NowReference2"));
        String NowReference_test=cursor_test.getString(cursor_test.getColumnIndexOrThrow("NowReference"));
        WearUpData_string=cursor_test.getString(cursor_test.getColumnIndexOrThrow("WearUpData"));
        NowWearSign_String=cursor_test.getString(cursor_test.getColumnIndexOrThrow("NowWearSign"));
        Battery_String=cursor_test.getString(cursor_test.getColumnIndexOrThrow("Battery"));
        IdentNumber_str=cursor_test.getString(cursor_test.getColumnIndexOrThrow("IdentNumber"));
        BgUpLimit_String=cursor_test.getString(cursor_test.getColumnIndexOrThrow("BgUpLimit"));
        BgLowerLimit_String=cursor_test.getString(cursor_test.getColumnIndexOrThrow("BgLowerLimit"));
        Mac_String=cursor_test.getString(cursor_test.getColumnIndexOrThrow("Mac"));
        BgUnit=cursor_test.getString(cursor_test.getColumnIndexOrThrow("BgUnit"));
        SensorBatchNumber=cursor_test.getString(cursor_test.getColumnIndexOrThrow("SensorBatchNumber"));
        Language_now=cursor_test.getString(cursor_test.getColumnIndexOrThrow("Language"));
        snapshotId_sys=cursor_test.getString(cursor_test.getColumnIndexOrThrow("snapshotId"));
        SuperPower_str=cursor_test.getString(cursor_test.getColumnIndexOrThrow("SuperPower"));
        SoftwareStyle_str=cursor_test.getString(cursor_test.getColumnIndexOrThrow("SoftwareStyle"));

        SignIn = Integer.parseInt(SignIn_test);
        Wear = Integer.parseInt(Wear_test);
        Polarization = Integer.parseInt(Polarization_test);
        NowReference2 = Integer.parseInt(NowReference_test2);
        NowReference = Integer.parseInt(NowReference_test);
        WearUpData = Integer.parseInt(WearUpData_string);
        SuperPower = Integer.parseInt(SuperPower_str);
        BgUpLimit = Integer.parseInt(BgUpLimit_String);
        BgLowerLimit = Integer.parseInt(BgLowerLimit_String);
        // Maps a stored SuperPower of 0 or 1 to 15 days and keeps any other value. For example, 0
        // becomes 15, giving 15 × 480 = 7200 packets.
        if(SuperPower==0){
            SuperPower=15;
        }else if(SuperPower==1){
            SuperPower=15;
        }

        // Drops the first four characters, so "ABCD1234" gives "1234". The stored value must be at
        // least four characters long.
        IdentNumber = IdentNumber_str.substring(4,IdentNumber_str.length());
        // Joins the six two-character groups of a colon-separated address, so "12:34:56:78:9A:BC"
        // becomes "123456789ABC". The stored Mac must be at least 17 characters long.
        Mac_str = Mac_String.substring(0,2)+Mac_String.substring(3,5)+Mac_String.substring(6,8)+Mac_String.substring(9,11)+Mac_String.substring(12,14)+Mac_String.substring(15,17);
        // A null or empty SoftwareStyle column falls back to 20 for the Y-axis maximum.
        if(SoftwareStyle_str !=null && !SoftwareStyle_str.equals("")){
            SoftwareStyle = Float.parseFloat(SoftwareStyle_str);
        }else{
            SoftwareStyle_str = "20";
            SoftwareStyle = Float.parseFloat(SoftwareStyle_str);
        }
        cursor_test.close();

        // Four nested flags decide the screen. Only SignIn, Wear, Polarization and NowReference2
        // all equal to 1 reach the monitoring branch; each flag that fails sends the user to a
        // different activity in the matching else branch.
        if(SignIn==1){
            if(Wear==1){
                if(Polarization==1){
                    if(NowReference2==1){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // API 23 to 30 needs coarse location for scanning, and API 31 and
                            // later needs BLUETOOTH_SCAN. Below API 23 there is no runtime check,
                            // and the scan starts as soon as Bluetooth is on.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                                // Without location permission, a toast reports a missing or
                                // switched-off adapter. Otherwise the request is handed to a
                                // Permission helper, and a grant is handled later in
                                // onRequestPermissionsResult.
                                if (ContextCompat.checkSelfPermission(New_Interface_wait.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {//permission.ACCESS_COARSE_LOCATION 定位权限
                                    if (mBluetoothAdapter == null) { // 当前设备不支持蓝牙功能
                                        Toast.makeText(New_Interface_wait.this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
                                    }//当前版本 >= Android 6.0
                                    else if (!mBluetoothAdapter.isEnabled()) { //当前设备如果支持蓝牙功能，需要开启使用
                                        Toast.makeText(New_Interface_wait.this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                                    }
                                    else {
                                        Permission permission = new Permission();//添加定位权限
                                        // The helper method is chosen by API level: up to 28, 29
                                        // to 30, or 31 and later.
                                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {//类名.长量名 获取版本
                                            permission.checkPermissions_28(New_Interface_wait.this);
                                        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                                            permission.checkPermissions_2930(New_Interface_wait.this);
                                        } else {
                                            permission.checkPermissions_31(New_Interface_wait.this);
                                        }
                                    }
                                } else { //已经有 定位权限
                                    if (mBluetoothAdapter == null) {
                                        Toast.makeText(New_Interface_wait.this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
                                    } else if (!mBluetoothAdapter.isEnabled()) {
                                        Toast.makeText(New_Interface_wait.this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                                    } else {
                                        scanDevice();
                                    }
                                }
                            } else {
                                // On API 31 and later, a missing BLUETOOTH_SCAN permission leads
                                // to the API 31 permission request instead of a scan.
                                if (ContextCompat.checkSelfPermission(New_Interface_wait.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {//permission.BLUETOOTH_SCAN 扫描权限
                                    if (mBluetoothAdapter == null) { // 当前设备不支持蓝牙功能
                                        Toast.makeText(New_Interface_wait.this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
                                    }//当前版本 >= Android 12
                                    else if (!mBluetoothAdapter.isEnabled()) { //当前设备如果支持蓝牙功能，需要开启使用
                                        Toast.makeText(New_Interface_wait.this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                                    } else {
                                        Permission permission = new Permission();
                                        permission.checkPermissions_31(New_Interface_wait.this);
                                    }
                                }else{ //已经有 扫描权限
                                    if (!mBluetoothAdapter.isEnabled()) {
                                        Toast.makeText(New_Interface_wait.this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                                    } else {
                                        scanDevice();
                                    }
                                }
                            }
                        }else{
                            if (!mBluetoothAdapter.isEnabled()) {
                                Toast.makeText(New_Interface_wait.this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                            } else {
                                scanDevice();
                            }
                        }
                        // The status shows 正在连接 in orange until refresh finds a recent reading or
                        // the receiver reports an error code.
                        textView643.setText("正在连接");
                        textView643.setTextColor(Color.parseColor("#F76421"));
                        imageView168.setImageResource(R.drawable.tools_instrument5);
                        imageView167.setImageResource(R.drawable.new_tools_yellowpoint);

                        // The handler must exist before the thread starts, because the thread's
                        // first action is handler.obtainMessage.
                        handler = new MyHandler(this);
                        GameThread2 = new ThreadInterrupt2();
                        GameThread2.start();

                        //初始化广播
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(ACTION_UPDATEUI);
                        WaitbroadcastReceiver = new UpdateUIBroadcastReceiver();
                        //注册
                        registerReceiver(WaitbroadcastReceiver,intentFilter);

                        //后台服务也需要随着开启
                        if(isServiceRunning(this,MyService.class.getName())){
                            Intent intentservice0 = new Intent(getApplicationContext(), MyService.class);
                            Intent intentservice2 = new Intent(getApplicationContext(), MyService2.class);
                            Intent intentservice3 = new Intent(getApplicationContext(), MyService3.class);
                            Intent intentservice31 = new Intent(getApplicationContext(), MyService3.class);
                            try {
                                stopService(intentservice0);
                                stopService(intentservice2);
                                stopService(intentservice3);
                                startService(intentservice31);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }else{
                            if(isServiceRunning(this,MyService2.class.getName()) || isServiceRunning(this,MyService3.class.getName())){
                                // 已有服务在运行，无需再启动
                            }else{
                                Intent intentservice3 = new Intent(getApplicationContext(), MyService3.class);
                                try {
                                    startService(intentservice3);
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        internat_CurrentUser = CurrentUser_String;
                        // A number beginning with "+" has its first "-" removed, so "+44-7000"
                        // becomes "+447000". Such a number must contain "-".
                        if(internat_CurrentUser.substring(0,1).equals("+")){
                            int index = CurrentUser_String.indexOf("-");
                            String sqq1 = CurrentUser_String.substring(0, index);
                            String sqq2 = CurrentUser_String.substring(index+1,CurrentUser_String.length());
                            internat_CurrentUser = sqq1+sqq2;//国际站用户手机做处理
                        }
                        // A CurrentUser of "0" skips the profile lookup, so the avatar and
                        // greeting views keep their layout defaults.
                        if(CurrentUser_String.equals("0")){
                        }else{
                            // Looks up avatar and nickname by phone. A matching UserInformation
                            // row must exist because moveToFirst is not checked.
                            Cursor UserInformation = db.query("UserInformation", new String[]{"ID,CurrentUseravatar,NickName"}, "Phone=?", new String[]{ CurrentUser_String }, null, null, null);
                            UserInformation.moveToFirst();
                            CurrentUseravatar = UserInformation.getString(UserInformation.getColumnIndexOrThrow("CurrentUseravatar"));
                            NickName = UserInformation.getString(UserInformation.getColumnIndexOrThrow("NickName"));
                            UserInformation.close();

                            if(CurrentUseravatar !=null){
                                // The stored avatar path is appended to Submint_Url.now_url to
                                // form the image address.
                                imageView161.setImageURL(Submint_Url.now_url + CurrentUseravatar);
                            }

                            if(NickName !=null){
                                textView638.setText("Hi~ "+NickName+" "+welcome);
                            }else{
                                textView638.setText("Hi~ 昵称 "+welcome);
                            }
                        }
                        // Takes the newest row of this wear and user by ID. With no rows, the
                        // field defaults of "0" stay in place.
                        Cursor cursor_record = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose,ReviseCurrentVIX,BGDTime,RecordingTime,BgPacketNum"},
                                "WearSign=? and WearUser=?", new String[]{NowWearSign_String, CurrentUser_String},null, null,"ID desc",null);
                        cursor_record.moveToFirst();
                        if (cursor_record.getCount() == 0) {
                        }else{
                            BloodBlucose_String=cursor_record.getString(cursor_record.getColumnIndexOrThrow("BloodBlucose"));
                            ReviseCurrentVIX_String=cursor_record.getString(cursor_record.getColumnIndexOrThrow("ReviseCurrentVIX"));
                            BGDTime_String=cursor_record.getString(cursor_record.getColumnIndexOrThrow("BGDTime"));
                            RecordingTime_String=cursor_record.getString(cursor_record.getColumnIndexOrThrow("RecordingTime"));
                            BgPacketNum_String=cursor_record.getString(cursor_record.getColumnIndexOrThrow("BgPacketNum"));
                        }
                        cursor_record.close();
                        // A null packet number counts as 0.
                        BgPacketNumLast_int=Integer.parseInt(BgPacketNum_String==null?"0":BgPacketNum_String);
                        BGDTime_long=Long.parseLong(BGDTime_String);
                        sf = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
                        nowdatetime_long = sf.format(BGDTime_long);
                        // The reading time is shown only when NowReference is 1. Otherwise the
                        // label reads 数据等待中.
                        if(NowReference==1){
                            textView639.setText(nowdatetime_long+" 血糖值");
                        }else{
                            textView639.setText("数据等待中");
                        }

                        BloodBlucose_int = Double.parseDouble(BloodBlucose_String);
                        BloodBlucose_double = BloodBlucose_int/10;

                        // Clamps the displayed text, not the value used for colours: a raw value
                        // of 17 or less shows "1.7", 400 or more shows "40", and anything else is
                        // divided by 10, so 86 shows "8.6".
                        if(BloodBlucose_int<=17){
                            BloodBlucose_format_str = "1.7";
                        }else if(BloodBlucose_int>=400){
                            BloodBlucose_format_str = "40";
                        }else{
                            BloodBlucose_format_str = decimalFormat.format(BloodBlucose_double);//小数变正常
                        }
                        if(NowReference==1){
                            textView640.setText(BloodBlucose_format_str);
                            // Colours compare raw tenths with the raw limits. With a lower limit
                            // of 39, a reading of 39 is red, and with an upper limit of 100, a
                            // reading of 100 is orange.
                            if(BloodBlucose_int<=BgLowerLimit){
                                textView640.setTextColor(Color.parseColor("#F85B5B"));
                            }else if(BloodBlucose_int>=BgUpLimit){
                                textView640.setTextColor(Color.parseColor("#FF923E"));
                            }else{
                                textView640.setTextColor(Color.parseColor("#358AFF"));
                            }
                        }else{
                            textView640.setText("-.-");
                            textView642.setText("等待");
                        }

                        ReviseCurrentVIX=Float.parseFloat(ReviseCurrentVIX_String);

                        // Chooses the trend icon from ReviseCurrentVIX bands. 0.9 or less is low,
                        // up to 0.96 is slightly low, 0.96 to 1.05 is normal, above 1.05 and below
                        // 1.1 is slightly high, and 1.1 or more is high. For example, 1.0 gives
                        // the normal icon.
                        if(ReviseCurrentVIX<=0.9){
                            imageView166.setImageResource(R.drawable.tools_qs_low);
                        }
                        else if(ReviseCurrentVIX<0.96){
                            imageView166.setImageResource(R.drawable.tools_qs_low0);
                        }
                        else if((ReviseCurrentVIX>=0.96) & (ReviseCurrentVIX<=1.05)){
                            imageView166.setImageResource(R.drawable.tools_qs_normal);
                        }
                        else if((ReviseCurrentVIX>1.05) & (ReviseCurrentVIX<1.1)){
                            imageView166.setImageResource(R.drawable.tools_qs_height0);
                        }
                        else{
                            imageView166.setImageResource(R.drawable.tools_qs_height);
                        }
                        textView641.setText(BgUnit);

                        // BloodBlucose must be integer text here because parseInt is used. A value
                        // of 0 or less shows 等待, and the other values use the same inclusive
                        // limits as the text colour.
                        BloodBlucose_db = Integer.parseInt(BloodBlucose_String);//数据达标部分
                        if(BloodBlucose_db<=0){
                            textView642.setText("等待");
                            textView642_bg.setBackgroundResource(R.drawable.new_interface_background1_wait);
                        }else {
                            if(BloodBlucose_db<=BgLowerLimit){
                                textView642.setText("偏低");
                                textView642_bg.setBackgroundResource(R.drawable.new_interface_background1_low);
                            }else if(BloodBlucose_db>=BgUpLimit){
                                textView642.setText("偏高");
                                textView642_bg.setBackgroundResource(R.drawable.new_interface_background1_up);
                            }else{
                                textView642.setText("达标");
                                textView642_bg.setBackgroundResource(R.drawable.new_interface_background1);
                            }
                        }

                        textView644.setText("发射器号："+IdentNumber);
                        // A missing batch number is shown as 暂无.
                        if(SensorBatchNumber==null){
                            SensorBatchNumber="暂无";
                        }
                        textView660.setText("唯一码："+SensorBatchNumber);

                        Battery_int = Integer.parseInt(Battery_String);
                        textView710.setText("设备电量"+Battery_int+"%");
                        // Battery icon bands are up to 10, up to 30, up to 60, up to 95 and above
                        // 95. For example, 45 gives the 60 icon and 96 gives the full icon.
                        if(Battery_int<=10){imageView129.setImageResource(R.drawable.tools_maintop_dl10);}
                        else if(Battery_int<=30){imageView129.setImageResource(R.drawable.tools_maintop_dl30);}
                        else if(Battery_int<=60){imageView129.setImageResource(R.drawable.tools_maintop_dl60);}
                        else if(Battery_int<=95){imageView129.setImageResource(R.drawable.tools_maintop_dl90);}
                        else{imageView129.setImageResource(R.drawable.tools_maintop_dl100);}

                        //滑动刻度寿命显示部分
                        double jdsitem = SuperPower*480;//总包数，天数*每天480包
                        // With SuperPower 15 the total is 7200. At packet 5000, 2200 / 480 ≈ 4.58
                        // is shown as "4天". At packet 7000, 200 / 480 ≈ 0.42 days × 24 ≈ 10.0,
                        // shown in red as "10小时". Values are cut, not rounded.
                        double remainingDays = (jdsitem-BgPacketNumLast_int)/480.0;//剩余天数，剩余包数/每天480包
                        if(remainingDays>=1){
                            textView709.setText( (int)remainingDays +"天");
                        }else{
                            remainingDays = (remainingDays*24);//换算为小时数
                            textView709.setText( (int)remainingDays +"小时");
                            textView709.setTextColor(Color.parseColor("#F85B5B"));//红色字体
                        }

                        //底下说明是实时血糖达标值
                        uptobgupper_double = Double.parseDouble(BgUpLimit_String);
                        uptolower_double = Double.parseDouble(BgLowerLimit_String);

                        // Limits are turned into display units, so limits of 39 and 100 show as
                        // 达标范围：3.9 - 10.0 followed by the unit.
                        uptobgupper_double10 = uptobgupper_double/10;
                        uptolower_double10 = uptolower_double/10;
                        uptobgupper_double_format_str = decimalFormat.format(uptobgupper_double10);
                        uptolower_double_format_str = decimalFormat.format(uptolower_double10);
                        textView648.setText("达标范围："+uptolower_double_format_str+" - "+uptobgupper_double_format_str+BgUnit);

                        //获得最新一次血糖矫正值
                        String ReferenceString = "0";
                        // Takes the calibration with the latest UpDataTime for this wear and user.
                        // With none, ReferenceString stays "0".
                        Cursor cursor_Reference = db.query("ReforenceRecord", new String[]{"ID,Reference"},
                                "WearSign=? and WearUser=?", new String[]{NowWearSign_String, CurrentUser_String}, null, null, "UpDataTime desc", null);
                        if(cursor_Reference.moveToFirst()){
                            //能查询到数据执行下面代码
                            ReferenceString = cursor_Reference.getString(cursor_Reference.getColumnIndexOrThrow("Reference"));
                        }
                        cursor_Reference.close();
                        float ReferenceFliat_Reference = Float.parseFloat(ReferenceString)/10;
                        // Only a value above 1 after dividing by 10 is shown. A stored 65 shows
                        // "6.5", while 10 or less shows "0".
                        if(ReferenceFliat_Reference>1){ReferenceString = decimalFormat.format(ReferenceFliat_Reference);}
                        else{ReferenceString = "0";}
                        textView654.setText(ReferenceString);
                        textView653.setText(BgUnit);

                        // Limit lines are placed in display units to match the plotted values.
                        float upbgmg_limit = Float.parseFloat(BgUpLimit_String)/10;//上限
                        float downbgmg_limit = Float.parseFloat(BgLowerLimit_String)/10;//下限

                        // The first chart uses the same 4-hour window as button2, which is why
                        // chart_table starts at 4.
                        String upbgtimelast = Long.toString(BGDTime_long - 14400000);//4小时的毫秒数
                        List<Entry> entries = new ArrayList<Entry>();
                        List<String> months = new ArrayList<String>();

                        Cursor cursor_record0 = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose,XMarker,BGDTime"},
                                "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=? and ThrowAway=? ",
                                new String[]{NowWearSign_String, CurrentUser_String, upbgtimelast, BGDTime_String,"0"},
                                null, null, "ID",null);
                        if (cursor_record0.getCount() != 0) {
                            int chart_table_int = 0;
                            while (cursor_record0.moveToNext()) {
                                String BloodBlucose_record = cursor_record0.getString(cursor_record0.getColumnIndexOrThrow("BloodBlucose"));
                                String XMarker_record = cursor_record0.getString(cursor_record0.getColumnIndexOrThrow("XMarker"));
                                String BGDTime_record = cursor_record0.getString(cursor_record0.getColumnIndexOrThrow("BGDTime"));
                                double mysblood_int = Double.parseDouble(BloodBlucose_record) / 10;
                                String glucoseText = decimalFormat.format(mysblood_int);
                                float glucoseValue = Float.parseFloat(glucoseText);//血糖数据

                                long readingTime = Long.parseLong(BGDTime_record);
                                String readingTimeText = sf3.format(readingTime);

                                entries.add(new Entry(chart_table_int,
                                        glucoseValue, readingTimeText));
                                months.add(XMarker_record);
                                chart_table_int++;
                            }
                            cursor_record0.close();
                            // Both branches create dataSet, so the styling below always has a set
                            // to work on, even with the placeholder point.
                            dataSet = new LineDataSet(entries, "");
                            dataSet.setDrawCircles(false);//不显示点
                        }else{
                            cursor_record0.close();
                            entries.add(new Entry(0, 5, "01-01 00:00"));
                            months.add("00:00");
                            dataSet = new LineDataSet(entries, "");
                            dataSet.setDrawCircles(false);//不显示点
                        }

                        dataSet.setDrawCircles(false);//不显示点
                        dataSet.setDrawCircleHole(true);//点显示为空心
                        dataSet.setColor(Color.parseColor("#FF358AFF"));//线颜色
                        dataSet.setCircleColor(Color.parseColor("#FF00B1EC"));//点颜色
                        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);//平滑
                        dataSet.setLineWidth(1.5f);//线宽
                        //线点部分结束
                        //网格说明
                        mLineChart.setScaleEnabled(true);//启用或禁用缩放 X轴和Y轴
                        mLineChart.setScaleXEnabled(true);//启用或禁用 X轴缩放
                        mLineChart.setScaleYEnabled(false);//启用或禁用 Y轴缩放
                        mLineChart.setDoubleTapToZoomEnabled(false);//禁用双击

                        //重置图表的缩放矩阵
                        Matrix mMatrix = new Matrix();//m 矩阵
                        mMatrix.postScale(1f, 1f);//scale 尺寸
                        mLineChart.getViewPortHandler().refresh(mMatrix, mLineChart,false);
                        //网格说明
                        YAxis rightAxis = mLineChart.getAxisRight();//右侧不显示
                        YAxis leftAxis = mLineChart.getAxisLeft();//y轴数据
                        rightAxis.setEnabled(false);//隐藏右侧Y轴
                        leftAxis.setEnabled(true);
                        // The Y axis is fixed from 0 to SoftwareStyle, with labels at least 5
                        // apart.
                        leftAxis.setAxisMaximum(SoftwareStyle);//设置Y轴最大值
                        leftAxis.setAxisMinimum(0f);//设置Y轴最小值
                        leftAxis.setGranularity(5f);//刻度最小间隔5
                        leftAxis.setLabelCount(9,false);//标签数9,不强制
                        leftAxis.setTextColor(Color.parseColor("#999999"));//Y轴字体颜色
                        leftAxis.setTextSize(3f);//字体大小
                        leftAxis.setDrawGridLines(true);//图标内横网格线（虚线显示）
                        leftAxis.setGridLineWidth(0.5f);//网格线宽
                        leftAxis.setGridColor(Color.parseColor("#CCCCCC"));//网格线颜色
                        leftAxis.enableGridDashedLine(10f,10f,0f);
                        //网格说明结束
                        leftAxis.setAxisLineColor(Color.WHITE);//隐藏y轴侧线

                        //上限线
                        LimitLine us_llBg_UpValue = new LimitLine(upbgmg_limit,"上限");//设置上限线
                        us_llBg_UpValue.setLineWidth(0.5f);
                        us_llBg_UpValue.setTextSize(12f);
                        us_llBg_UpValue.setLineColor(-423113);//线颜色
                        us_llBg_UpValue.setTextColor(-423113);//字体和上面一样
                        us_llBg_UpValue.disableDashedLine();//禁用虚线
                        leftAxis.setDrawLimitLinesBehindData(false);//限制线显示在曲线前面
                        leftAxis.addLimitLine(us_llBg_UpValue);//绘制上限线
                        //上限end

                        mLineChart.invalidate();

                        //下限线
                        LimitLine us_llbg_LowerValue = new LimitLine(downbgmg_limit,"下限");//设置下限线
                        us_llbg_LowerValue.setLineWidth(0.5f);//线宽
                        us_llbg_LowerValue.setTextSize(12f);//字体
                        us_llbg_LowerValue.setYOffset(-12f);//偏移
                        us_llbg_LowerValue.setLineColor(Color.RED);//线颜色
                        us_llbg_LowerValue.setTextColor(Color.RED);//字体和上面一样
                        us_llbg_LowerValue.disableDashedLine();//禁用虚线
                        leftAxis.setDrawLimitLinesBehindData(false);//限制线显示在曲线前面
                        leftAxis.addLimitLine(us_llbg_LowerValue);//绘制下限线
                        mLineChart.invalidate();//刷新
                        //下限end

                        XAxis Xaxis = mLineChart.getXAxis();//配置X轴
                        Xaxis.setTextColor(Color.parseColor("#000000"));//x轴字体颜色
                        Xaxis.setTextSize(4f);//x轴字体大小
                        Xaxis.setAxisMinimum(0f);//x轴最小值0！！
                        Xaxis.setDrawAxisLine(true);//是否绘制轴线
                        Xaxis.setDrawGridLines(false);//设置x轴上每个点对应的线(竖线样式)
                        Xaxis.setDrawLabels(true);//绘制标签  指x轴上的对应数值 默认true
                        Xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴位置
                        // Granularity 2 lets the axis label only every second index, so at most
                        // half of the XMarker labels appear.
                        Xaxis.setGranularity(2f);// 设置重复间距(show lables :  1=3点显示一个点数字．)显示label,而不是所有
                        Xaxis.setAxisLineColor(Color.WHITE);//隐藏x轴线
                        // Labels come from months by entry index, so months must line up
                        // one-to-one with the entries.
                        Xaxis.setValueFormatter(new IndexAxisValueFormatter(months));//让x轴显示为包含日期的
                        //x轴坐标标点end

                        Legend l = mLineChart.getLegend();
                        l.setForm(Legend.LegendForm.NONE);//去掉图例前方的线样式 已设置结束
                        l.setTextColor(Color.BLACK);//图例颜色 图例是指最右侧的图表名称（是否显示 图例，默认true）（多组图）

                        //选中监听器
                        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                            @Override//值选择后调用。
                            public void onValueSelected(Entry entry, Highlight h) { //数值选择的回调
                                // Markers are created only when the chart reports none, and then
                                // the selected point is highlighted again so its marker shows.
                                if(mLineChart.isMarkerAllNull()){//判断图像是否有marker显示，没有则创建显示
                                    New_Interface_wait.this.createMakerView();
                                    mLineChart.highlightValue(h);
                                }
                            }

                            @Override//没有任何选择时调用。
                            public void onNothingSelected() {}//没有值被选择
                        });
                        //选中监听器end

                        Description description = new Description();// 描述.
                        description.setText(""); //空文本
                        description.setTextColor(Color.parseColor("#999999"));// 字体颜色.
                        mLineChart.setDescription(description);//设置描述文字

                        // The chart wraps dataSet in its LineData, which is how the range buttons
                        // later reach it through getLineData.
                        LineData lineData = new LineData(dataSet);// 添加数据.
                        lineData.setDrawValues(false);//隐藏点数据.
                        mLineChart.setData(lineData);
                        mLineChart.moveViewToX(dataSet.getEntryCount() - 1);//从最后开始显示
                        mLineChart.invalidate();
                        mLineChart.setDrawCross(upbgtimelast,BGDTime_String,true,New_Interface_wait.this);
                        // Markers are attached here at start, not only on the first tap.
                        createMakerView();

                        if(BgPacketNum_String==null){//当共计包数无额外上传包时，显示错误。改为不带包数
                            BgPacketNum_String="0";
                        }
                        // Once the newest packet count reaches the total (for example, 7200 with
                        // SuperPower 15), wear is ended straight from the waiting screen.
                        if(Integer.parseInt(BgPacketNum_String)>=SuperPower*480){
                            autoendwearing();
                        }
                    }else{
                        //功能未知状态，跳转中间页
                        Intent intent = new Intent(getApplicationContext(), Main_interface_before.class);
                        startActivity(intent);
                        finish();
                    }
                }else{
                    Intent intent = new Intent(getApplicationContext(), New_Interface_init.class);
                    startActivity(intent);
                    finish();
                }
            }else{
                Intent intent = new Intent(getApplicationContext(), New_Interface_standby.class);
                startActivity(intent);
                finish();
            }
        }else{
            Intent intent = new Intent(getApplicationContext(), OnekeyOK_Login.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * GameThread2 is assigned only in the monitoring branch of onCreate; onStop checks it for
     * null.
     */
    private Thread GameThread2;
    /**
     * Sends one refresh message, then waits 5 seconds, and repeats until interrupted.
     */
    public class ThreadInterrupt2 extends Thread {//定时刷新
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                Message message = handler.obtainMessage();
                message.arg1 = second_down;
                handler.sendMessage(message);
                try {
                    Thread.sleep(5000); // 线程暂停5秒
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }

    private class MyHandler extends Handler {
        WeakReference<New_Interface_wait> weakReference;
        MyHandler(New_Interface_wait activity) {
            weakReference = new WeakReference<New_Interface_wait>(activity);
        }
        /**
         * Runs on the main thread's looper because the handler is built in onCreate, and it
         * refreshes only for messages whose arg1 is 1.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                refresh();
            }
        }
    }

    /**
     * Checks the newest RecordingTime of the current wear, for any user. If that time is less than
     * 360000 ms (6 minutes) old, the device counts as connected: a toast shows, polling stops and
     * New_Interface_main opens. Otherwise nothing changes.
     */
    public void refresh(){
        long nowtime_long = new Date().getTime();
        Cursor cursor_record = db.query("BloodGlucoseData", new String[]{"ID,RecordingTime"},"WearSign=?", new String[]{NowWearSign_String}, null, null,"ID desc",null);
        cursor_record.moveToFirst();
        String RecordingTime_record = "0";
        if (cursor_record.getCount() == 0) {
            //没有血糖数据，不操作
        }else{
            RecordingTime_record = cursor_record.getString(cursor_record.getColumnIndexOrThrow("RecordingTime"));
        }
        cursor_record.close();

        // With no rows the time is "0", so the check always finds it old. A reading recorded 5
        // minutes ago gives 300000, which is less than 360000, so the screen switches.
        long RecordingTime_SQL = Long.parseLong(RecordingTime_record);
        if(RecordingTime_SQL+360000<nowtime_long){
        }else{
            Toast toast = Toast.makeText(New_Interface_wait.this, "设备已连接！", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            GameThread2.interrupt();
            Intent intent = new Intent(New_Interface_wait.this, New_Interface_main.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 处理权限请求结果
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            // Only a first permission marked as granted starts the scan. A denial or an empty
            // result only shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户授予了定位权限，可以执行相关操作
                scanDevice();
            } else {
                // 用户拒绝了定位权限，需要告知用户该权限对于功能的重要性
                Toast.makeText(this, "没有权限将无法为您提供服务", Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void scanDevice() {
        // The scan reports only devices that advertise this service UUID, and scanCallback handles
        // each result.
        UUID[] serviceUuids = {UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")};
        mBluetoothAdapter.startLeScan(serviceUuids, scanCallback);
        isScaning = true;
        // A new main-thread handler stops the scan 5000 ms after it starts.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isScaning) {
                    mBluetoothAdapter.stopLeScan(scanCallback);
                }
            }
        }, 5000);
    }

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if(status == BluetoothGatt.GATT_SUCCESS){
                if(newState == BluetoothProfile.STATE_CONNECTED){
                    gatt.discoverServices();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);

            initServiceAndChara();//发现服务

            UUID serviceUUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
            UUID charaUUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
            enableNotification(gatt, serviceUUID,charaUUID);
        }

        public boolean enableNotification(BluetoothGatt gatt, UUID serviceUUID, UUID characteristicUUID) {
            BluetoothGattService gattService = gatt.getService(serviceUUID);
            if (gattService == null) {
                return false;
            }
            BluetoothGattCharacteristic gattCharacteristic = findNotifyCharacteristic(gattService, characteristicUUID);
            if (gattCharacteristic == null) {
                return false;
            }
            boolean success = gatt.setCharacteristicNotification(gattCharacteristic, true);

            gatt.readCharacteristic(gattCharacteristic);

            if (success) {
                for (BluetoothGattDescriptor dp : gattCharacteristic.getDescriptors()) {
                    if (dp != null) {
                        if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        } else if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                            dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        }
                        int writeType = gattCharacteristic.getWriteType();
                        gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        gatt.writeDescriptor(dp);
                        gattCharacteristic.setWriteType(writeType);
                    }
                }
            }
            return success;
        }

        private BluetoothGattCharacteristic findNotifyCharacteristic(BluetoothGattService gattService, UUID characteristicUUID) {
            BluetoothGattCharacteristic characteristic = null;
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                int properties = gattCharacteristic.getProperties();
                if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0 && characteristicUUID.equals(gattCharacteristic.getUuid())) {
                    characteristic = gattCharacteristic;
                    break;
                }
            }
            if (characteristic != null) {
                return characteristic;
            }
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                int properties = gattCharacteristic.getProperties();
                if ((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0 && characteristicUUID.equals(gattCharacteristic.getUuid())) {
                    characteristic = gattCharacteristic;
                    break;
                }
            }
            return characteristic;
        }


        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            byte[] data = characteristic.getValue();
            new String(data);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
        }
    };
    private void initServiceAndChara() {
        List<BluetoothGattService> supportedGattServices = mBluetoothGatt.getServices();
        for (BluetoothGattService bluetoothGattService : supportedGattServices) {
            List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : characteristics) {
                int charaProp = gattCharacteristic.getProperties();
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    read_UUID_chara = gattCharacteristic.getUuid();
                    read_UUID_service = bluetoothGattService.getUuid();
                }
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                    write_UUID_chara = gattCharacteristic.getUuid();
                    write_UUID_service = bluetoothGattService.getUuid();
                }
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    write_UUID_chara = gattCharacteristic.getUuid();
                    write_UUID_service = bluetoothGattService.getUuid();
                }
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    notify_UUID_chara = gattCharacteristic.getUuid();
                    notify_UUID_service = bluetoothGattService.getUuid();
                }
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                    indicate_UUID_chara = gattCharacteristic.getUuid();
                    indicate_UUID_service = bluetoothGattService.getUuid();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while monitoring, so the activity only shows a toast and stays open.
        Toast toast = Toast.makeText(New_Interface_wait.this, "血糖监测中，请勿退出软件！", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Stops all five services, reads snapshotId and Token again from row 1, and reports the end of
     * wear on a background thread. Without waiting for that thread, it shows a toast, stops
     * polling and opens New_Interface_main.
     */
    private void autoendwearing() {
        Intent intentservice1 = new Intent(getApplicationContext(), BloodGlucoseData_Service.class);
        Intent intentservice12 = new Intent(getApplicationContext(), BGD_UpData_Service.class);
        Intent intentservice0 = new Intent(getApplicationContext(), MyService.class);
        Intent intentservice2 = new Intent(getApplicationContext(), MyService2.class);
        Intent intentservice3 = new Intent(getApplicationContext(), MyService3.class);
        try {
            stopService(intentservice1);
            stopService(intentservice12);
            stopService(intentservice0);
            stopService(intentservice2);
            stopService(intentservice3);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        String SnapshotId = "0";
        String Token = "Token";

        Cursor cursor_snapshotid = db.query("SystemInformation", new String[]{"ID,snapshotId,Token"},"ID=?", new String[]{"1"}, null, null, null);
        cursor_snapshotid.moveToFirst();
        SnapshotId = cursor_snapshotid.getString(cursor_snapshotid.getColumnIndexOrThrow("snapshotId"));
        Token = cursor_snapshotid.getString(cursor_snapshotid.getColumnIndexOrThrow("Token"));
        cursor_snapshotid.close();

        String finalSnapshotId = SnapshotId;
        String finalToken = Token;
        // The request runs off the main thread because Android does not allow network calls on the
        // main thread. A ping that fails skips the request and changes nothing locally.
        new Thread() {
            @Override
            public void run() {
                try {
                    //1.确定网络连接成功，  2.获取要post的数据 ，3.写入流，4.读取流 ，5.拿到返回数据，表示消息发送成功
                    boolean ping = Ping_Utils.ping();
                    if(ping){
                        String baseUrl = Submint_Url.End_monitoring_url;//连接地址
                        URL url = new URL(baseUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        conn.setReadTimeout(5000);
                        conn.setConnectTimeout(5000);
                        String PostData = "snapshotId=" + URLEncoder.encode(finalSnapshotId, "utf-8");
                        conn.setRequestProperty("X-Access-Token", finalToken);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // The length counts characters, which equals the byte count here because
                        // the URL-encoded body is plain ASCII.
                        conn.setRequestProperty("Content-Length",  PostData.length()+"");    //输入参数的长度
                        conn.setDoInput(true); //允许输入流
                        conn.setDoOutput(true); //允许输出流
                        conn.connect(); //建立连接
                        try {
                            OutputStream os = conn.getOutputStream();
                            os.write(PostData.getBytes());
                            if (conn.getResponseCode() == 200) {
                                //获取流
                                InputStream is = conn.getInputStream();
                                //流读取数据
                                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                String tmp = null;
                                String Code_string = null;
                                //循环读取
                                while ((tmp = br.readLine()) != null) {
                                    JSONObject jsonObject = new JSONObject(tmp);
                                    String success = jsonObject.get("success").toString();
                                    String message = jsonObject.get("message").toString();
                                    String code = jsonObject.get("code").toString();
                                    Code_string = code;
                                }
                                //关闭流
                                br.close();
                                is.close();
                                if(Integer.parseInt(Code_string)==200){
                                    // Opens its own helper on the same file. The activity finishes
                                    // right away, and its onDestroy closes dbsqliHelper while this
                                    // thread may still be running.
                                    DatabaseSqliteHelper endHelper = new DatabaseSqliteHelper(New_Interface_wait.this,database,null,1);
                                    SQLiteDatabase endDb = endHelper.getWritableDatabase();
                                    // On a server code of 200, row 1 is reset so the next launch
                                    // no longer finds an active wear. This sets Wear, Polarization
                                    // and NowReference2 to 0 and Battery back to 100.
                                    endDb.execSQL("update SystemInformation set Battery=100,Wear=0,WearUpData=0,Polarization=0,PolarTime=0,NowWearSign=0,NowReference=0,NowReference2=0,snapshotId=0,CalibrationTime=0,spare01=0,spare02=0 where ID=1");
                                    Object[] object6={Long.toString(new Date().getTime()),NowWearSign_String};
                                    // The current wear cycle is marked ended with the current
                                    // time. NowWearSign_String still holds the old wear sign
                                    // because it was read before the reset.
                                    endDb.execSQL("update WearingCycleLong set EndWear=1,EndWearTime=? where WearSign=?",object6);
                                    endHelper.close();
                                }
                            }else{
                                //服务器访问失败
                                conn.disconnect();
                            }
                            conn.disconnect();
                        } catch (IOException e) {
                            // 网络读写失败时忽略
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        Toast toast = Toast.makeText(New_Interface_wait.this, "监测周期已结束，请摘下血糖仪！", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        GameThread2.interrupt();
        Intent intent = new Intent(New_Interface_wait.this, New_Interface_main.class);
        startActivity(intent);
        finish();
    }

    /*****************************图表添加marker**********************************/
    public void createMakerView() {
        // Puts a details marker, a position marker and a round marker on the chart. The value
        // listener calls this again when the chart reports no markers.
        DetailsMarkerView mv = new DetailsMarkerView(this);
        mv.setChartView(mLineChart); // For bounds control
        mLineChart.setDetailsMarkerView(mv);
        PositionMarker mp = new PositionMarker(this);
        mLineChart.setPositionMarker(mp);

        RoundMarker mc = new RoundMarker(this);
        mLineChart.setRoundMarker(mc);
    }

    //判断服务开启函数
    public static boolean isServiceRunning(Context context, String serviceName) {
        // An empty or null name returns false without asking the system.
        if (TextUtils.isEmpty(serviceName)) {
            return false;
        }
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the full class name against up to 1000 running services reported by
        // ActivityManager.
        ArrayList<ActivityManager.RunningServiceInfo> runningService = new ArrayList<>(myManager.getRunningServices(1000));
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops polling. Any message already queued is still handled unless
        // onDestroy clears it first.
        if (GameThread2 != null) {
            GameThread2.interrupt();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back rebuilds the activity, so onCreate reads the database again and starts a new
        // polling thread.
        recreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc(); // 运行垃圾回收器
        if(handler!=null) {
            // Clears pending refresh messages so none run after destruction. Then the database
            // helper is closed and the receiver registered in onCreate is removed.
            handler.removeCallbacksAndMessages(null);
        }
        if (dbsqliHelper != null){
            dbsqliHelper.close();
        }
        //取消广播
        if(WaitbroadcastReceiver!=null) {
            unregisterReceiver(WaitbroadcastReceiver);
            WaitbroadcastReceiver = null;
        }
    }
}
