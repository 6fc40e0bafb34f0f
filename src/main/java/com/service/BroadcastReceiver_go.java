/*
 * Turns each incoming broadcast into a status-bar alert. onReceive opens the local SQLite settings
 * store, reads row 1 of SystemInformation, and picks a posting method from the NotiVoice value.
 * The posting methods share one template: a PendingIntent that opens New_Interface_main, a builder
 * carrying the intent's "content" extra as text, and on API 26 and later a high-importance
 * channel. They differ only in how sound is set and in the channel id. The context field is set at
 * the start of onReceive and read by every posting method, so those methods must run after it,
 * inside the same onReceive call.
 */
package com.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.pelnetor.DatabaseSqliteHelper;
import com.mq.app.extremespeed.New_Interface_main;
import com.mq.app.extremespeed.R;

import java.io.File;

/**
 * Reads the notification settings from the local database on every broadcast, then posts a
 * notification through showNotification3, or the silent showNotification7 when NotiVoice is off.
 */
public class BroadcastReceiver_go extends BroadcastReceiver {
    /**
     * Settings text read from the database; these fields are overwritten on every onReceive call,
     * so nothing carries over between broadcasts.
     */
    private String NotiVoice;
    private int NotiVoice_int;
    private String FontSize  ;
    /**
     * Assigned at the top of onReceive; the show methods read it for the notification service, the
     * PendingIntent, the builder and the package name in sound URIs.
     */
    private Context context;
    private int FontSize_int;
    /**
     * The path, file and helper are rebuilt on each broadcast, and the helper is closed again
     * before any notification is built.
     */
    private String path_private;
    private File database;
    private DatabaseSqliteHelper dbsqliHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Must be assigned before any showNotification call, because those methods read this field
        // rather than taking a Context parameter.
        this.context = context;

        //获取数据库文件路径
        path_private = context.getApplicationContext().getFilesDir().getAbsolutePath();
        // The database sits in app-private storage under filesDir, and the relative path is the
        // same one MyService builds, so both read the same SystemInformation row.
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        //新建数据库帮助对象
        dbsqliHelper = new DatabaseSqliteHelper(context, database, null, 1);
        //获取数据库对象
        SQLiteDatabase db = dbsqliHelper.getWritableDatabase();

        //查询ID为1的系统设置记录
        Cursor cursor_select = db.query("SystemInformation",new String[]{"ID,NotiVoice,FontSize"},"ID=?", new String[]{"1"},null,null,null);

        // If no row has ID 1, moveToFirst returns false and the getString calls below throw, so a
        // settings row with ID 1 must exist before any broadcast arrives.
        cursor_select.moveToFirst();///指向第一行数据的上面，必须要moveToFirst（）

        // The projection is one string "ID,NotiVoice,FontSize", which SQLite reads as a comma
        // list, so both columns are present; getColumnIndexOrThrow would throw
        // IllegalArgumentException if a name were missing from it.
        NotiVoice = cursor_select.getString(cursor_select.getColumnIndexOrThrow("NotiVoice"));
        FontSize = cursor_select.getString(cursor_select.getColumnIndexOrThrow("FontSize"));

        cursor_select.close();//关闭游标
        db.close();//关闭数据库,dbsqliHelper.getWritableDatabase()打开的
        // Both values are already copied into fields, so closing the cursor, the database and the
        // helper here leaves nothing open while the notification is built.
        dbsqliHelper.close();

        // NotiVoice must hold a decimal integer; null or non-numeric text makes parseInt throw
        // NumberFormatException and no notification is posted for that broadcast.
        NotiVoice_int = Integer.parseInt(NotiVoice);
        // A null or empty FontSize falls back to "0" so parseInt gets a valid number: "" becomes
        // "0" and then 0, while "16" parses straight to 16.
        if(FontSize==null || FontSize.equals("")){
            FontSize ="0";
            FontSize_int = Integer.parseInt(FontSize);
        }
        else {
            FontSize_int = Integer.parseInt(FontSize);
        }

