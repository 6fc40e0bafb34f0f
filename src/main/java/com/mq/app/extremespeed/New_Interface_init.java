/*
 * Shows the countdown while a newly worn sensor initialises. onCreate reads row 1 of
 * SystemInformation and leaves at once if the user is signed out, not wearing, or already
 * polarised. Otherwise it starts the third collection service when none of the three is running.
 * The ticker runs from onStart until onStop. Each second it recomputes the time left from the
 * stored start and duration, so hiding or recreating the screen does not lose progress. At zero it
 * records Polarization=1 and moves on.
 */
package com.mq.app.extremespeed;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnetor.DatabaseSqliteHelper;
import com.service.MyService;
import com.service.MyService2;
import com.service.MyService3;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * 初始化（极化）等待界面：新佩戴的传感器先要极化。剩余时间 = PolarTime（开始佩戴的毫秒时间）+ InitialStartOrNot（初始化时长，秒）
 * - 当前时间，每秒刷新；到时置 Polarization=1，进入参比输入前界面 Main_interface_before。
 */
public class New_Interface_init extends AppCompatActivity {

    private TextView textView_init_time;
    private ProgressBar progressBar_init;
    private DatabaseSqliteHelper dbsqliHelper;
    /**
     * Both are milliseconds: PolarTime is the wear start and initialTime_ms the duration. A
     * PolarTime of 0 makes the countdown end on the first tick.
     */
    private long PolarTime, initialTime_ms;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted immediately by onStart and reposted each second until time runs out; always runs on
     * the main looper, so it can touch views directly.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Example: duration 3540000 and start 1000000 ms ago give left 2540000. That shows
            // "42:20" with progress 1000000*100/3540000 = 28.
            long left = PolarTime + initialTime_ms - new Date().getTime();
            if (left <= 0) {
                SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                db.execSQL("update SystemInformation set Polarization=1 where ID=1");
                // go removes the ticker, so this tick does not repost itself after navigating.
                go(Main_interface_before.class);
            } else {
                textView_init_time.setText(String.format(Locale.US, "%02d:%02d", left / 60000, left / 1000 % 60));
                // The multiplication stays in long before the int cast, so large durations do not
                // overflow.
                progressBar_init.setProgress((int) ((initialTime_ms - left) * 100 / initialTime_ms));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.new_interface_init);
        textView_init_time = findViewById(R.id.textView_init_time);
        progressBar_init = findViewById(R.id.progressBar_init);

        File database = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,SignIn,Wear,Polarization,InitialStartOrNot,PolarTime"}, "ID=?", new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        int SignIn = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("SignIn")));
        int Wear = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("Wear")));
        int Polarization = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("Polarization")));
        String initialTime_str = cursor.getString(cursor.getColumnIndexOrThrow("InitialStartOrNot"));
        String PolarTime_str = cursor.getString(cursor.getColumnIndexOrThrow("PolarTime"));
        cursor.close();
        // 初始化时长以秒存储；为空时与 Main_interface_before 一样按 59 分钟
        initialTime_ms = (initialTime_str != null ? Long.parseLong(initialTime_str) : 59 * 60) * 1000;
        PolarTime = PolarTime_str != null ? Long.parseLong(PolarTime_str) : 0;

        // The same precedence as the other screens: sign-in first, then wear, then polarisation.
        if (SignIn != 1) {
            go(OnekeyOK_Login.class);
        } else if (Wear != 1) {
            go(New_Interface_standby.class);
        } else if (Polarization == 1) {
            go(Main_interface_before.class);
        } else if (!Main_interface_before.isServiceRunning(this, MyService.class.getName())
                && !Main_interface_before.isServiceRunning(this, MyService2.class.getName())
                && !Main_interface_before.isServiceRunning(this, MyService3.class.getName())) {
            // 初始化期间也要采集数据包，三个后台服务都没开时开启第三个（与 Main_interface_before 相同）
            try {
                // Started with the application context so the service is not tied to this screen.
                startService(new Intent(getApplicationContext(), MyService3.class));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void go(Class<?> target) {
        // Pending ticks are removed before leaving, so a queued tick cannot trigger a second
        // navigation.
        handler.removeCallbacks(ticker);
        startActivity(new Intent(New_Interface_init.this, target));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When onCreate already navigated away, the activity is finishing and the ticker is not
        // started.
        if (!isFinishing()) {
            handler.post(ticker);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ticking pauses while hidden; onStart restarts it at once and the remaining time is
        // recomputed from stored values.
        handler.removeCallbacks(ticker);
    }

    @Override
    public void onBackPressed() {
        Toast toast = Toast.makeText(this, "设备初始化中，请勿退出软件！", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Anything still queued is dropped before the helper is closed, because the ticker writes
        // through it.
        handler.removeCallbacksAndMessages(null);
        if (dbsqliHelper != null) {
            dbsqliHelper.close();
        }
    }
}
