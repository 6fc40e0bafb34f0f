/*
 * Live monitoring screen. refresh runs once from onCreate, again from onRestart, and every five
 * seconds through the ticker while the screen is started. It rereads row 1 of SystemInformation
 * and the newest BloodGlucoseData rows. Then it either leaves for another screen, returning false
 * so nothing reschedules, or updates the reading, status, trend, battery, remaining life, range
 * and last calibration. The chart is configured once. It is redrawn only when a newer reading time
 * appears or a range button changes chart_table. When the packet count reaches the wear limit,
 * endwearing stops the services and closes the cycle on the server off the UI thread. A receiver
 * marks disconnects and parse errors in between.
 */
package com.mq.app.extremespeed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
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
import com.pelnetor.DatabaseSqliteHelper;
import com.pridevik.Record_Page;
import com.service.BGD_UpData_Service;
import com.service.BloodGlucoseData_Service;
import com.service.MyService;
import com.service.MyService2;
import com.service.MyService3;
import com.tools.DetailsMarkerView;
import com.tools.MyImageView;
import com.tools.MyLineChart;
import com.tools.PositionMarker;
import com.tools.RoundMarker;
import com.valleza.Mq_Help;
import com.valnorel.My_Index;
import com.valnorel.My_Information;
import com.zenvofen.ZenvoFen_Long;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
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

import org.json.JSONObject;

/**
 * 实时监测主界面（布局与 New_Interface_wait 相同）：最新血糖及达标状态、趋势、达标范围、发射器、电量、剩余天数和
 * 4/12/24 小时曲线，每 5 秒刷新。SystemInformation 的登录/佩戴/极化/参比标志任一不为 1 时按 MainActivity 的顺序离开；
 * 最新数据包超过 6 分钟未到时转入 New_Interface_wait 等待设备（它在新数据到达后再回到本界面）。
 */
public class New_Interface_main extends AppCompatActivity {

