/*
 * Runs as a foreground service that keeps the CPU awake and repeatedly starts
 * BloodGlucoseData_Service and, when the stored upload setting is 1, BGD_UpData_Service, on a
 * short startup delay. onCreate reads the setting from row ID 1 of SystemInformation, posts
 * notification 1003 on channel "1003" and acquires a partial wake lock, so it must run before
 * onStartCommand uses CloudUpData_int. Each start command spawns a thread that stops both services
 * after 2 s, then reschedules the timers to fire first at 6 s (collection) and 2.2 s (upload) and
 * every 3 minutes after.
 */
package com.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.Nullable;

import com.pelnetor.DatabaseSqliteHelper;
import com.mq.app.extremespeed.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MyService3 extends Service {

    /**
     * Absolute path of the app's private files directory, used as the root of the database path.
     */
    private String path_private;
    PowerManager.WakeLock m_wklk;
    //数据库文件
    private File database ;
    private DatabaseSqliteHelper dbsqliHelper = null;
    /**
     * Static, so every MyService3 instance shares the latest tasks; onDestroy cancels whatever
     * these hold.
     */
    private static TimerTask timerTask;
    private static TimerTask timerTask2;
    private Timer timer;
    private Timer timer2;

    private String CloudUpData;
    /**
     * Parsed CloudUpData; the value 1 is the only one that schedules the upload timer.
     */
    private int CloudUpData_int;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients can start this service but cannot bind to it.
        return null;
    }

    public void onCreate() {
        super.onCreate();
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        // 读取数据库中的云端上传设置
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // "ID,CloudUpData" is passed as one column string and lands in the SELECT list as both
        // columns. If row ID 1 is absent, moveToFirst returns false and getString throws, so
        // onCreate fails.
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,CloudUpData"}, "ID=?", new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        CloudUpData = cursor.getString(cursor.getColumnIndexOrThrow("CloudUpData"));
        cursor.close();
        db.close();
        // Throws NumberFormatException on non-numeric text; "1" turns on the upload timer, "0"
        // does not.
        CloudUpData_int = Integer.parseInt(CloudUpData);

        // API 18 to 25 need no channel; API 26 and later go through the channel branch.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && android.os.Build.VERSION.SDK_INT <  android.os.Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            builder.setContentTitle("血糖监测");
            builder.setContentText("血糖监测中，请勿关闭软件！");
            Notification notification = builder.build();
            startForeground(1003, notification);
        }else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The builder below must use the same id "1003"; sound, vibration and lights are off
            // and importance is minimal.
            NotificationChannel notificationChannel = new NotificationChannel("1003","安糖蓝牙连接服务",// channelName
                    NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null); //设置系统通知的声音
            notificationChannel.enableLights(false);//闪光
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel
                    (notificationChannel);
            Notification.Builder builder1 = new Notification.
                    Builder(this, "1003");
            builder1.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("血糖监测")
                    .setContentText("血糖监测中，请勿关闭软件！")
                    .setGroupSummary(false)
                    .setGroup("MyService3_group");
            Notification notification1 = builder1.build();startForeground(1003,notification1);
        }else {startForeground(1003,new Notification());}

        PowerManager pMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pMgr != null) {
            m_wklk = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
        }
        // No timeout is given, so the lock stays held until onDestroy.
        m_wklk.acquire();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A separate thread keeps the 2 s sleep off the main thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    // 2,000 ms: the stops happen about 200 ms before the first upload run at 2,200
                    // ms and about 4 s before the first collection run at 6,000 ms, so both
                    // services are restarted by the timers soon after.
                    sleep(2000);
                    Intent intent = new Intent(MyService3.this.getApplicationContext(), BloodGlucoseData_Service.class);
                    MyService3.this.stopService(intent);
                    Intent intent02 = new Intent(MyService3.this.getApplicationContext(), BGD_UpData_Service.class);
                    MyService3.this.stopService(intent02);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();

        // Every start command replaces the previous Timers, and onDestroy cancels the current ones.
        startBLEservice();
        if (CloudUpData_int==1){startupdataservice();}

        // START_STICKY lets the system recreate the service; the intent is unused, so a null one
        // on restart is harmless.
        return START_STICKY;
    }


    public void startBLEservice(){
        timerTask = new MyTimerTask();
        // 1000*6 = 6,000 ms to the first run, then 1000*60*3 = 180,000 ms between runs.
        long delay= (long) 1000 *6;
        long period= (long) 1000 *60*3;
        if (timer!=null){timer.cancel();}
        timer = new Timer();
        // Fixed-delay scheduling: each period counts from the previous actual run.
        timer.schedule(timerTask, delay, period);
    }

    public void startupdataservice(){
        timerTask2 = new MyTimerTask2();
        // 2,200 ms, i.e. 200 ms after the stop thread wakes, so the upload service restarts before
        // the collection service at 6 s.
        long delay= 2200L;
        long period= (long) 1000 *60*3;
        if (timer2!=null){timer2.cancel();}
        timer2 = new Timer();
        timer2.schedule(timerTask2, delay, period);
    }


    public void onDestroy() {
        super.onDestroy();
        if (dbsqliHelper!=null){dbsqliHelper.close();}
        if (m_wklk!=null) {
            m_wklk.release();
            // Setting the field to null makes a repeated onDestroy skip the release.
            m_wklk=null;
        }
        if (timerTask!=null){timerTask.cancel();}
        if (timerTask2!=null){timerTask2.cancel();}
        // Cancelling the Timers ends their threads as well as any scheduled runs.
        if (timer!=null){timer.cancel();}
        if (timer2!=null){timer2.cancel();}
    }

    /**
     * Executes on the Timer thread; a startService on an already running BloodGlucoseData_Service
     * just delivers another onStartCommand.
     */
    private class MyTimerTask extends TimerTask {
        public void run() {
            Intent intent = new Intent(MyService3.this.getApplicationContext(), BloodGlucoseData_Service.class);
            startService(intent);
        }
    }

    /**
     * Starts BGD_UpData_Service; only scheduled when the upload setting is 1.
     */
    private class MyTimerTask2 extends TimerTask {
        public void run() {
            Intent intent = new Intent(MyService3.this.getApplicationContext(), BGD_UpData_Service.class);
            startService(intent);
        }
    }

}
