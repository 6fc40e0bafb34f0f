/*
 * Acts as the launch screen: it prepares a one-key login check and, when the user taps its button,
 * routes to the next screen based on state stored in a local SQLite database. onCreate resolves
 * the database directory and file under the app's private files directory, reads the package
 * version, builds a non-cancelable loading dialog and starts a 3000 ms pre-login whose callback
 * saves its result code in preLogincode. A tap then takes one of two paths. If the directory
 * already exists, it reads four flags from the SystemInformation row with ID 1 and picks a screen
 * from them. Otherwise it creates the directory, seeds FirstStartUp and SystemInformation rows and
 * heads to a login screen. Each path switches screens from a background thread after a fixed
 * sleep, dismissing the dialog and finishing this activity.
 */
package com.mq.app.extremespeed;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;

import com.pelnetor.DatabaseSqliteHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.tools.LoadingDialog;

import java.io.File;
import java.util.Date;

public class Authorization extends AppCompatActivity {

    /**
     * The database directory and the database file inside it. Only the directory's existence is
     * tested to tell a first run from a later one, so a missing .db file inside an existing
     * directory still takes the read path.
     */
    private File myfile, database;
    private String path_private;
    private LoadingDialog dialog;
    private DatabaseSqliteHelper dbsqliHelper;
    private Button new_button25;
    /**
     * Milliseconds since the epoch at onCreate, written on first run into the three Broadcast_*
     * columns as their starting value.
     */
    private long NowTime;
    /**
     * Fixed values written into the IMEI and ICCID columns of the first-run row; nothing in this
     * class reads them from the device.
     */
    private String imei="899999999999999";
    private String iccid="898600e8888888888888";
    /**
     * Defaults that onCreate replaces with the package's versionCode and versionName, which the
     * first-run row stores as Edition and Version.
     */
    private int versioncode=0;
    private String version="0";
    /**
     * Stays 0 until the pre-login callback runs. The login choice reads it after a 3000 ms sleep:
     * 7000 leads to the one-key screen, and any other value, including the initial 0 when no
     * callback has arrived, leads to password sign-in.
     */
    private int preLogincode = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark status bar icons and exists only from API
        // 23, hence the version guard.
        if(Build.VERSION.SDK_INT>=23){  //黑色字体
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        this.setContentView(R.layout.authorization);

        // Both paths hang off the app-private files directory, giving
        // .../MQextremespeed/com.mq.app.extremespeed/Databasefiles100 for the directory and
        // BGrecord.db inside it.
        path_private=getApplicationContext().getFilesDir().getAbsolutePath();
        myfile=new File(path_private+"/MQextremespeed/"+"com.mq.app.extremespeed"+"/Databasefiles100");
        database=new File(path_private+"/MQextremespeed/"+"com.mq.app.extremespeed"+"/Databasefiles100/"+"BGrecord"+".db");

        new_button25=(Button)findViewById(R.id.new_button25);
        Date date = new Date();
        NowTime = date.getTime();

        PackageManager pm = this.getPackageManager();
        PackageInfo pi = null;//(版本名versionName)
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versioncode=pi.versionCode;
        version= pi.versionName;

        // Neither the back key nor an outside tap closes this dialog; only the delayed navigation
        // threads below dismiss it.
        dialog=new LoadingDialog.Builder(Authorization.this)
                .setMessage("加载中")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();

        // The SDK is put in debug mode and initialized before preLogin is called. The 3000
        // argument is the pre-login timeout in milliseconds, and the callback only logs and stores
        // the code.
        JVerificationInterface.setDebugMode(true);
        JVerificationInterface.init(this);
        JVerificationInterface.preLogin(this, 3000, new PreLoginListener() {

            @Override
            public void onResult(int code, String message) {
                Log.d("Authorization", "[" + code + "]message=" + message);
                preLogincode=code;
            }
        });

        new_button25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crash reporting is set up on each tap, before any database work.
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

                // A present directory means setup ran before, so state is read instead of seeded.
                if(myfile.exists()){
                    dialog.show();
                    // Opens BGrecord.db through the helper at schema version 1; onDestroy closes
                    // the same helper instance again if it is still set.
                    dbsqliHelper= new DatabaseSqliteHelper(Authorization.this,database,null,1);
                    SQLiteDatabase db = dbsqliHelper.getWritableDatabase();
                    // Reads the row with ID 1. The four flag columns come back as strings such as
                    // "0" or "1" and are parsed to int below.
                    Cursor cursor_SystemInformation= db.query("SystemInformation",new String[]{"ID,SignIn,Wear,Polarization,NowReference2"},"ID=?",new String[]{"1"},null,null,null);
                    cursor_SystemInformation.moveToFirst();
                    String Sign=cursor_SystemInformation.getString(cursor_SystemInformation.getColumnIndexOrThrow("SignIn"));
                    String Wear=cursor_SystemInformation.getString(cursor_SystemInformation.getColumnIndexOrThrow("Wear"));
                    String Polarization=cursor_SystemInformation.getString(cursor_SystemInformation.getColumnIndexOrThrow("Polarization"));
                    String CurveClear=cursor_SystemInformation.getString(cursor_SystemInformation.getColumnIndexOrThrow("NowReference2"));
                    int  signin = Integer.parseInt(Sign);
                    int  wear = Integer.parseInt(Wear);
                    int  polarization = Integer.parseInt(Polarization);
                    int  curveclear = Integer.parseInt(CurveClear);
                    cursor_SystemInformation.close();

                    // The flags are tested in a fixed order (SignIn, Wear, Polarization,
                    // NowReference2), and the first one not equal to 1 chooses the screen. For
                    // example, SignIn=1, Wear=1 and Polarization=0 go to New_Interface_init
                    // whatever NowReference2 holds; only all four at 1 reach New_Interface_main.
                    if(signin==1){
                        if(wear==1){
                            if(polarization==1){
                                if(curveclear==1){
                                    // Sleeps 1500 ms off the main thread, then dismisses the
                                    // dialog, opens the next screen and finishes this activity so
                                    // Back does not return here. The same pattern repeats in every
                                    // branch.
                                    Thread  thread = new Thread() {
                                        @Override
                                        public void run(){
                                            try { sleep(1500); //1.5秒后显示主界面。
                                                dialog.dismiss();
                                                Intent  intent = new Intent(getApplicationContext(),New_Interface_main.class);
                                                startActivity(intent);
                                                finish();
                                            } catch (Exception e)
                                            { e.printStackTrace(); }
                                        }
                                    };
                                    thread.start();
                                }else{
                                    Thread  thread = new Thread() {
                                        @Override
                                        public void run(){
                                            try { sleep(1500); //1.5秒已显示主界面。
                                                dialog.dismiss();
                                                Intent  intent = new Intent(getApplicationContext(),Main_interface_before.class);
                                                startActivity(intent);
                                                finish();
                                            } catch (Exception e)
                                            { e.printStackTrace(); }
                                        }
                                    };
                                    thread.start();
                                }

                            }else {
                                Thread  thread = new Thread() {
                                    @Override
                                    public void run(){
                                        try { sleep(1500); //1.5秒后显示极化界面。
                                            dialog.dismiss();
                                            Intent  intent = new Intent(getApplicationContext(),New_Interface_init.class);
                                            startActivity(intent);
                                            finish();
                                        } catch (Exception e)
                                        { e.printStackTrace(); }
                                    }
                                };
                                thread.start();
                            }
                        }else {
                            Thread  thread = new Thread() {
                                @Override
                                public void run(){
                                    try { sleep(1500); //1.5秒后显示佩戴界面。
                                        dialog.dismiss();
                                        Intent  intent = new Intent(getApplicationContext(),New_Interface_standby.class);
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e)
                                    { e.printStackTrace(); }
                                }
                            };
                            thread.start();
                        }
                    }else {
                        Thread  thread = new Thread() {
                            @Override
                            public void run(){
                                try { sleep(3000); //3秒后进入登录界面。
                                    dialog.dismiss();
                                    if(preLogincode == 7000){
                                        Intent  intent = new Intent(getApplicationContext(),OnekeyOK_Login.class);
                                        startActivity(intent);
                                        finish();
                                    }else{
                                        Intent  intent = new Intent(getApplicationContext(),Signin_password.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                } catch (Exception e)
                                { e.printStackTrace(); }
                            }
                        };
                        thread.start();
                    }

                    // The thread only sleeps and navigates and never touches the database, so the
                    // connection and helper are closed here right after it starts.
                    db.close();
                    dbsqliHelper.close();
                }else {   //首次使用，初始化数据库
                    dialog.show();
                    // Creating the directory makes later taps and launches take the read branch
                    // above.
                    myfile.mkdirs();
                    dbsqliHelper= new DatabaseSqliteHelper(Authorization.this,database,null,1);
                    SQLiteDatabase db=dbsqliHelper.getWritableDatabase();
                    db =dbsqliHelper.getWritableDatabase();
                    // FirstStartUp gets one row of first-run and guide flags, with each value
                    // stored as a string.
                    ContentValues values=new ContentValues();

                    values.put("StartPageNum","1");    //启动界面显示次数
                    values.put("InitialStartOrNot","1"); //初次启动标志为1，这个要一直为1，除非重新安装在初始化为0
                    values.put("IniPageGuide","0");    //初始启动界面引导，1已经操作过，0没操作
                    values.put("MainInterfaceGuide","0");  //初始启动界面引导，1已经操作过，0没操作
                    values.put("AthleticeIni","0");    //运动初始化为0，当显示过运动界面后置1
                    values.put("AthIniTurnOnTime","0");
                    values.put("AthIniTotalSteps","0");
                    values.put("AthIniTime","0");
                    db.insert("FirstStartUp",null,values);
                    values.clear();

                    // The SystemInformation row is built next. SignIn, Wear, Polarization and
                    // NowReference2 all start at "0", so if the read branch later loads this row,
                    // SignIn "0" sends it to a login screen.
                    values=new ContentValues();
                    values.put("BgUnit","mmol/L");
                    values.put("Language","简体中文");
                    values.put("BgUpLimit","111");
                    values.put("BgLowerLimit","39");
                    values.put("uptobgupper","111");
                    values.put("uptolower","39");
                    values.put("BgULRemind","1");
                    values.put("ReferenceRemind","0");  //1关闭0开启
                    values.put("BatteryRemind","1");   //电量提醒,0关闭 1开启
                    values.put("RepeatReminder","1");  //重复提醒。低血糖闹钟在关闭后是否在10分钟提醒一次。0关闭,1开启。
                    values.put("ReminderIntervalTime","30");
                    values.put("CloudUpData","1");
                    values.put("NotiVoice","1");      //通知声音。1开启声音，0关闭
                    values.put("AbnaormalCurrent","1");

                    values.put("Battery","100");     //电量
                    // Edition is stored as the int version code and Version as the name string,
                    // while IMEI and ICCID come from the fixed fields.
                    values.put("Edition",versioncode);
                    values.put("Version",version);
                    values.put("IMEI",imei);
                    values.put("ICCID",iccid);

                    //主界面
                    values.put("SignIn","0");        //登录标志
                    values.put("snapshotId","0");      //快照ID
                    values.put("Wear","0");        //是否佩戴传感器
                    values.put("WearUpData","0");      //判断是否有绘制和上传曲线，0，没有绘制和上传曲线。1，只绘制曲线 2.只上传传感器到手机。3，绘制周期已经结束，正在等待上传。
                    values.put("Polarization","0");    //是否极化（也就是校准）
                    values.put("CalibrationTime","0");   //校准值
                    values.put("NowReference","0");    //是否显示参考血糖值，主要控制grapview的显示，为0时，按照极化时间显示曲线
                    values.put("NowReference2","0");    //是否枪子清除曲线
                    values.put("SuperPower","15");     //点击开始佩戴界面后，超级省电，一直显示传感器信号

                    values.put("Restart03","0");       //是否启动后修改蓝牙的AABB03电量，初始电量为F0,因为电量检测在AA06,AA07后，要保证他是不改变的。
                    values.put("SupPackage","15");    //超级省点包，数量15。指的是电量为15%的时候，就APP自己关闭使用超级省电功能。

                    values.put("MultipleSup","0");    //看是否点击了关闭10分钟提醒，点击后为1


                    // All three Broadcast columns start at the same NowTime, a long in
                    // milliseconds, not a string like most other values.
                    values.put("Broadcast_bg",NowTime); //对应几个广播，这里是值，因为有时候广播没有断开，有时候断开了，所以才用值来记录。
                    values.put("Broadcast_el",NowTime);
                    values.put("Broadcast_Cur",NowTime);

                    values.put("IdentNumber","识别号：020100001");
                    values.put("Mac","00:00:5E:00:53:01");
                    values.put("SensorBatchNumber","AAAAAA");
                    values.put("Model","1");

                    values.put("GuardianFriendsID","3:30");
                    values.put("AndroidVersion","4:30");
                    values.put("SoftwareStyle","20");
                    values.put("FontSize","0");
                    // StartPageNum is written here too, so it exists in both SystemInformation and
                    // FirstStartUp with the value "1".
                    values.put("StartPageNum","1");
                    values.put("BeforeDawnTime","2:30");
                    values.put("GoingToBedTime","22:30");
                    values.put("spare01","0");
                    values.put("spare02","0");
                    values.put("spare03","0");
                    values.put("spare04","0");
                    values.put("spare05","0");

                    db.insert("SystemInformation",null,values);
                    values.clear();

                    db.close();
                    dbsqliHelper.close();
                    // The first run always ends at a login screen after 3000 ms, never at a
                    // monitoring screen, picked by preLogincode just as in the not-signed-in
                    // branch.
                    Thread  thread = new Thread() {
                        @Override
                        public void run(){
                            try { sleep(3000); //3秒后进入登录界面。
                                dialog.dismiss();
                                if(preLogincode == 7000){
                                    Intent  intent = new Intent(getApplicationContext(),OnekeyOK_Login.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    Intent  intent = new Intent(getApplicationContext(),Signin_password.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } catch (Exception e)
                            { e.printStackTrace(); }
                        }
                    };
                    thread.start();
                }

            }});
    }

    /**
     * Closes the helper only if a tap created one, then requests garbage collection with
     * System.gc(), which the runtime may ignore.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dbsqliHelper!=null){
            dbsqliHelper.close();
        }
        System.gc();
    }


}