        // NotiVoice 1 (sound on) posts with its own sound on channel "10053"; any other value posts
        // the silent variant on channel "10050".
        if(NotiVoice_int == 1){
            showNotification3(intent);
        }else{
            showNotification7(intent);
        }
    }

    /**
     * Variant with the system default sound: setDefaults(DEFAULT_SOUND) applies below API 26, and
     * channel "1005" is created without setSound, so on API 26 and later the channel's default
     * notification sound plays.
     */
    private void showNotification(Intent data){

        //获取通知管理器对象
        NotificationManager notificationManager= (NotificationManager)  context.getSystemService(context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent ;
        // FLAG_IMMUTABLE exists from API 23, so older versions pass flags 0; request code 0 with
        // the same target Intent means every variant resolves to the same PendingIntent.
        if (Build.VERSION.SDK_INT >=23) {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),0);
        }
        // Built without a channel id; on API 26 and later the channel is attached further down
        // through setChannelId.
        Notification.Builder builder=new Notification.Builder(context);
        // The vibration pattern {0,300,500,700} means wait 0 ms, vibrate 300 ms, pause 500 ms,
        // vibrate 700 ms. getExtras() must return non-null, and a missing "content" key makes
        // getString return null, leaving the notification without body text.
        builder.setAutoCancel(true)
                .setTicker("收到通知")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("收到监测通知")
                .setContentText(data.getExtras().getString("content"))
                .setVibrate(new long[]{0,300,500,700})

                .setDefaults(Notification.DEFAULT_SOUND)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);


        //创建通道id的方法
        if (Build.VERSION.SDK_INT >= 26) {

            // Sound and vibration are fixed once a channel id is registered. Calling
            // createNotificationChannel again on an existing id only updates name and description,
            // so each sound setting uses its own id.
            String channelId ="1005";
            // High importance lets the alert make sound and show as a heads-up notification on API
            // 26 and later.
            NotificationChannel mNotificationChannel = new NotificationChannel(channelId , "血糖超限通知", NotificationManager.IMPORTANCE_HIGH);


            /* 是否在桌面icon右上角展示小红点 */
            mNotificationChannel .enableLights(false);
            mNotificationChannel .setShowBadge( true);

            // From API 26 vibration comes from the channel rather than from builder.setVibrate, so
            // the same pattern is repeated here.
            mNotificationChannel .enableVibration(true);
            mNotificationChannel .setVibrationPattern( new long[]{ 0, 300, 500, 700 });

            // This runs on every post; registering an id that already exists does not reset its
            // sound or vibration.
            notificationManager.createNotificationChannel(mNotificationChannel );

            builder.setChannelId(channelId);
        }
        // Every variant posts under this same notification id, so each new alert replaces one
        // still showing instead of stacking beside it.
        notificationManager.notify(R.layout.new_interface_main,builder.build());

    }



    /**
     * Same template as showNotification, but with a custom sound URI built from the package name
     * and the number 2131689474, on its own channel "10051".
     */
    private void showNotification1(Intent data){

        //获取通知管理器对象
        NotificationManager notificationManager= (NotificationManager)  context.getSystemService(context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent ;
        if (Build.VERSION.SDK_INT >=23) {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),0);
        }
        Notification.Builder builder=new Notification.Builder(context);
        builder.setAutoCancel(true)
                .setTicker("收到通知")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("收到监测通知")
                .setContentText(data.getExtras().getString("content"))
                .setVibrate(new long[]{0,300,500,700})

                .setSound( Uri.parse("android.resource://" + context.getPackageName() + "/" + 2131689474))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);

        //创建通道id的方法
        if (Build.VERSION.SDK_INT >= 26) {

            // The same URI goes on the channel, because from API 26 the channel's sound is what
            // plays; the builder's setSound only takes effect on older versions.
            Uri soundUri = Uri.parse( "android.resource://" +  context.getPackageName() + "/" +  2131689474);
            // Sonification content with notification usage makes the system handle the sound as a
            // notification tone, following ringer mode and notification volume.
            AudioAttributes attributes = new AudioAttributes.Builder()
                    // 告知系统TYPE_NOTIFICATION_TAP需要注意遵从响铃模式策略
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    // 告知系统通知的功用场合，便于调整音频
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();


            String channelId ="10051";
            NotificationChannel mNotificationChannel = new NotificationChannel(channelId , "血糖超限通知", NotificationManager.IMPORTANCE_HIGH);


            /* 是否在桌面icon右上角展示小红点 */
            mNotificationChannel .enableLights(false);
            mNotificationChannel .setShowBadge( true);

            mNotificationChannel .enableVibration(true);
            mNotificationChannel .setVibrationPattern( new long[]{ 0, 300, 500, 700 });
            // 设置自定义音频
            mNotificationChannel.setSound(soundUri, attributes);

            notificationManager.createNotificationChannel(mNotificationChannel );

            builder.setChannelId(channelId);



        }
        notificationManager.notify(R.layout.new_interface_main,builder.build());


    }



    /**
     * Identical to showNotification1 except for the sound number 2131689475 and the channel
     * "10052".
     */
    private void showNotification2(Intent data){

        //获取通知管理器对象
        NotificationManager notificationManager= (NotificationManager)  context.getSystemService(context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent ;
        if (Build.VERSION.SDK_INT >=23) {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),0);
        }
        Notification.Builder builder=new Notification.Builder(context);
        builder.setAutoCancel(true)
                .setTicker("收到通知")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("收到监测通知")
                .setContentText(data.getExtras().getString("content"))
                .setVibrate(new long[]{0,300,500,700})

                .setSound( Uri.parse("android.resource://" + context.getPackageName() + "/" + 2131689475))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);

        //创建通道id的方法
        if (Build.VERSION.SDK_INT >= 26) {

            Uri soundUri = Uri.parse( "android.resource://" +  context.getPackageName() + "/" +  2131689475);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    // 告知系统TYPE_NOTIFICATION_TAP需要注意遵从响铃模式策略
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    // 告知系统通知的功用场合，便于调整音频
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();


            String channelId ="10052";
            NotificationChannel mNotificationChannel = new NotificationChannel(channelId , "血糖超限通知", NotificationManager.IMPORTANCE_HIGH);


            /* 是否在桌面icon右上角展示小红点 */
            mNotificationChannel .enableLights(false);
            mNotificationChannel .setShowBadge( true);

            mNotificationChannel .enableVibration(true);
            mNotificationChannel .setVibrationPattern( new long[]{ 0, 300, 500, 700 });
            // 设置自定义音频
            mNotificationChannel.setSound(soundUri, attributes);

            notificationManager.createNotificationChannel(mNotificationChannel );

            builder.setChannelId(channelId);



        }
        notificationManager.notify(R.layout.new_interface_main,builder.build());


    }


    /**
     * This is the variant onReceive calls when NotiVoice is 1: sound number 2131689476 on channel
     * "10053". Changing the sound number here without also changing the channel id leaves devices
     * that already registered "10053" playing the sound first stored with it.
     */
    private void showNotification3(Intent data){

        //获取通知管理器对象
        NotificationManager notificationManager= (NotificationManager)  context.getSystemService(context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent ;
        if (Build.VERSION.SDK_INT >=23) {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),0);
        }
        Notification.Builder builder=new Notification.Builder(context);
        builder.setAutoCancel(true)
                .setTicker("收到通知")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("收到监测通知")
                .setContentText(data.getExtras().getString("content"))
                .setVibrate(new long[]{0,300,500,700})

                .setSound( Uri.parse("android.resource://" + context.getPackageName() + "/" + 2131689476))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);

        //创建通道id的方法
        if (Build.VERSION.SDK_INT >= 26) {

            // Must match the URI given to the builder above, so that devices below and at or above
            // API 26 play the same sound.
            Uri soundUri = Uri.parse( "android.resource://" +  context.getPackageName() + "/" +  2131689476);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    // 告知系统TYPE_NOTIFICATION_TAP需要注意遵从响铃模式策略
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    // 告知系统通知的功用场合，便于调整音频
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();


            String channelId ="10053";
            NotificationChannel mNotificationChannel = new NotificationChannel(channelId , "血糖超限通知", NotificationManager.IMPORTANCE_HIGH);


            /* 是否在桌面icon右上角展示小红点 */
            mNotificationChannel .enableLights(false);
            mNotificationChannel .setShowBadge( true);

            mNotificationChannel .enableVibration(true);
            mNotificationChannel .setVibrationPattern( new long[]{ 0, 300, 500, 700 });
            // 设置自定义音频
            mNotificationChannel.setSound(soundUri, attributes);

            notificationManager.createNotificationChannel(mNotificationChannel );

            builder.setChannelId(channelId);



        }
        // Replaces any earlier alert with the same id, whether the sounding variant or the silent
        // one posted it.
        notificationManager.notify(R.layout.new_interface_main,builder.build());


    }



    /**
     * Same template with the sound number 2131689477 on channel "10054".
     */
    private void showNotification4(Intent data){

        //获取通知管理器对象
        NotificationManager notificationManager= (NotificationManager)  context.getSystemService(context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent ;
        if (Build.VERSION.SDK_INT >=23) {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),0);
        }
        Notification.Builder builder=new Notification.Builder(context);
        builder.setAutoCancel(true)
                .setTicker("收到通知")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("收到监测通知")
                .setContentText(data.getExtras().getString("content"))
                .setVibrate(new long[]{0,300,500,700})

                .setSound( Uri.parse("android.resource://" + context.getPackageName() + "/" + 2131689477))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);

        //创建通道id的方法
        if (Build.VERSION.SDK_INT >= 26) {

            Uri soundUri = Uri.parse( "android.resource://" +  context.getPackageName() + "/" +  2131689477);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    // 告知系统TYPE_NOTIFICATION_TAP需要注意遵从响铃模式策略
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    // 告知系统通知的功用场合，便于调整音频
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();


            String channelId ="10054";
            NotificationChannel mNotificationChannel = new NotificationChannel(channelId , "血糖超限通知", NotificationManager.IMPORTANCE_HIGH);


            /* 是否在桌面icon右上角展示小红点 */
            mNotificationChannel .enableLights(false);
            mNotificationChannel .setShowBadge( true);

            mNotificationChannel .enableVibration(true);
            mNotificationChannel .setVibrationPattern( new long[]{ 0, 300, 500, 700 });
            // 设置自定义音频
            mNotificationChannel.setSound(soundUri, attributes);

            notificationManager.createNotificationChannel(mNotificationChannel );

            builder.setChannelId(channelId);



        }
        notificationManager.notify(R.layout.new_interface_main,builder.build());

    }


    /**
     * Same template with the sound number 2131689478 on channel "10055".
     */
    private void showNotification5(Intent data){

        //获取通知管理器对象
        NotificationManager notificationManager= (NotificationManager)  context.getSystemService(context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent ;
        if (Build.VERSION.SDK_INT >=23) {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),0);
        }
        Notification.Builder builder=new Notification.Builder(context);
        builder.setAutoCancel(true)
                .setTicker("收到通知")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("收到监测通知")
                .setContentText(data.getExtras().getString("content"))
                .setVibrate(new long[]{0,300,500,700})

                .setSound( Uri.parse("android.resource://" + context.getPackageName() + "/" + 2131689478))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);

        //创建通道id的方法
        if (Build.VERSION.SDK_INT >= 26) {

            Uri soundUri = Uri.parse( "android.resource://" +  context.getPackageName() + "/" +  2131689478);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    // 告知系统TYPE_NOTIFICATION_TAP需要注意遵从响铃模式策略
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    // 告知系统通知的功用场合，便于调整音频
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();


            String channelId ="10055";
            NotificationChannel mNotificationChannel = new NotificationChannel(channelId , "血糖超限通知", NotificationManager.IMPORTANCE_HIGH);


            /* 是否在桌面icon右上角展示小红点 */
            mNotificationChannel .enableLights(false);
            mNotificationChannel .setShowBadge( true);

            mNotificationChannel .enableVibration(true);
            mNotificationChannel .setVibrationPattern( new long[]{ 0, 300, 500, 700 });
            // 设置自定义音频
            mNotificationChannel.setSound(soundUri, attributes);

            notificationManager.createNotificationChannel(mNotificationChannel );

            builder.setChannelId(channelId);



        }
        notificationManager.notify(R.layout.new_interface_main,builder.build());


    }



    /**
     * Same template with the sound number 2131689479 on channel "10056".
     */
    private void showNotification6(Intent data){

        //获取通知管理器对象
        NotificationManager notificationManager= (NotificationManager)  context.getSystemService(context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent ;
        if (Build.VERSION.SDK_INT >=23) {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),0);
        }
        Notification.Builder builder=new Notification.Builder(context);
        builder.setAutoCancel(true)
                .setTicker("收到通知")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("收到监测通知")
                .setContentText(data.getExtras().getString("content"))
                .setVibrate(new long[]{0,300,500,700})

                .setSound( Uri.parse("android.resource://" + context.getPackageName() + "/" + 2131689479))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);

        //创建通道id的方法
        if (Build.VERSION.SDK_INT >= 26) {

            Uri soundUri = Uri.parse( "android.resource://" +  context.getPackageName() + "/" +  2131689479);
            AudioAttributes attributes = new AudioAttributes.Builder()
                    // 告知系统TYPE_NOTIFICATION_TAP需要注意遵从响铃模式策略
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    // 告知系统通知的功用场合，便于调整音频
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();


            String channelId ="10056";
            NotificationChannel mNotificationChannel = new NotificationChannel(channelId , "血糖超限通知", NotificationManager.IMPORTANCE_HIGH);


            /* 是否在桌面icon右上角展示小红点 */
            mNotificationChannel .enableLights(false);
            mNotificationChannel .setShowBadge( true);

            mNotificationChannel .enableVibration(true);
            mNotificationChannel .setVibrationPattern( new long[]{ 0, 300, 500, 700 });
            // 设置自定义音频
            mNotificationChannel.setSound(soundUri, attributes);

            notificationManager.createNotificationChannel(mNotificationChannel );

            builder.setChannelId(channelId);



        }
        notificationManager.notify(R.layout.new_interface_main,builder.build());


    }




    /**
     * Silent variant, posted when NotiVoice is off. A tap opens New_Interface_main, as with the
     * other variants.
     */
    private void showNotification7(Intent data){

        //获取通知管理器对象
        NotificationManager notificationManager= (NotificationManager)  context.getSystemService(context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent ;
        if (Build.VERSION.SDK_INT >=23) {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent= PendingIntent.getActivity(context,0,new Intent(context,New_Interface_main.class),0);
        }
        Notification.Builder builder=new Notification.Builder(context);
        // No setSound or setDefaults is called on this builder, so below API 26 the alert posts
        // with no sound.
        builder.setAutoCancel(true)
                .setTicker("收到通知")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("收到监测通知")
                .setContentText(data.getExtras().getString("content"))
                .setVibrate(new long[]{0,300,500,700})

                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent);


        //创建通道id的方法
        if (Build.VERSION.SDK_INT >= 26) {

            // The separate id "10050" keeps the silent channel apart from the sounding ones; a
            // channel registered earlier with sound under this id would keep that sound.
            String channelId ="10050";
            NotificationChannel mNotificationChannel = new NotificationChannel(channelId , "血糖超限通知", NotificationManager.IMPORTANCE_HIGH);


            /* 是否在桌面icon右上角展示小红点 */
            mNotificationChannel .enableLights(false);
            mNotificationChannel .setShowBadge( true);

            mNotificationChannel .enableVibration(true);
            mNotificationChannel .setVibrationPattern( new long[]{ 0, 300, 500, 700 });

            // A null URI and null attributes register the channel without sound; without this line
            // the channel would use the default notification sound.
            mNotificationChannel.setSound(null,null);

            notificationManager.createNotificationChannel(mNotificationChannel );

            builder.setChannelId(channelId);
        }
        notificationManager.notify(R.layout.new_interface_main,builder.build());

    }





}