    private TextView textView638,textView639,textView640,textView641,textView642,textView643,textView644,textView648,textView653,textView654,textView660,textView709,textView710;
    private LinearLayout textView642_bg;
    private ImageView imageView166,imageView167,imageView168,imageView129;
    private MyImageView imageView161;
    private Button button2,button42,button43,button44;
    private MyLineChart mLineChart;
    /**
     * Null until the first drawChart, and refresh treats null as the first-run signal to build the
     * greeting and configure the chart.
     */
    private LineDataSet dataSet;//曲线数据
    // 4、12 或 24 小时，曲线窗口终点为最新一条数据的 BGDTime
    private int chart_table = 4;
    /**
     * Upper bound of the left axis; it keeps 20 unless the stored SoftwareStyle text is non-empty.
     */
    private float SoftwareStyle = 20f;
    // 佩戴包数已满、已向服务器结束本周期时为 true，此后不再转入等待界面
    private boolean ending = false, registered = false;
    /**
     * BGDTime_String is the reading time last drawn, starting at "0". BGDTime_long is its numeric
     * form, used for the chart window and the date label.
     */
    private String CurrentUser_String, NowWearSign_String, BGDTime_String = "0";
    private long BGDTime_long;
    private Drawable instrument_ok, point_ok;
    private DecimalFormat decimalFormat;
    private SimpleDateFormat sf3;
    private DatabaseSqliteHelper dbsqliHelper;
    /**
     * One writable handle shared by every UI-thread query; the end-of-cycle thread takes its own
     * from the helper instead.
     */
    private SQLiteDatabase db;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Reschedules only while refresh keeps this screen. After a navigation, refresh
            // returns false and the loop stops.
            if (refresh()) {
                handler.postDelayed(this, 5000);
            }
        }
    };

    /**
     * 与 New_Interface_wait 相同：只处理 1002 设备断开和 1003 解析错误；下一条新数据到达时恢复为已连接。
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other status code is ignored here. refresh restores the connected look when a
            // newer BGDTime arrives.
            int equipmentStatus = intent.getExtras().getInt("Equipmentstatus");
            if (equipmentStatus == 1002 || equipmentStatus == 1003) {
                textView643.setText(equipmentStatus == 1002 ? "设备断开" : "解析错误");
                textView643.setTextColor(Color.parseColor("#FF1418"));
                imageView168.setImageResource(R.drawable.tools_instrument2);
                imageView167.setImageResource(R.drawable.new_tools_readpoint);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//顶部-底部栏颜色修改
            // The layout extends under a transparent status bar with dark status icons.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.new_interface_main);
        // 先设默认区域再建格式器，保证小数点为"."，Float.parseFloat 才能解析格式化后的文本
        Locale.setDefault(Locale.US);
        decimalFormat = new DecimalFormat(".0");
        sf3 = new SimpleDateFormat("MM-dd HH:mm", Locale.US);

        // The same database file the other monitoring screens open.
        File database = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100", "BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(New_Interface_main.this, database, null, 1);
        db = dbsqliHelper.getWritableDatabase();

        imageView161 = findViewById(R.id.imageView161);
        textView638 = findViewById(R.id.textView638);//问候
        textView639 = findViewById(R.id.textView639);//曲线图上的动态日期
        textView640 = findViewById(R.id.textView640);//血糖数据
        textView641 = findViewById(R.id.textView641);//血糖单位
        textView642 = findViewById(R.id.textView642);//血糖状态
        textView642_bg = findViewById(R.id.textView642_bg);
        textView643 = findViewById(R.id.textView643);//设备状态
        textView644 = findViewById(R.id.textView644);//发射器号
        textView648 = findViewById(R.id.textView648);//达标范围
        textView653 = findViewById(R.id.textView653);//校准值单位
        textView654 = findViewById(R.id.textView654);//最新校准值
        textView660 = findViewById(R.id.textView660);//唯一码
        textView709 = findViewById(R.id.textView709);//剩余寿命
        textView710 = findViewById(R.id.textView710);//电量
        imageView166 = findViewById(R.id.imageView166);//趋势
        imageView167 = findViewById(R.id.imageView167);//点
        imageView168 = findViewById(R.id.imageView168);//仪器
        imageView129 = findViewById(R.id.imageView129);//电量图标
        findViewById(R.id.imageView172).setVisibility(View.GONE);
        mLineChart = findViewById(R.id.chart);
        button2 = findViewById(R.id.button2);
        button42 = findViewById(R.id.button42);
        button43 = findViewById(R.id.button43);
        button44 = findViewById(R.id.button44);
        // 布局里的仪器与点图标即"已连接"的样子，断开/解析错误后有新数据时换回
        instrument_ok = imageView168.getDrawable();
        point_ok = imageView167.getDrawable();

        // 头像、系统分析、参比及底部各页签；本页签 layout_bottom_jc 不跳转
        View.OnClickListener nav = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any id not matched first, which in the list below is only layout_bottom_my,
                // opens My_Index.
                int id = v.getId();
                go(id == R.id.imageView161 ? My_Information.class : id == R.id.new_xtfx ? Main_interface_diagram.class
                        : id == R.id.new_cb ? Main_interface_reference.class : id == R.id.layout_bottom_ty ? ZenvoFen_Long.class
                        : id == R.id.layout_bottom_sj ? Record_Page.class : id == R.id.layout_bottom_kf ? Mq_Help.class : My_Index.class);
            }
        };
        for (int id : new int[]{R.id.imageView161, R.id.new_xtfx, R.id.new_cb, R.id.layout_bottom_ty, R.id.layout_bottom_sj, R.id.layout_bottom_kf, R.id.layout_bottom_my}) {
            findViewById(id).setOnClickListener(nav);
        }

        // button2/42/43 切换 4/12/24 小时曲线；button44 打开全屏曲线，带最新数据时间和标记 G002
        View.OnClickListener range = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked button is drawn white on the filled background and the others blue
                // on the plain one.
                for (Button b : new Button[]{button2, button42, button43, button44}) {
                    b.setTextColor(Color.parseColor(b == v ? "#FFFFFF" : "#358AFF"));
                    b.setBackgroundResource(b == v ? R.drawable.dialog_button02 : R.drawable.dialog_button00);
                }
                if (v == button44) {
                    // The ticker stops before switching to the full-screen chart; this screen
                    // finishes, and the full-screen chart receives the latest reading time.
                    handler.removeCallbacks(ticker);
                    Intent intent = new Intent(New_Interface_main.this, Interface_main_Fullscreen.class);
                    intent.putExtra("BGDTime_tosend", BGDTime_String);
                    Bundle bundle = new Bundle();
                    bundle.putString("mark", "G002");
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    finish();
                } else {
                    // Only the window length changes; drawChart rebuilds the data set for it right
                    // away.
                    chart_table = v == button2 ? 4 : v == button42 ? 12 : 24;
                    drawChart();
                }
            }
        };
        for (Button b : new Button[]{button2, button42, button43, button44}) {
            b.setOnClickListener(range);
        }

        // The receiver is registered only if the first refresh kept this screen; otherwise it has
        // already been told to finish.
        if (refresh()) {
            registerReceiver(receiver, new IntentFilter("action.updateUI"));
            registered = true;
        }
    }

    /**
     * Reads a column by name and throws if the column is missing from the query.
     */
    private static String s(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private void go(Class<?> target) {
        // Removes pending ticks so no refresh runs on a screen that is finishing.
        handler.removeCallbacks(ticker);
        startActivity(new Intent(New_Interface_main.this, target));
        finish();
    }

    /**
     * 重读 SystemInformation 第 1 行与最新数据并刷新界面；已转到别的界面时返回 false。
     */
    private boolean refresh() {
        // Queried on every refresh, so flags written by services or other screens take effect
        // within five seconds.
        Cursor c = db.query("SystemInformation", new String[]{"ID,SignIn,Wear,Polarization,NowReference2,NowReference,CurrentUser,NowWearSign,Battery,IdentNumber,SensorBatchNumber,BgUpLimit,BgLowerLimit,BgUnit,SuperPower,SoftwareStyle,snapshotId,Token"}, "ID=?", new String[]{"1"}, null, null, null);
        c.moveToFirst();
        // 登录状态>佩戴状态>极化情况>基准情况，与 MainActivity 相同
        Class<?> away = Integer.parseInt(s(c, "SignIn")) != 1 ? OnekeyOK_Login.class : Integer.parseInt(s(c, "Wear")) != 1 ? New_Interface_standby.class
                : Integer.parseInt(s(c, "Polarization")) != 1 ? New_Interface_init.class : Integer.parseInt(s(c, "NowReference2")) != 1 ? Main_interface_before.class : null;
        if (away != null) {
            c.close();
            go(away);
            return false;
        }
        int NowReference = Integer.parseInt(s(c, "NowReference"));
        CurrentUser_String = s(c, "CurrentUser");
        NowWearSign_String = s(c, "NowWearSign");
        String Battery_String = s(c, "Battery"), IdentNumber_str = s(c, "IdentNumber"), SensorBatchNumber = s(c, "SensorBatchNumber"), BgUnit = s(c, "BgUnit");
        String snapshotId = s(c, "snapshotId"), Token = s(c, "Token"), SoftwareStyle_str = s(c, "SoftwareStyle");
        int BgUpLimit = Integer.parseInt(s(c, "BgUpLimit")), BgLowerLimit = Integer.parseInt(s(c, "BgLowerLimit")), SuperPower = Integer.parseInt(s(c, "SuperPower"));
        c.close();
        // A stored 0 or 1 is treated as 15 days, giving a limit of 15*480 = 7200 packets.
        if (SuperPower == 0 || SuperPower == 1) {
            SuperPower = 15;
        }
        if (SoftwareStyle_str != null && !SoftwareStyle_str.equals("")) {
            SoftwareStyle = Float.parseFloat(SoftwareStyle_str);
        }

        // 本次佩戴、本用户的最新一条数据
        String BloodBlucose_String = "0", ReviseCurrentVIX_String = "0", BGDTime_new = "0", BgPacketNum_String = "0";
        // Ordering by ID desc with limit 1 gives the newest row for this wear and user. With no
        // row, the "0" defaults stay and BGDTime becomes 0.
        Cursor r = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose,ReviseCurrentVIX,BGDTime,BgPacketNum"},
                "WearSign=? and WearUser=?", new String[]{NowWearSign_String, CurrentUser_String}, null, null, "ID desc", "1");
        if (r.moveToFirst()) {
            BloodBlucose_String = s(r, "BloodBlucose");
            ReviseCurrentVIX_String = s(r, "ReviseCurrentVIX");
            BGDTime_new = s(r, "BGDTime");
            BgPacketNum_String = s(r, "BgPacketNum");
        }
        r.close();
        if (BgPacketNum_String == null) {
            BgPacketNum_String = "0";
        }
        int BgPacketNum = Integer.parseInt(BgPacketNum_String);
        // 与 New_Interface_wait.refresh 同一查询、同一 6 分钟界限：它在新数据到达时回到本界面，本界面在数据停止时转去等待
        Cursor t = db.query("BloodGlucoseData", new String[]{"ID,RecordingTime"}, "WearSign=?", new String[]{NowWearSign_String}, null, null, "ID desc", "1");
        // With no row, RecordingTime is 0 and always counts as stale.
        long RecordingTime_SQL = t.moveToFirst() ? Long.parseLong(s(t, "RecordingTime")) : 0;
        t.close();
        // This check comes first, so a full cycle never moves to the waiting screen.
        if (BgPacketNum >= SuperPower * 480) {
            // 包数达到佩戴天数×480：结束本周期，服务器确认后 Wear=0，下一次刷新即转到待机界面
            if (!ending) {
                endwearing(snapshotId, Token);
            }
        } else if (RecordingTime_SQL + 360000 < new Date().getTime()) {
            go(New_Interface_wait.class);
            return false;
        }

        if (dataSet == null) {
            greeting();
            // Limits are stored in tenths, so a stored 100 draws the line at 10.0.
            setupChart(BgUpLimit / 10f, BgLowerLimit / 10f);
        }
        // Also true on the first refresh, so the chart is drawn once even when the newest time
        // still equals "0".
        if (dataSet == null || !BGDTime_new.equals(BGDTime_String)) {
            BGDTime_String = BGDTime_new;
            BGDTime_long = Long.parseLong(BGDTime_String);
            textView643.setText("设备已连接");
            textView643.setTextColor(Color.parseColor("#358AFF"));
            imageView168.setImageDrawable(instrument_ok);
            imageView167.setImageDrawable(point_ok);
            drawChart();
        }

        // 血糖以十分之一单位存储；≤17 显示 1.7，≥400 显示 40；上下限两端都算越限
        double BloodBlucose_int = Double.parseDouble(BloodBlucose_String);
        // The time and value only show once NowReference is 1; before that the screen shows a
        // waiting state.
        textView639.setText(NowReference == 1 ? sf3.format(BGDTime_long) + " 血糖值" : "数据等待中");
        if (NowReference == 1) {
            // Examples: 78 shows "7.8", 15 shows "1.7", and 420 shows "40".
            textView640.setText(BloodBlucose_int <= 17 ? "1.7" : BloodBlucose_int >= 400 ? "40" : decimalFormat.format(BloodBlucose_int / 10));
            // Both bounds are inclusive. With a lower limit of 39, a reading of 39 is already low.
            textView640.setTextColor(Color.parseColor(BloodBlucose_int <= BgLowerLimit ? "#F85B5B" : BloodBlucose_int >= BgUpLimit ? "#FF923E" : "#358AFF"));
        } else {
            textView640.setText("-.-");
        }
        // A reading of 0 or less, such as the default when no row exists, shows as waiting even
        // after reference input.
        if (NowReference != 1 || BloodBlucose_int <= 0) {
            textView642.setText("等待");
            textView642_bg.setBackgroundResource(R.drawable.new_interface_background1_wait);
        } else if (BloodBlucose_int <= BgLowerLimit) {
            textView642.setText("偏低");
            textView642_bg.setBackgroundResource(R.drawable.new_interface_background1_low);
        } else if (BloodBlucose_int >= BgUpLimit) {
            textView642.setText("偏高");
            textView642_bg.setBackgroundResource(R.drawable.new_interface_background1_up);
        } else {
            textView642.setText("达标");
            textView642_bg.setBackgroundResource(R.drawable.new_interface_background1);
        }
        float ReviseCurrentVIX = Float.parseFloat(ReviseCurrentVIX_String);
        // Examples: 0.93 gives the slight-down arrow, 1.00 the flat one, and 1.07 the slight-up
        // one.
        imageView166.setImageResource(ReviseCurrentVIX <= 0.9 ? R.drawable.tools_qs_low : ReviseCurrentVIX < 0.96 ? R.drawable.tools_qs_low0
                : ReviseCurrentVIX <= 1.05 ? R.drawable.tools_qs_normal : ReviseCurrentVIX < 1.1 ? R.drawable.tools_qs_height0 : R.drawable.tools_qs_height);
        textView641.setText(BgUnit);

        // Drops the four-character label written before the identifier, so IdentNumber must have
        // at least four characters.
        textView644.setText("发射器号：" + IdentNumber_str.substring(4));
        textView660.setText("唯一码：" + (SensorBatchNumber == null ? "暂无" : SensorBatchNumber));
        int Battery_int = Integer.parseInt(Battery_String);
        textView710.setText("设备电量" + Battery_int + "%");
        // Example: 25 percent falls in the "<=30" band; anything above 95 shows the full icon.
        imageView129.setImageResource(Battery_int <= 10 ? R.drawable.tools_maintop_dl10 : Battery_int <= 30 ? R.drawable.tools_maintop_dl30
                : Battery_int <= 60 ? R.drawable.tools_maintop_dl60 : Battery_int <= 95 ? R.drawable.tools_maintop_dl90 : R.drawable.tools_maintop_dl100);
        // 每天 480 包（3 分钟一包）；不足 1 天时以小时显示并标红
        double remainingDays = (SuperPower * 480 - BgPacketNum) / 480.0;
        // Example: a limit of 7200 and 6960 packets give 0.5 day, shown as "12小时"; 1000 packets
        // give about 12.9, shown as "12天".
        if (remainingDays >= 1) {
            textView709.setText((int) remainingDays + "天");
        } else {
            textView709.setText((int) (remainingDays * 24) + "小时");
            textView709.setTextColor(Color.parseColor("#F85B5B"));
        }
        // Shows the stored tenths as units, for example 39 and 100 as "3.9 - 10.0".
        textView648.setText("达标范围：" + decimalFormat.format(BgLowerLimit / 10.0) + " - " + decimalFormat.format(BgUpLimit / 10.0) + BgUnit);

        //最新一次校准值，≤1 显示 0
        String ReferenceString = "0";
        // The newest reference for this wear and user, ordered by UpDataTime rather than ID.
        Cursor cursor_Reference = db.query("ReforenceRecord", new String[]{"ID,Reference"},
                "WearSign=? and WearUser=?", new String[]{NowWearSign_String, CurrentUser_String}, null, null, "UpDataTime desc", "1");
        if (cursor_Reference.moveToFirst()) {
            ReferenceString = s(cursor_Reference, "Reference");
        }
        cursor_Reference.close();
        // Stored in tenths. Example: 65 shows 6.5, while 5 gives 0.5, which is not above 1 and
        // shows "0".
        float Reference = Float.parseFloat(ReferenceString) / 10;
        textView654.setText(Reference > 1 ? decimalFormat.format(Reference) : "0");
        textView653.setText(BgUnit);
        return true;
    }

    /**
     * 按时段问候，头像和昵称取自 UserInformation（CurrentUser 为 "0" 时不显示）。
     */
    private void greeting() {
        // Hours before 5 and from 18 on both count as evening.
        int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String welcome = time < 5 ? "晚上好" : time < 9 ? "早上好" : time < 11 ? "上午好" : time < 13 ? "中午好" : time < 18 ? "下午好" : "晚上好";
        // With no signed-in phone the avatar and greeting keep their layout defaults.
        if (CurrentUser_String.equals("0")) {
            return;
        }
        Cursor u = db.query("UserInformation", new String[]{"ID,CurrentUseravatar,NickName"}, "Phone=?", new String[]{CurrentUser_String}, null, null, null);
        if (u.moveToFirst()) {
            String CurrentUseravatar = s(u, "CurrentUseravatar"), NickName = s(u, "NickName");
            // A null avatar (see DataSynchronization) leaves the layout image in place.
            if (CurrentUseravatar != null) {
                imageView161.setImageURL(Submint_Url.now_url + CurrentUseravatar);
            }
            textView638.setText("Hi~ " + (NickName != null ? NickName : "昵称") + " " + welcome);
        }
        u.close();
    }

    /**
     * 曲线图的一次性设置：仅 X 轴缩放，左轴 0..SoftwareStyle，上下限线，选中时重建标记。
     */
    private void setupChart(float upbgmg_limit, float downbgmg_limit) {
        // Only horizontal zoom is allowed, so the left axis keeps its fixed 0 to SoftwareStyle
        // range.
        mLineChart.setScaleEnabled(true);
        mLineChart.setScaleXEnabled(true);
        mLineChart.setScaleYEnabled(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        Matrix mMatrix = new Matrix();
        mMatrix.postScale(1f, 1f);
        // An identity matrix resets any previous zoom or pan on the viewport.
        mLineChart.getViewPortHandler().refresh(mMatrix, mLineChart, false);
        mLineChart.getAxisRight().setEnabled(false);
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(5f);
        leftAxis.setLabelCount(9, false);
        leftAxis.setTextColor(Color.parseColor("#999999"));
        leftAxis.setTextSize(3f);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setGridColor(Color.parseColor("#CCCCCC"));
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setAxisLineColor(Color.WHITE);
        // Limit lines are drawn over the curve rather than behind it.
        leftAxis.setDrawLimitLinesBehindData(false);
        LimitLine up = new LimitLine(upbgmg_limit, "上限");
        up.setLineWidth(0.5f);
        up.setTextSize(12f);
        up.setLineColor(-423113);
        up.setTextColor(-423113);
        up.disableDashedLine();
        leftAxis.addLimitLine(up);
        LimitLine low = new LimitLine(downbgmg_limit, "下限");
        low.setLineWidth(0.5f);
        low.setTextSize(12f);
        // The negative offset places the lower label beneath its line, so it does not clash with
        // the upper label.
        low.setYOffset(-12f);
        low.setLineColor(Color.RED);
        low.setTextColor(Color.RED);
        low.disableDashedLine();
        leftAxis.addLimitLine(low);
        XAxis Xaxis = mLineChart.getXAxis();
        Xaxis.setTextColor(Color.parseColor("#000000"));
        Xaxis.setTextSize(4f);
        Xaxis.setAxisMinimum(0f);
        Xaxis.setDrawAxisLine(true);
        Xaxis.setDrawGridLines(false);
        Xaxis.setDrawLabels(true);
        Xaxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X labels are indexes into the months list, so a granularity of 2 labels at most every
        // second point.
        Xaxis.setGranularity(2f);
        Xaxis.setAxisLineColor(Color.WHITE);
        Legend l = mLineChart.getLegend();
        l.setForm(Legend.LegendForm.NONE);
        l.setTextColor(Color.BLACK);
        Description description = new Description();
        description.setText("");
        description.setTextColor(Color.parseColor("#999999"));
        mLineChart.setDescription(description);
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight h) {
                // Markers are rebuilt only when the chart reports none set, then the touched point
                // is highlighted again.
                if (mLineChart.isMarkerAllNull()) {
                    createMakerView();
                    mLineChart.highlightValue(h);
                }
            }

            @Override
            public void onNothingSelected() {}
        });
        createMakerView();
    }

    /**
     * 画 chart_table 小时窗口（终点为最新 BGDTime）内未丢弃的数据，横坐标为序号、标签为 XMarker；无数据时放一个占位点。
     */
    private void drawChart() {
        // Example: with chart_table 12 the window starts 43200000 ms before the newest reading.
        String upbgtimelast = Long.toString(BGDTime_long - chart_table * 3600000L);
        List<Entry> entries = new ArrayList<Entry>();
        List<String> months = new ArrayList<String>();
        // ThrowAway "0" excludes discarded readings, and ordering by ID keeps the points in
        // arrival order.
        Cursor cursor_record = db.query("BloodGlucoseData", new String[]{"ID,BloodBlucose,XMarker,BGDTime"},
                "WearSign=? and WearUser=? and BGDTime>=? and BGDTime<=? and ThrowAway=? ",
                new String[]{NowWearSign_String, CurrentUser_String, upbgtimelast, BGDTime_String, "0"}, null, null, "ID", null);
        while (cursor_record.moveToNext()) {
            // Rounds to one decimal through decimalFormat, which relies on the US default locale
            // set in onCreate.
            float glucoseValue = Float.parseFloat(decimalFormat.format(Double.parseDouble(s(cursor_record, "BloodBlucose")) / 10));
            // X is the sequence index, not time, so gaps between readings are not shown as gaps;
            // the entry's data holds the formatted time.
            entries.add(new Entry(entries.size(), glucoseValue, sf3.format(Long.parseLong(s(cursor_record, "BGDTime")))));
            months.add(s(cursor_record, "XMarker"));
        }
        cursor_record.close();
        // A single placeholder point keeps the chart and axis formatter valid when the window has
        // no data.
        if (entries.isEmpty()) {
            entries.add(new Entry(0, 5, "01-01 00:00"));
            months.add("00:00");
        }
        dataSet = new LineDataSet(entries, "");
        dataSet.setDrawCircles(false);//不显示点
        dataSet.setDrawCircleHole(true);
        dataSet.setColor(Color.parseColor("#FF358AFF"));
        dataSet.setCircleColor(Color.parseColor("#FF00B1EC"));
        dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        dataSet.setLineWidth(1.5f);
        LineData lineData = new LineData(dataSet);
        lineData.setDrawValues(false);
        // Labels are looked up by x index, so months must stay aligned with entries.
        mLineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(months));
        mLineChart.getAxisLeft().setAxisMaximum(SoftwareStyle);
        mLineChart.setData(lineData);
        mLineChart.setDrawCross(upbgtimelast, BGDTime_String, true, New_Interface_main.this);
        // Scrolls to the newest point after the data is set.
        mLineChart.moveViewToX(dataSet.getEntryCount() - 1);//从最后开始显示
        mLineChart.invalidate();
    }

    /**
     * Sets the detail, position and round markers; called once at setup and again whenever the
     * chart reports its markers gone.
     */
    public void createMakerView() {
        DetailsMarkerView mv = new DetailsMarkerView(this);
        mv.setChartView(mLineChart);
        mLineChart.setDetailsMarkerView(mv);
        mLineChart.setPositionMarker(new PositionMarker(this));
        mLineChart.setRoundMarker(new RoundMarker(this));
    }

    /**
     * 停掉全部监测服务并向服务器结束本周期；返回 200 后复位佩戴标志并记下周期结束时间。
     * 线程里重新取数据库，因为界面可能已关闭并关掉了 helper。
     */
    private void endwearing(final String snapshotId, final String Token) {
        // Set before anything else, so refreshes during the request do not start a second one.
        ending = true;
        // Each stop has its own try, so a failure for one service does not skip the rest.
        for (Class<?> service : new Class<?>[]{BloodGlucoseData_Service.class, BGD_UpData_Service.class, MyService.class, MyService2.class, MyService3.class}) {
            try {
                stopService(new Intent(getApplicationContext(), service));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // Captured now because NowWearSign_String can be overwritten by later refreshes while the
        // request runs.
        final String WearSign = NowWearSign_String;
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                boolean done = false;
                try {
                    // Without a reachable server nothing is sent, and done stays false so the next
                    // refresh retries.
                    if (Ping_Utils.ping()) {
                        conn = (HttpURLConnection) new URL(Submint_Url.End_monitoring_url).openConnection();
                        conn.setRequestMethod("POST");
                        conn.setReadTimeout(5000);
                        conn.setConnectTimeout(5000);
                        String PostData = "snapshotId=" + URLEncoder.encode(snapshotId, "utf-8");
                        conn.setRequestProperty("X-Access-Token", Token);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        conn.setRequestProperty("Content-Length", PostData.length() + "");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.getOutputStream().write(PostData.getBytes());
                        if (conn.getResponseCode() == 200) {
                            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            String tmp, Code_string = null;
                            try {
                                while ((tmp = br.readLine()) != null) {
                                    // The code of the last line read is the one checked below.
                                    Code_string = new JSONObject(tmp).get("code").toString();
                                }
                            } finally {
                                br.close();
                            }
                            // A response with no lines leaves Code_string null; parseInt then
                            // throws and the catch treats it as unconfirmed.
                            if (Integer.parseInt(Code_string) == 200) {
                                SQLiteDatabase db2 = dbsqliHelper.getWritableDatabase();
                                // With Wear=0 the next refresh routes to New_Interface_standby.
                                db2.execSQL("update SystemInformation set Battery=100,Wear=0,WearUpData=0,Polarization=0,PolarTime=0,NowWearSign=0,NowReference=0,NowReference2=0,snapshotId=0,CalibrationTime=0,spare01=0,spare02=0 where ID=1");
                                // Marks the cycle ended with the confirmation time, matched by the
                                // WearSign captured before the thread.
                                db2.execSQL("update WearingCycleLong set EndWear=1,EndWearTime=? where WearSign=?", new Object[]{Long.toString(new Date().getTime()), WearSign});
                                done = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (!done) {
                        // 未获服务器确认：下一次刷新时再结束本周期
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ending = false;
                            }
                        });
                    }
                }
            }
        }.start();
        // Shown at once, whether or not the server later confirms the end.
        Toast toast = Toast.makeText(New_Interface_main.this, "监测周期已结束，请摘下血糖仪！", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed with a notice; leaving only happens through the navigation controls or
        // a flag change.
        Toast toast = Toast.makeText(New_Interface_main.this, "血糖监测中，请勿退出软件！", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Catches up right away after returning; onStart then schedules the next tick five seconds
        // later.
        refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isFinishing()) {
            // Delayed because onCreate or onRestart has just refreshed.
            handler.postDelayed(ticker, 5000);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // No refreshes run while hidden; the receiver stays registered until onDestroy.
        handler.removeCallbacks(ticker);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued ticks and any pending reset of ending before the helper is closed.
        handler.removeCallbacksAndMessages(null);
        if (registered) {
            unregisterReceiver(receiver);
        }
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
    }
}
