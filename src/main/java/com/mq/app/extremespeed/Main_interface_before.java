/*
 * Entry screen that reads the single SystemInformation row (ID 1) from a private SQLite file and
 * uses its sign-in, wear, polarization, sensitivity and reference flags to send the user on to
 * another screen. In one case it stays open instead and lets the user pick a first fingertip
 * reference value on a ruler or in a typed dialog. On start it also checks Bluetooth availability
 * and permissions and runs a five-second LE scan filtered by one service UUID. Confirming a
 * reference of at least 1.7 stores it ×10 in ReforenceRecord and flags SystemInformation. When the
 * newest glucose packet is past number 8 and within five minutes, it also recalculates that packet
 * through GlucoseCalculationArray, writes the results back and posts the event to a server on a
 * background thread. Values loaded in onCreate (user, wear sign, token, snapshot id, initial time,
 * sensitivity) are shared by the button handler and that upload thread.
 */
package com.mq.app.extremespeed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.Soldevan.GlucoseCalculationArray;
import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.service.MyService;
import com.service.MyService2;
import com.service.MyService3;
import com.tools.Permission;
import com.zkk.view.rulerview.RulerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Main_interface_before extends AppCompatActivity {

    /**
     * Shows the currently chosen reference value, set both by the ruler listener and by the
     * typed-value dialog.
     */
    private TextView textView28;
    private float canbi=10;//参比值乘以10后的数值
    /**
     * Integer copy of canbi that is placed into the calculation input array; both fields are
     * always written together.
     */
    private int canbi_int=10;//参比值变成Int
    private ImageView imageView8;
    private Button MyButton;
    /**
     * Ruler widget whose value-change callback and the dialog both keep textView28, canbi and
     * canbi_int in step.
     */
    private RulerView ruler_height;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set to true when a scan starts; the delayed stop task only stops the scan while this is
     * true.
     */
    private boolean isScaning=false;

    /**
     * These UUID pairs are filled by initServiceAndChara from the discovered GATT services; each
     * pair holds the last characteristic found with that property.
     */
    private UUID read_UUID_chara;
    private UUID read_UUID_service;
    private UUID write_UUID_chara;
    private UUID write_UUID_service;
    private UUID notify_UUID_chara;
    private UUID notify_UUID_service;
    private UUID indicate_UUID_chara;
    private UUID indicate_UUID_service;
    private BluetoothDevice bluetoothDevice;
    /**
     * Only a permission result carrying this request code triggers a scan in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;


    //以下是配置数据库的
    private DatabaseSqliteHelper dbsqliHelper;//建库
    /**
     * App-private files directory; the database file lives in a fixed subfolder below it.
     */
    private String path_private;
    private File database;
    /**
     * CurrentUser, NowWearSign, Token_String and snapshotId are read from SystemInformation row 1
     * in onCreate and then used as query keys, record fields and upload parameters.
     */
    private String CurrentUser;
    private String NowWearSign;
    /**
     * Parsed from the NowReference2 column; 1 means a reference value has already been entered for
     * the current wear.
     */
    private Integer NowReference2;
    private String Token_String;
    private String snapshotId;
    /**
     * Millisecond timestamp; set once in onCreate and overwritten when the confirm button stores a
     * reference, so later code uses the press time.
     */
    private long NowTime;
    /**
     * ID of the newest ReforenceRecord row for this wear and user; stays "0" if the lookup finds
     * no row.
     */
    private String RecordingID_String="0";
    private String initialTime_str;
    /**
     * Initial time in minutes; keeps 59 when the InitialStartOrNot column is null.
     */
    private int initTime=59;
    private String sensitivity_str="0";
    /**
     * Stays 0 when the spare02 column is null; a non-zero value lets onCreate skip manual
     * calibration.
     */
    private double sensitivity=0;

    /**
     * Sets a transparent status bar with dark icons, checks Bluetooth and permissions, loads
     * system state from the database, and then routes to another screen or wires the
     * reference-entry controls.
     */
    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // LIGHT_STATUS_BAR needs API 23, hence the version guard.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);         //设置状态栏黑色字体
            getWindow().setStatusBarColor(Color.TRANSPARENT);
             //设置状态栏透明
        }
        setContentView(R.layout.main_interface_before);
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if(mBluetoothManager!=null){
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            // Below API 31 scanning is gated on coarse location; from API 31 on it is gated on
            // BLUETOOTH_SCAN.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
                // With the permission already granted, a scan starts only if an adapter exists and
                // is enabled; otherwise a toast asks the user to enable Bluetooth and restart.
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    //判断蓝牙是否可用
                    if(mBluetoothAdapter == null){
                        Toast.makeText(this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
                    }else{
                        if(!mBluetoothAdapter.isEnabled()){
                            Toast.makeText(this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                        }else{
                            scanDevice();
                        }
                    }
                }else{
                    //  如果蓝牙权限没有，开启蓝牙权限，
                    if(mBluetoothAdapter == null){
                        Toast.makeText(this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
                    }else{
                        if(!mBluetoothAdapter.isEnabled()){
                            Toast.makeText(this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                        }else{
                            //当前版本是安卓6-11
                            Permission permission=new Permission();
                            // The Permission helper is picked by API level: 28 and below, 29–30,
                            // or newer.
                            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
                                //版本号不大于28，即安卓9及以下
                                permission.checkPermissions_28(this);
                            }else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R){
                                permission.checkPermissions_2930(this);
                            }else{
                                permission.checkPermissions_31(this);
                            }
                        }
                    }

                }
            }else{
                //这是API>=31，即安卓12及以上
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) ==
                        PackageManager.PERMISSION_GRANTED) {
                    //判断蓝牙是否可用
                    if(mBluetoothAdapter == null){
                        Toast.makeText(this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
                    }else{
                        if(!mBluetoothAdapter.isEnabled()){
                            Toast.makeText(this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                        }else{
                            scanDevice();
                        }
                    }
                }else{
                    //  如果蓝牙权限没有，开启蓝牙权限，
                    if(mBluetoothAdapter == null){
                        Toast.makeText(this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
                    }else{
                        if(!mBluetoothAdapter.isEnabled()){
                            Toast.makeText(this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                        }else{
                            //当前版本是安卓12及以上
                            Permission permission=new Permission();
                            permission.checkPermissions_31(this);
                        }
                    }

                }
            }


        }else{
            //这是版本低于API23，即安卓6.0以下
            if(!mBluetoothAdapter.isEnabled()){
                Toast.makeText(this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
            }else{
                scanDevice();
            }
        }

        //以下是配置数据库的

        textView28=(TextView)findViewById(R.id.textView28);
        path_private=getApplicationContext().getFilesDir().getAbsolutePath();
        // Fixed database location under the app's private files directory; DatabaseSqliteHelper is
        // opened on it with schema version 1.
        database=new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(Main_interface_before.this, database, null, 1);
        SQLiteDatabase dbsqli =dbsqliHelper.getWritableDatabase();
        // Reads row ID 1; the column list is one comma-joined string, which the query builder
        // places into the SELECT as written.
        Cursor cursor2 = dbsqli.query("SystemInformation", new String[]{"ID,SignIn,Wear,Polarization,NowReference2,CurrentUser,NowWearSign,Token,snapshotId,InitialStartOrNot,spare02"}, "ID=?", new String[]{"1"}, null, null, null);
        // Row 1 must exist: reading a column from an empty cursor throws, so the screen depends on
        // SystemInformation having been seeded earlier.
        cursor2.moveToFirst();
        String SignIn = cursor2.getString(cursor2.getColumnIndexOrThrow("SignIn"));//读取出信息
        String Wear=cursor2.getString(cursor2.getColumnIndexOrThrow("Wear"));
        String Polarization=cursor2.getString(cursor2.getColumnIndexOrThrow("Polarization"));
        String NowReference2String=cursor2.getString(cursor2.getColumnIndexOrThrow("NowReference2"));
        NowWearSign=cursor2.getString(cursor2.getColumnIndexOrThrow("NowWearSign"));
        CurrentUser=cursor2.getString(cursor2.getColumnIndexOrThrow("CurrentUser"));
        Token_String=cursor2.getString(cursor2.getColumnIndexOrThrow("Token"));
        snapshotId=cursor2.getString(cursor2.getColumnIndexOrThrow("snapshotId"));
        //读出系统初始化的时间，单位秒
        initialTime_str=cursor2.getString(cursor2.getColumnIndexOrThrow("InitialStartOrNot"));
        //读出确定的灵敏度值
        sensitivity_str=cursor2.getString(cursor2.getColumnIndexOrThrow("spare02"));
        // SignIn, Wear, Polarization and NowReference2 must hold integer text, because parseInt
        // throws on null or non-numeric values.
        int SignIn2=Integer.parseInt(SignIn);
        int Wear2=Integer.parseInt(Wear);
        int Polarization2=Integer.parseInt(Polarization);
        NowReference2=Integer.parseInt(NowReference2String);
        if(initialTime_str!=null){
            // InitialStartOrNot is in seconds and is turned into whole minutes by integer
            // division, e.g. 3600 → 60 and 3599 → 59.
            initTime=Integer.parseInt(initialTime_str)/60;//minute
        }
        //把灵敏度变成数值
        if(sensitivity_str!=null){
            // Parsed as a double; a non-zero result sends a polarized wear straight to the main
            // screen.
            sensitivity=Double.parseDouble(sensitivity_str);
        }
        cursor2.close();
        // Start-time stamp, replaced with the press time when a reference is confirmed.
        NowTime = new Date().getTime();

        ruler_height=findViewById(R.id.ruler_height);
        ruler_height.setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            //在刻度值改变时回调
            @Override
            public void onValueChange(final float value) {
                textView28.setText(value+"");
                // Stores the reference as tenths, e.g. a ruler value of 6.5 gives canbi 65.0 and
                // canbi_int 65.
                canbi=(int)(10*value);//将传输的参比值乘以10
                canbi_int=(int)canbi;
            }
        });
        imageView8=(ImageView)findViewById(R.id.imageView8);
        imageView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image opens a dialog for typing the value instead of dragging the
                // ruler.
                Dialog_numericalvalue();
            }
        });

        // Initial ruler position, using the same 1, 40 and 0.1 arguments as the dialog's setValue
        // call.
        ruler_height.setValue(1,1,40,0.1f);
        // Routing: not signed in → login; signed in but not worn → standby; worn but not polarized
        // → init screen; polarized with stored sensitivity → main screen; polarized with no
        // sensitivity → main screen if a reference exists, otherwise stay here for entry.
        if(SignIn2 == 1){
            //已注册登陆属性
            if( Wear2 == 1) {
                //这时设备在佩戴状态
                if(Polarization2 == 1){
                    //通过极化分支
                    if(sensitivity == 0){
                        // A reference was already recorded, so no entry is needed.
                        if(NowReference2 == 1){
                            //说明参比值也输入了
                            Intent intent=new Intent(getApplicationContext(), New_Interface_main.class);
                            startActivity(intent);
                            finish();
                        }else{
                            // Stays on this screen so the user can enter the reference value.
                            Toast toast=Toast.makeText(Main_interface_before.this, "设备初始化已结束，请输入指尖血糖值校准设备！", Toast.LENGTH_SHORT);
                            //设置显示位置居中
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // Starts MyService3 only when none of the three background services is
                            // listed as running, so a second copy is not launched.
                            if(!isServiceRunning(this,MyService.class.getName())){
                                //说明service服务现在没有开启，需要开启
                                if(!isServiceRunning(this,MyService2.class.getName())){
                                    if(!isServiceRunning(this,MyService3.class.getName())){
                                        //三个后台服务都没有开启，开启第三个服务
                                        Intent intent=new Intent(getApplicationContext(), MyService3.class);
                                        try {
                                            startService(intent);// 启动定时服务
                                        }
                                        catch (IllegalStateException e){
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }
                        }

                    }else{
                        //更新一下系统信息，通过初始状态
                        SQLiteDatabase dbsqli2 =dbsqliHelper.getWritableDatabase();//也需要写数据
                        String sql = "update SystemInformation set NowReference2=1 where ID=1";
                        dbsqli2.execSQL(sql);//执行对数据库中的系统信息修改操作
                        dbsqli2.close();
                        Toast toast=Toast.makeText(Main_interface_before.this, "设备初始化已结束，血糖监测中！", Toast.LENGTH_SHORT);
                        //设置显示位置居中
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Intent intent=new Intent(getApplicationContext(), New_Interface_main.class);
                        startActivity(intent);
                        finish();
                    }

                }else{
                    //这时设备在极化状态
                    Intent intent=new Intent(getApplicationContext(), New_Interface_init.class);
                    startActivity(intent);
                    finish();
                }

            }else{
                //说明设备正在属于断开连接状态，应该去往new_interface_standby界面
                Intent intent=new Intent(getApplicationContext(), New_Interface_standby.class);
                startActivity(intent);
                finish();
            }
        }else{
            //说明该手机没有登陆过，没有注册
            Intent intent=new Intent(getApplicationContext(), OnekeyOK_Login.class);
            startActivity(intent);
            finish();
        }
        // The rest of onCreate still runs after finish(), since finish() only schedules the
        // activity to close.
        dbsqli.close();
        //以上是判断进入那个界面

        MyButton=(Button)findViewById(R.id.button26);
        // Confirm handler: validates the chosen value, blocks a second entry, stores the reference
        // and, if a recent packet exists, recalculates it and uploads the event.
        MyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canbi is in tenths, so any value below 1.7 is refused, e.g. 1.5 → 15.
                if(canbi<17){
                    //这个值设定的偏小
                    Toast toast=Toast.makeText(Main_interface_before.this, "请正确选择参比数值", Toast.LENGTH_SHORT);
                    //设置显示位置居中
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }else{
                    SQLiteDatabase dbsqli3 = dbsqliHelper.getWritableDatabase();
                    // Reads NowReference2 fresh from the database rather than the field, so a
                    // reference saved since onCreate is still seen.
                    Cursor cursor3 = dbsqli3.query("SystemInformation", new String[]{"ID,NowReference2"}, "ID=?", new String[]{"1"}, null, null, null);
                    cursor3.moveToFirst();
                    String NowReferenceFloat2 = cursor3.getString(cursor3.getColumnIndexOrThrow("NowReference2"));
                    int NowReferenceFloat21=Integer.parseInt(NowReferenceFloat2);
                    cursor3.close();
                    // A reference already exists, so nothing is written and the user is sent to
                    // the main screen.
                    if(NowReferenceFloat21 == 1){
                        //说明目前的系统信息已经输入参比信息了
                        Toast toast=Toast.makeText(Main_interface_before.this, "参比值已输入，请勿重复！", Toast.LENGTH_SHORT);
                        //设置显示位置居中
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Intent intent=new Intent(Main_interface_before.this, New_Interface_main.class);
                        startActivity(intent);
                        finish();
                    }else{
                        //第一次输入参比值，记录输入时间以及参比值
                        NowTime = new Date().getTime();
                        String NowTime_str=Long.toString(NowTime);
                        String canbi_string=Float.toString(canbi);
                        // New reference row, stored in tenths form, e.g. "65.0"; Calculation and
                        // Participation start at "0" and are set to 1 later by a successful upload
                        // and by the recalculation.
                        ContentValues values = new ContentValues();
                        values.put("WearSign",NowWearSign);
                        values.put("WearUser",CurrentUser);
                        values.put("UpDataTime",NowTime);
                        values.put("Reference",canbi_string);
                        values.put("Calculation","0");
                        values.put("Participation","0");
                        dbsqli3.insert("ReforenceRecord", null, values); // 插入第一条数据
                        values.clear();
                        // Flagged before any calculation, so a repeat press takes the
                        // duplicate-entry branch even if no packet gets recalculated.
                        String sql_Reference2_reset = "update SystemInformation set NowReference2=1 where ID=1";
                        dbsqli3.execSQL(sql_Reference2_reset);//执行对数据库中的系统信息修改操作
                        // Ordering by ID descending picks the row just inserted for this wear and
                        // user, assuming IDs grow with each insert.
                        Cursor cursor4 = dbsqli3.query("ReforenceRecord",new String[]{"ID"},
                                "WearSign=? and WearUser=? ",
                                new String[]{NowWearSign,CurrentUser},
                                null, null, "ID desc", null);
                        //获取最新插入参比信息对应的索引值
                        if(cursor4.moveToFirst()){
                            RecordingID_String=cursor4.getString(cursor4.getColumnIndexOrThrow("ID"));//记录中的index,大于0
                            cursor4.close();
                        }
                        //取出当前佩戴记录中序号最大的血糖包
                        Cursor cursor5 = dbsqli3.query("BloodGlucoseData", new String[]{"ID,BGDTime,BgPacketNum,IniCurrent,BGDTime,ReviseCurrent2,K_value,B_value"}, "WearSign=? and WearUser=? ",
                                new String[]{NowWearSign,CurrentUser}, null, null, "BgPacketNum desc", null);
                        try {
                        if (cursor5.moveToFirst()) {
                            String ID_data = cursor5.getString(cursor5.getColumnIndexOrThrow("ID"));
                            String BgPacketNum=cursor5.getString(cursor5.getColumnIndexOrThrow("BgPacketNum"));
                            String IniCurrent=cursor5.getString(cursor5.getColumnIndexOrThrow("IniCurrent"));
                            String BGTime=cursor5.getString(cursor5.getColumnIndexOrThrow("BGDTime"));
                            String ReviseCurrent2=cursor5.getString(cursor5.getColumnIndexOrThrow("ReviseCurrent2"));
                            //更新血糖
                            String S=cursor5.getString(cursor5.getColumnIndexOrThrow("IniCurrent"));
                            String k=cursor5.getString(cursor5.getColumnIndexOrThrow("K_value"));
                            String m=cursor5.getString(cursor5.getColumnIndexOrThrow("B_value"));
                            // Current values are stored as decimal text and truncated to int, e.g.
                            // "123.7" → 123.
                            int ReviseCurrent2_int=(int) Double.parseDouble(ReviseCurrent2);
                            int S_int=(int)Double.parseDouble(S);
                            double k_double=Double.parseDouble(k);
                            double m_double = Double.parseDouble(m);
                            //接下来准备计算血糖数值
                            int BgPacketNum_int=Integer.parseInt(BgPacketNum);//血糖序号的
                            long NowBGDTime_long=Long.parseLong(BGTime);//血糖时间的,用于比较当前参比值时间距离最近的血糖包
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
                            // Formats the packet time as hour:minute in the device's default time
                            // zone; it is written to XMarker below.
                            String BGDTime_str = sdf.format(NowBGDTime_long);//血糖数据 的时间
                            cursor5.close();
                            // Positive when the reference was entered after the packet, negative
                            // when the packet time is later.
                            long TimeInterval=(NowTime-NowBGDTime_long);
                            // Recalculation needs a packet number above 8 and a gap within ±300000
                            // ms, e.g. a gap of 200000 ms passes, 400000 ms or packet number 8
                            // does not.
                            if((BgPacketNum_int > 8)&&(TimeInterval <= 5*60*1000)&&(TimeInterval >= -5*60*1000)){
                                //现在的参比值离最新的血糖包差5分钟之内，进行计算
                                double[] dp = new double[9];
                                dp[0]=initTime;
                                dp[1]=BgPacketNum_int;//血糖包序号
                                dp[2]=S_int;//电流值B
                                dp[3]=0;//Vt值
                                dp[4]=ReviseCurrent2_int;//校准值C
                                dp[5]=k_double;//灵敏度K
                                dp[6]=canbi_int;//参比值R
                                dp[7]=m_double;//常数B
                                dp[8]=0;
                                // From the result array, index 2 is read as the revised current, 4
                                // as the new slope and 6 as the new intercept.
                                double[] result = GlucoseCalculationArray.GlucoseCalculation(dp);
                                String new_S=String.valueOf(result[7]);
                                String new_C=String.valueOf(result[2]);//校准值ReviseCurrent
                                String new_k=String.valueOf(result[4]);//更新k
                                String new_m=String.valueOf(result[6]);//更新b

                                //更新参比值指定数据
                                String sql_ReCalculation = "update BloodGlucoseData set Eventmarker=1,IniPacket=?,UpData=?,ThrowAway=?,ReferenceBG=?,BloodBlucose=?," +
                                        "ReviseCurrentVIX=?,XMarker=?,ReviseCurrent=?,ReviseCurrent2=?,K_value=?,B_value=? where ID=?";
                                dbsqli3.execSQL(sql_ReCalculation,new String[]{"1","0","0",canbi_string,canbi_string,"1.0",BGDTime_str,IniCurrent,new_C,new_k,new_m,ID_data});//更新额外血糖值
                                //更新数据表中对应的参比值
                                String[] reference_esp32 = new String[3];
                                // SnapshotId is overwritten with one comma-joined string: snapshot
                                // id, packet number, reference in tenths, new intercept, new
                                // slope.
                                reference_esp32[0] = snapshotId + "," + BgPacketNum + "," + canbi_string + "," + new_m+","+new_k;
                                reference_esp32[1] = NowTime_str;
                                reference_esp32[2] = RecordingID_String;
                                //更新参比值表
                                String sql_Reset_reference_esp32 = "update ReforenceRecord set SnapshotId=?,Participation=1,UpDataTime=? where ID=?";
                                dbsqli3.execSQL(sql_Reset_reference_esp32, reference_esp32);
                                //更新系统信息表
                                String sql_Reset_reference_P0 = "update SystemInformation set NowReference=1 where ID=1";
                                dbsqli3.execSQL(sql_Reset_reference_P0);//执行对数据库中的系统信息修改操作
                                // Network calls are not allowed on the main thread, so the upload
                                // runs on its own thread; the activity finishes without waiting
                                // for it.
                                Thread thread3 = new Thread() {
                                    public void run() {
                                        try {
                                            //网络可用时才上传
                                            if (Ping_Utils.ping()) {
                                                //发送数据到服务器
                                                float bloodSugar0 = Float.parseFloat(canbi_string) / 10;
                                                String bloodSugar = Float.toString(bloodSugar0);
                                                String urlpath = Submint_Url.Upload_event_url;
                                                URL URL = new URL(urlpath);
                                                HttpURLConnection connection = (HttpURLConnection) URL.openConnection();
                                                connection.setRequestMethod("POST");
                                                connection.setReadTimeout(5000);
                                                connection.setConnectTimeout(5000);
                                                // Form-encoded body: packet number, press time,
                                                // event type 1, snapshot id, glucose value and the
                                                // new intercept and slope.
                                                String cjson = "bagIndex=" + URLEncoder.encode(BgPacketNum, "utf-8");
                                                cjson += "&bagTime=" + URLEncoder.encode(NowTime_str, "utf-8");
                                                cjson += "&eventType=" + URLEncoder.encode("1", "utf-8");//普通事件传1就好了
                                                cjson += "&snapshotId=" + URLEncoder.encode(snapshotId, "utf-8");
                                                cjson += "&bgValue=" + URLEncoder.encode(bloodSugar, "utf-8");//传输参比值数值作为血糖数值
                                                cjson += "&referenceB=" + URLEncoder.encode(new_m, "utf-8");
                                                cjson += "&referenceK=" + URLEncoder.encode(new_k, "utf-8");
                                                connection.setRequestProperty("X-Access-Token", Token_String);
                                                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                                // The body is all ASCII after URL encoding, so its
                                                // character count equals the byte count written by
                                                // getBytes.
                                                int LenP=cjson.length();//长度
                                                String LenPO=""+LenP;
                                                connection.setRequestProperty("Content-Length", LenPO);
                                                connection.setDoInput(true);
                                                connection.setDoOutput(true);//允许输出
                                                connection.connect();//正式连接
                                                try {
                                                    OutputStream os = connection.getOutputStream();
                                                    os.write(cjson.getBytes());
                                                    os.close();
                                                    if (connection.getResponseCode() == 200) {
                                                        //请求成功
                                                        InputStream is = connection.getInputStream();
                                                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                                        String read = null;
                                                        String codehead = null;
                                                        // Each response line is parsed as a JSON object with
                                                        // code and message; only the last line's code is
                                                        // kept, and a line without those keys throws into
                                                        // the outer catch.
                                                        while ((read = br.readLine()) != null) {
                                                            JSONObject JSON = new JSONObject(read);
                                                            String code = JSON.get("code").toString();
                                                            String message = JSON.get("message").toString();
                                                            codehead = code;
                                                        }
                                                        br.close();
                                                        is.close();
                                                        // If the body was empty, codehead is null and
                                                        // parseInt throws, which the outer catch prints.
                                                        int headcode = Integer.parseInt(codehead);//服务器返回200,代表传输成功
                                                        // Only an application-level code of 200 marks the
                                                        // reference row as uploaded (Calculation=1).
                                                        if (headcode == 200) {
                                                            // The upload thread opens its own database handle
                                                            // from the shared helper.
                                                            SQLiteDatabase dbsqli2 = dbsqliHelper.getWritableDatabase();
                                                            String sql_Calculation ="update ReforenceRecord set Calculation=1 where ID=?";
                                                            dbsqli2.execSQL(sql_Calculation,new String[]{RecordingID_String});
                                                            dbsqli2.close();
                                                        }
                                                    } else {
                                                        //请求失败
                                                        connection.disconnect();
                                                    }
                                                    connection.disconnect();
                                                } catch (IOException e) {
                                                } finally {
                                                    connection.disconnect();
                                                }

                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                thread3.start();
                            }

                        }
                        } finally {
                            cursor5.close();
                        }

                        // Shown and followed by the move to the main screen whether or not a
                        // packet was recalculated.
                        Toast toast=Toast.makeText(Main_interface_before.this, "初始参比值输入成功，请等待血糖数据更新！", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        Intent intent=new Intent(Main_interface_before.this, New_Interface_main.class);
                        startActivity(intent);
                        finish();
                    }
                    dbsqli3.close();
                }
            }
        });

        // Runs on every onCreate, whichever branch was taken, and sets Polarization to 1 in row 1.
        intothedatabase();

    }

    /**
     * 弹窗手动输入参比血糖值
     */
    public void Dialog_numericalvalue() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置血糖值" );
        final EditText et = new EditText(this);
        et.setHint("请输入数字");
        et.setSingleLine(true);
        // Numeric keyboard with a decimal point and no sign.
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.setView(et);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                if(!et.getText().toString().equals("")){
                    String inputDate = et.getText().toString();
                    // The regex check runs before parseFloat, so parseFloat never sees non-numeric
                    // text.
                    Boolean inputumieric=isNumericZidai(inputDate);
                    if(inputumieric){
                        {
                            float height3=Float.parseFloat(inputDate);;
                            // Accepted values lie in (1, 40]; exactly 1 is refused even though the
                            // ruler can show it.
                            if(height3<=1){
                                //不合法，这个值设定的偏小
                                Toast toast=Toast.makeText(Main_interface_before.this, "不能小于1", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }else{
                                if(height3>40){
                                    //不合法，这个值设定的偏大
                                    Toast toast=Toast.makeText(Main_interface_before.this, "不能大于40", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }else{
                                    ruler_height.setValue(height3,1,40,0.1f);
                                    textView28.setText(height3+"");
                                    // Same tenths conversion as the ruler, e.g. 6.5 → 65.
                                    canbi=(int)(10*height3);//将传输的参比值乘以10
                                    canbi_int=(int)canbi;
                                }
                            }
                        }

                    }else{
                        Toast toast=Toast.makeText(Main_interface_before.this, "输入的内容必须是数字", Toast.LENGTH_SHORT);
                        //设置显示位置居中
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                }
                else{
                    Toast toast=Toast.makeText(Main_interface_before.this, "需要您输入一个数值", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

        });

        builder.create().show();

    }

    /**
     * True only for digits optionally followed by a dot and more digits, e.g. "6" and "6.5" pass
     * while "6.", ".5", "-1" and "" fail.
     */
    public static boolean isNumericZidai(String str){
        if(TextUtils.isEmpty(str))
        {
            return false;
        }
        Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
        return pattern.matcher(str).matches();
    }


    /**
     * 把极化更新
     */
    private void intothedatabase(){
        SQLiteDatabase dbsqli3 = dbsqliHelper.getWritableDatabase();
        String sql_linkUpdate = "update SystemInformation set Polarization=1 where ID=1";
        dbsqli3.execSQL(sql_linkUpdate);//执行对数据库中的系统信息修改操作
        dbsqli3.close();
    }
    /**
     * 判断服务是否开启
     *
     * */
    public static boolean isServiceRunning(Context mContext,String className) {
        boolean isRunning = false;
        if (TextUtils.isEmpty(className)){
            return false;
        }
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(1000);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className) ) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    // 权限申请回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanDevice();
            } else {
                Toast.makeText(this, "没有权限将无法为您提供服务", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts an LE scan that reports only devices advertising the given service UUID, then stops
     * it after 5000 ms on this thread's looper.
     */
    private void scanDevice() {
        String ADVERTISEMENT_SERVICE_UUID_STRING = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
        UUID ADVERTISEMENT_SERVICE_UUID = UUID.fromString(ADVERTISEMENT_SERVICE_UUID_STRING);
        UUID[] uuid = new UUID[]{ADVERTISEMENT_SERVICE_UUID};
        // Scan results go to scanCallback, which ignores them on this screen.
        mBluetoothAdapter.startLeScan(uuid, scanCallback);
        //设置扫描状态
        isScaning = true;
        //5000毫秒后,调用stopScan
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


    /**
     * Empty LE scan callback: devices found during the scan are not acted on here.
     */
    BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        // 扫描结果在此界面不做处理
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        }

    };

    /**
     * GATT callback that discovers services after a successful connection and then turns on
     * notifications for one fixed characteristic.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        //连接状态改变,成功连接设备,或者连接中断
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Only a successful transition to connected starts service discovery; failures and
            // disconnects are not handled.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    gatt.discoverServices();
                }
            }
        }

        //BLE服务被找到
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // UUIDs are recorded first, then notifications are enabled on the fixed service and
            // characteristic pair.
            initServiceAndChara();
            enableNotification(gatt,UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"),UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
        }

        // Finds the service, picks the characteristic through findNotifyCharacteristic, enables
        // notifications locally, issues a read, and writes the enable value into each descriptor;
        // returns false if the service or characteristic is missing.
        public boolean enableNotification(BluetoothGatt mbluetoothGatt,UUID serve_uuid1,UUID serve_uuid2) {
            BluetoothGattService mGattService = mbluetoothGatt.getService(serve_uuid1);
            if (mGattService == null)
                return false;
            BluetoothGattCharacteristic mGattCharacteristic = findNotifyCharacteristic(mGattService,serve_uuid2);
            if (mGattCharacteristic == null)
                return false;
            boolean bRet = mbluetoothGatt.setCharacteristicNotification(mGattCharacteristic, true);
            mbluetoothGatt.readCharacteristic(mGattCharacteristic);
            //启用本地的通知
            if (bRet) {
                for (BluetoothGattDescriptor dp : mGattCharacteristic.getDescriptors()) {
                    if (dp != null) {
                        if ((mGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        } else if ((mGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                            dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        }
                        //下面用来写入监听设置
                        int defaultWriteType = mGattCharacteristic.getWriteType();
                        mGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        mbluetoothGatt.writeDescriptor(dp);
                        mGattCharacteristic.setWriteType(defaultWriteType);

                    }
                }
            }
            return bRet;
        }

        // Two passes over the service's characteristics: first one with the UUID that supports
        // notify, then, only if none, one that supports indicate; returns null when neither
        // matches.
        private BluetoothGattCharacteristic findNotifyCharacteristic(BluetoothGattService service, UUID uuid) {
            BluetoothGattCharacteristic characteristic;
            List<BluetoothGattCharacteristic> gattCharacteristics = service.getCharacteristics();
            characteristic = null;
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    if (uuid.equals(gattCharacteristic.getUuid())) {
                        characteristic = gattCharacteristic;
                        break;
                    }
                }
            }
            if (characteristic != null)
                return characteristic;
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                    if (uuid.equals(gattCharacteristic.getUuid())) {
                        characteristic = gattCharacteristic;
                        break;
                    }
                }
            }
            return characteristic;
        }

        //读操作得到的结果
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        //写操作后的结果回调
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            // Decodes the written bytes with the platform default charset.
            final byte[] writtenValue = characteristic.getValue();
            String writtenText = new String(writtenValue);

        }


        //当数据发生变化,比如读了某个characteristic值,或者设备给手机发消息,该方法被调用
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
        }
    };


    /* 遍历当前设备支持的蓝牙服务的characteristic,记录读、写、通知、指示对应的UUID */
    private void initServiceAndChara() {
        List<BluetoothGattService> bluetoothGattServices = mBluetoothGatt.getServices();
        for (BluetoothGattService service : bluetoothGattServices) {
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                int charaProp = characteristic.getProperties();
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    read_UUID_chara = characteristic.getUuid();
                    read_UUID_service = service.getUuid();

                }
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    write_UUID_chara = characteristic.getUuid();
                    write_UUID_service = service.getUuid();
                }
                // Characteristics with write-without-response fill the same write fields as normal
                // write ones.
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                    write_UUID_chara = characteristic.getUuid();
                    write_UUID_service = service.getUuid();
                }
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    notify_UUID_chara = characteristic.getUuid();
                    notify_UUID_service = service.getUuid();

                }
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                    indicate_UUID_chara = characteristic.getUuid();
                    indicate_UUID_service = service.getUuid();
                }
            }
        }
    }
    //由于这个界面不需要返回键
    @Override
    public void onBackPressed() {
        Toast toast=Toast.makeText(Main_interface_before.this, "血糖持续监测中，请勿关闭软件！", Toast.LENGTH_SHORT);
        //设置显示位置居中
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    //Activity销毁时调用
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        if(dbsqliHelper!=null){
            dbsqliHelper.close();//关闭SQL访问
        }
    }

}
