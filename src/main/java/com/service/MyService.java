/*
 * Keeps the app's periodic work running in the background. onCreate reads the CloudUpData setting
 * from row 1 of SystemInformation, promotes the service to the foreground and takes a partial wake
 * lock. onStartCommand then starts one-minute timers: each tick starts BloodGlucoseData_Service,
 * and a second timer starts BGD_UpData_Service only when CloudUpData is 1. onDestroy closes the
 * helper, releases the lock and cancels both tasks and timers.
 */
package com.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.pelnetor.DatabaseSqliteHelper;
import com.mq.app.extremespeed.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {
    /**
     * Partial wake lock held from onCreate until onDestroy; it keeps the CPU running with the
     * screen off so the timers keep firing.
     */
    PowerManager.WakeLock m_wklk;
    private String CloudUpData ;
    private int CloudUpData_int;
    private String path_private;
    private File database;
    private DatabaseSqliteHelper dbsqliHelper;
    /**
     * Static, so it is shared by every instance of the service in the process; onDestroy cancels
     * whichever task was stored last.
     */
    private static TimerTask timerTask;
    private static TimerTask timerTask2;
    private Timer timer;
    private Timer timer2;


    @Override
    public void onCreate() {
        super.onCreate();
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        //新建数据库帮助对象
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        //获取数据库对象
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();

        //查询ID为1的系统设置记录
        Cursor cursor_select = db.query("SystemInformation",new String[]{"ID,CloudUpData"},"ID=?", new String[]{"1"},null,null,null);

        // Requires a row with ID 1 in SystemInformation; otherwise the read below throws inside
        // onCreate.
        cursor_select.moveToFirst();///指向第一行数据的上面，必须要moveToFirst（）

        CloudUpData = cursor_select.getString(cursor_select.getColumnIndexOrThrow("CloudUpData"));

        cursor_select.close();//关闭游标
        db.close();//关闭数据库,dbsqliHelper.getWritableDatabase()打开的

        // Read once per service instance, so a changed CloudUpData takes effect only when the
        // service is created again.
        CloudUpData_int = Integer.parseInt(CloudUpData );


        // Every branch uses foreground id 1001. API 18 to 25 build the notification without a
        // channel, while API 26 and later need the channel registered first.
        if (Build.VERSION.SDK_INT >= 18 && Build.VERSION.SDK_INT <26) {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher));
            builder.setContentTitle("血糖监测");
            builder.setContentText("血糖监测中，请勿关闭软件！");

            startForeground(1001, builder.build());

        }else if (Build.VERSION.SDK_INT >= 26) {
            final String CHANNEL_ID = "1001";


            //创建通知的渠道
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);

            //注册服务通道
            String nameStringService = "星河蓝牙服务";
            // Minimum importance with sound, vibration and lights off keeps the ongoing foreground
            // notification quiet.
            int importanceService = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel mChannelService;
            mChannelService = new NotificationChannel(CHANNEL_ID, nameStringService, importanceService);

            mChannelService.enableVibration(false);
            mChannelService.setSound(null, null);
            mChannelService.enableLights(false);   //是否会有灯光
            mNotificationManager.createNotificationChannel(mChannelService);


            Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle("血糖监测");
            builder.setContentText("血糖监测中，请勿关闭软件！");

            builder.setGroupSummary(false);
            builder.setGroup("MyService_group");

            startForeground(1001, builder.build());


        }else {//4.3之前
            //如果是4.3以下的我直接显示在通知栏
            startForeground(1001, new Notification());
        }

        //锁屏后还运行
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm != null)
        {
            m_wklk = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
                    .getCanonicalName());
        }
        // acquire() is called without a timeout, so the lock is held until the release in
        // onDestroy.
        m_wklk.acquire();
    }

    //在服务中去启动定时器
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // onStartCommand can run many times; each start method cancels its previous timer first,
        // so only one timer of each kind stays active.
        startBLEservice();

        if(CloudUpData_int==1){
            startupdataservice();//启动上传数据
        }

        // START_STICKY has the system recreate the service after it is killed; onCreate runs again
        // and rereads the setting, then onStartCommand is called with a null intent.
        return START_STICKY;
    }

    //每分钟启动一次血糖数据服务
    public void startBLEservice() {

        if (timer != null) {
            timer.cancel();
        }
        // A TimerTask cannot be scheduled twice, and a cancelled Timer accepts no new tasks, so
        // both are created fresh on each call.
        timerTask = new MyTimerTask();

        timer = new Timer();
        // The first run comes 60 s after scheduling, and each later run follows 60 s after the
        // previous one started, on a fixed-delay schedule.
        timer.schedule(timerTask, 60 * 1000, 60 * 1000);
    }


    //上传数据，每分钟启动一次
    public void startupdataservice() {

        if (timer2 != null) {
            timer2.cancel();
        }
        timerTask2 = new MyTimerTask2();

        timer2 = new Timer();
        // The extra 200 ms puts each upload start just after the data-service start: 60.0 s and
        // 60.2 s, then 120.0 s and 120.2 s, as long as neither timer drifts.
        timer2.schedule(timerTask2, 60 * 1000+200, 60 * 1000);
    }

    private class MyTimerTask  extends TimerTask {

        @Override
        public void run() {
            // If the target service is already running, startService delivers another
            // onStartCommand to it instead of creating a new instance.
            Intent intent = new Intent(getApplicationContext(),BloodGlucoseData_Service.class);
            startService(intent);
        }

    }
    private class MyTimerTask2  extends TimerTask {

        @Override
        public void run() {
            Intent intent2 = new Intent(getApplicationContext(),BGD_UpData_Service.class);
            startService(intent2);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dbsqliHelper!=null)
        {
            dbsqliHelper.close();
        }
        if (m_wklk != null)
        {
            m_wklk.release();
            m_wklk = null;
        }
        if(timerTask!=null)
        {
            timerTask.cancel();
        }
        if(timerTask2!=null)
        {
            timerTask2.cancel();
        }
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        if (timer2 != null)
        {
            timer2.cancel();
            timer2 = null;
        }
    }



    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only in started mode.
        return null;
    }
}
