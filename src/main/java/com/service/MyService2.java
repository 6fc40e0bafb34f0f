/*
 * Runs as a foreground service that keeps the CPU awake and repeatedly starts
 * BloodGlucoseData_Service and, when the stored upload setting is 1, BGD_UpData_Service. onCreate
 * reads that setting from row ID 1 of the SystemInformation table, posts notification 1002 and
 * acquires a partial wake lock, so it must finish before onStartCommand reads CloudUpData_int.
 * Each start command launches a thread that stops both services after 30 s and reschedules timers
 * that first fire at 160 s and 160.2 s, then every 3 minutes. onDestroy releases the helper, the
 * wake lock, the tasks and the timers.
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

public class MyService2 extends Service {

    /**
     * Absolute path of the app's private files directory; the database file is built under it.
     */
    private String path_private;
    PowerManager.WakeLock m_wklk;
    //数据库文件
    private File database ;
    private DatabaseSqliteHelper dbsqliHelper = null;
    /**
     * Static, so the latest task is shared by every MyService2 instance; onDestroy cancels
     * whichever tasks these fields hold.
     */
    private static TimerTask timerTask;
    private static TimerTask timerTask2;
    private Timer timer;
    private Timer timer2;

    /**
     * Raw CloudUpData text from the database; CloudUpData_int is its parsed value, and only 1
     * turns on the upload timer.
     */
    private String CloudUpData;
    private int CloudUpData_int;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    public void onCreate() {
        super.onCreate();
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        // 读取数据库中的云端上传设置
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
        // The single column string "ID,CloudUpData" ends up in the SELECT list as both columns.
        // Row ID 1 must exist: on an empty cursor moveToFirst returns false and the getString call
        // throws, so onCreate fails.
        Cursor cursor = db.query("SystemInformation", new String[]{"ID,CloudUpData"}, "ID=?", new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        CloudUpData = cursor.getString(cursor.getColumnIndexOrThrow("CloudUpData"));
        cursor.close();
        db.close();
        // Throws NumberFormatException unless the stored text is a whole number; for example "1"
        // enables the upload timer and "0" leaves it off.
        CloudUpData_int = Integer.parseInt(CloudUpData);

        // API 18 to 25 build the notification without a channel; API 26 and later need a channel
        // created first.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2 && android.os.Build.VERSION.SDK_INT <  android.os.Build.VERSION_CODES.O) {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            builder.setContentTitle("血糖监测");
            builder.setContentText("血糖监测中，请勿关闭软件！");
            Notification notification = builder.build();
            startForeground(1002, notification);
        }else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "1002" must match the id given to the builder below; IMPORTANCE_MIN
            // with sound, vibration and lights off keeps the notification silent.
            NotificationChannel notificationChannel = new NotificationChannel("1002","安糖数据服务",// channelName
                    NotificationManager.IMPORTANCE_MIN);
            notificationChannel.enableVibration(false);
            notificationChannel.setSound(null, null); //设置系统通知的声音
            notificationChannel.enableLights(false);//闪光
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel
                    (notificationChannel);
            Notification.Builder builder1 = new Notification.
                    Builder(this, "1002");
            builder1.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("血糖监测")
                    .setContentText("血糖监测中，请勿关闭软件！")
                    .setGroupSummary(false)
                    .setGroup("MyService2_group");
            Notification notification1 = builder1.build();startForeground(1002,notification1);
        }else {startForeground(1002,new Notification());}

        PowerManager pMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (pMgr != null) {
            // The tag is the class's canonical name, com.service.MyService2.
            m_wklk = pMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
        }
        // Acquired with no timeout, so the CPU stays awake until onDestroy releases the lock.
        m_wklk.acquire();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Runs on its own thread so the 30 s sleep does not block the main thread that delivers
        // onStartCommand.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    // 30,000 ms is 30 s, well before the first timer run at 160 s, so the services
                    // stopped here are started again only by the timers scheduled below.
                    sleep(30000);
                    Intent intent = new Intent(MyService2.this.getApplicationContext(), BloodGlucoseData_Service.class);
                    MyService2.this.stopService(intent);
                    Intent intent02 = new Intent(MyService2.this.getApplicationContext(), BGD_UpData_Service.class);
                    MyService2.this.stopService(intent02);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();

        // Each start command cancels the previous Timers before creating new ones, so onDestroy
        // cancels every Timer still running.
        startBLEservice();
        if (CloudUpData_int==1){startupdataservice();}

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read, so a null intent on restart changes nothing.
        return START_STICKY;
    }


    public void startBLEservice(){
        timerTask = new MyTimerTask();
        // 160,000 ms is 2 min 40 s before the first run; the period is 1000*60*3 = 180,000 ms,
        // with the cast keeping the product a long.
        long delay= 160000L;
        long period= (long) 1000 *60*3;
        if (timer!=null){timer.cancel();}
        timer = new Timer();
        // Timer.schedule uses fixed delay: each run is timed from when the previous one actually
        // ran.
        timer.schedule(timerTask, delay, period);
    }

    public void startupdataservice(){
        timerTask2 = new MyTimerTask2();
        // 160,200 ms, 200 ms after the first BloodGlucoseData_Service start, so on the first cycle
        // the upload service is started just after it.
        long delay= 160200L;
        long period= (long) 1000 *60*3;
        if (timer2!=null){timer2.cancel();}
        timer2 = new Timer();
        timer2.schedule(timerTask2, delay, period);
    }



    public void onDestroy() {
        super.onDestroy();
        if (dbsqliHelper!=null){dbsqliHelper.close();}
        if (m_wklk!=null) {
            // Nulling the field makes a second onDestroy skip the release.
            m_wklk.release();
            m_wklk=null;
        }
        if (timerTask!=null){timerTask.cancel();}
        if (timerTask2!=null){timerTask2.cancel();}
        // Cancelling each Timer also ends its background thread; cancelling only the tasks would
        // leave those threads alive.
        if (timer!=null){timer.cancel();}
        if (timer2!=null){timer2.cancel();}
    }

    /**
     * Runs on the Timer's background thread; each run calls startService, which delivers another
     * onStartCommand if BloodGlucoseData_Service is already running.
     */
    private class MyTimerTask extends TimerTask {
        public void run() {
            Intent intent = new Intent(MyService2.this.getApplicationContext(), BloodGlucoseData_Service.class);
            startService(intent);
        }
    }

    /**
     * Same pattern for BGD_UpData_Service, scheduled only when CloudUpData_int is 1.
     */
    private class MyTimerTask2 extends TimerTask {
        public void run() {
            Intent intent = new Intent(MyService2.this.getApplicationContext(), BGD_UpData_Service.class);
            startService(intent);
        }
    }
}
