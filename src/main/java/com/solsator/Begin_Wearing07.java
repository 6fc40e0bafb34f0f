/*
 * Runs the transmitter-pairing screen. It scans for Bluetooth LE devices advertising one fixed
 * service and lists those whose names start with O or W. When the user taps a device, it checks
 * the phone and device against two server endpoints, and only then opens a GATT connection. The
 * lookup's protocol version, deviation and scaled sensitivity are saved to the SystemInformation
 * row with ID 1, and they decide whether Protocol01 or Protocol02 commands are sent. Device
 * notifications drive the rest: 0x06 triggers a start-work confirmation, 0x01 records a new
 * wearing cycle and moves to Begin_Wearing05, and 0x04 either resets the transmitter or explains
 * why it cannot be paired. A ten-tick Timer countdown, relayed through MyHandler, drops the
 * connection if neither 0x01 nor 0x04 arrives in time.
 */
package com.solsator;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.adapter.Scanning_Adapter;
import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.New_Interface_standby;
import com.mq.app.extremespeed.R;
import com.telrerel.Product_Scanning;
import com.tools.IsNetworkAvailable;
import com.tools.IsNumeric;
import com.tools.LoadingDialog;
import com.tools.Protocol01;
import com.tools.Protocol02;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

public class Begin_Wearing07 extends AppCompatActivity {
    private String Sys_CurrentUser;
    private DatabaseSqliteHelper dbsqliHelper;
    private File database;
    private String path_private;
    /**
     * Start time of the current wear in milliseconds, set by intothedatabase2 and used for both
     * WearSign and the WearingCycleLong timestamps.
     */
    private long NowTime;
    /**
     * Same as Sys_CurrentUser, except that when the number starts with '+' its first '-' is
     * removed; this form is what both server requests send as phone.
     */
    private String internat_CurrentUser;
    private String StartPageNum_str;
    private String Sys_Token;
    private String PhoneType;
    /**
     * Protocol selector: 1 makes beginWork and reset use Protocol01, and any other value uses
     * Protocol02. It is loaded in onCreate (default 1) and replaced by the server's type after a
     * successful lookup.
     */
    private int StartPageNum;
    /**
     * Phone models that trigger the warning dialog; the three built-in models apply unless
     * SystemInformation.PhoneType holds a bracketed list.
     */
    private String[] androidDevice;
    /**
     * True from startLeScan until the scan is stopped. The buttons, the item click and the
     * 5-second timeout all check it, so the timeout leaves the screen alone when the user has
     * already stopped the scan.
     */
    private boolean isScaning = false;
    /**
     * Device name without its first letter (for example, name W21100900 gives 21100900); case 0x04
     * compares it as a number, and UpDataEmitterReset sends it as bleId.
     */
    private String For04BLEID;
    /**
     * macsc and sbhsc hold the text of the tapped list row, still carrying the four-character
     * labels that scanCallback prepends; intothedatabase2 strips them with substring(4).
     */
    private String macsc;
    private String szmsc;
    private String sbhsc;
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
    private static final int MSG_RE_SCAN = 1;
    /**
     * Latest countdown tick; startTime replaces it on each tick, and the 0x01 and 0x04 branches
     * and onDestroy cancel it.
     */
    private static TimerTask timerTask;
    private Timer timer;
    /**
     * MyHandler created in onCreate on the main thread, so the messages that MyTimerTask sends
     * from the Timer thread are handled on the main thread.
     */
    private static Handler handler;
    /**
     * Seconds left in the connection countdown. MyTimerTask lowers it from 10, and it is set back
     * to 10 on timeout and when 0x01 or 0x04 arrives, so the next attempt starts from a full
     * count.
     */
    private int second_down = 10;
    /**
     * Sensor sensitivity read from SystemInformation.spare02, with null or empty read as 0;
     * checkPhoneAndBleId may write a tenfold, truncated copy back through sensitivity_str.
     */
    private String sensitivity_str="0";
    private double sensitivity=0;
    private List<String> Sname;
    private List<String> Smac;
    /**
     * mDatas and productList are appended together in scanCallback, so list position i is the
     * BluetoothDevice at index i of mDatas; the item click depends on this pairing.
     */
    private List<BluetoothDevice> mDatas;
    private List<Product_Scanning> productList;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * dialog_scan covers the 5-second scan, dialog covers the server checks, and dialog_connect
     * covers the GATT connection until a result or timeout.
     */
    private LoadingDialog dialog_scan;
    private LoadingDialog dialog;
    private LoadingDialog dialog_connect;
    private BluetoothManager mBluetoothManager;
    /**
     * Connection to the tapped device, set in checkPhoneAndBleId. beginWork, reset and
     * initServiceAndChara need it to be set; the 0x01, 0x04 and timeout paths close it.
     */
    private BluetoothGatt mBluetoothGatt;
    private ImageView imageView28;
    /**
     * Filled by initServiceAndChara after service discovery, one service and characteristic pair
     * per property.
     */
    private UUID read_UUID_service, write_UUID_service, notify_UUID_service, indicate_UUID_service,
            read_UUID_chara, write_UUID_chara, notify_UUID_chara, indicate_UUID_chara;
    private RecyclerView mRecyclerView;
    //数据适配器
    private Scanning_Adapter honmeAdapter;
    /**
     * Lookup table for bytes2hex: index 0 to 15 gives the matching lowercase hex digit.
     */
    private static final String HEX = "0123456789abcdef";
    private TextView textView79;
    private LinearLayout begin_scan_toptext;
    private ScrollView begin_scan_scrollview;
    private Button button24;
    private LinearLayout begin_scan_stopimage;
    private RelativeLayout begin_scan_btoombtn;
    private Button button23;
    private TextView textView816;

    /**
     * Created on the main thread at construction; beginWork and reset use its queue to space out
     * characteristic writes.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    @SuppressLint({"WrongConstant", "Range"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag needs API 23, so older versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.begin_wearing07);
        path_private = getApplicationContext().getFilesDir().getAbsolutePath();
        // The database file lives under the app's private files directory, and the helper is built
        // with schema version 1.
        database = new File(path_private + "/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/BGrecord.db");
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);
        // 初始化蓝牙适配器。
        mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // getSystemService can return null, which leaves mBluetoothAdapter null and leads to the
        // unsupported-device toast.
        if (mBluetoothManager != null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        // 检查设备是否支持蓝牙。
        if (mBluetoothAdapter == null) {
            // Neither toast stops onCreate: with no adapter or with Bluetooth off, the screen
            // still binds its views and goes on to scanDevice.
            Toast.makeText(this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
        } else if (!mBluetoothAdapter.isEnabled()) {
            //判断蓝牙系统是否开启（读写蓝牙时候必须要）
                Toast.makeText(this, "蓝牙功能未打开，需要打开蓝牙并授权后才能正常使用血糖仪！", Toast.LENGTH_LONG).show();
        }
        //获取控件的实例
        imageView28=findViewById(R.id.imageView28);
        textView79=findViewById(R.id.textView79);
        begin_scan_toptext=findViewById(R.id.begin_scan_toptext);
        begin_scan_scrollview=findViewById(R.id.begin_scan_scrollview);
        mRecyclerView=findViewById(R.id.recyclerview_blescan);
        button24=findViewById(R.id.button);//没扫描到
        begin_scan_stopimage=findViewById(R.id.begin_scan_stopimage);
        begin_scan_btoombtn=findViewById(R.id.begin_scan_btoombtn);
        button23=findViewById(R.id.button23);
        textView816=findViewById(R.id.textView816);

        SQLiteDatabase sqLiteDatabase = dbsqliHelper.getWritableDatabase();
        // The single string in the column array expands to several columns because the query
        // builder places it into the SELECT list as written. Row 1 must exist: moveToFirst is not
        // checked, so getString would throw on an empty cursor.
        @SuppressLint("Recycle") Cursor Sys_cursor = sqLiteDatabase.query("SystemInformation", new String[]{"ID,spare02,StartPageNum,CurrentUser,Token,PhoneType"}, "ID=?", new String[]{"1"}, null, null, null);
        Sys_cursor.moveToFirst();
        Sys_CurrentUser = Sys_cursor.getString(Sys_cursor.getColumnIndexOrThrow("CurrentUser"));
        Sys_Token=Sys_cursor.getString(Sys_cursor.getColumnIndexOrThrow("Token"));
        PhoneType=Sys_cursor.getString(Sys_cursor.getColumnIndexOrThrow("PhoneType"));
        StartPageNum_str=Sys_cursor.getString(Sys_cursor.getColumnIndexOrThrow("StartPageNum"));
        sensitivity_str=Sys_cursor.getString(Sys_cursor.getColumnIndexOrThrow("spare02"));
        // A missing StartPageNum defaults to 1 (Protocol01); a non-numeric stored value makes
        // parseInt throw.
        if(StartPageNum_str==null){
            StartPageNum_str="1";
        }
        StartPageNum = Integer.parseInt(StartPageNum_str);
        if(sensitivity_str == null || sensitivity_str.equals("")){
            sensitivity_str="0";
        }
        sensitivity=Double.parseDouble(sensitivity_str);
        // The literal "null" marks that no custom model list is stored, and the model check near
        // the end of onCreate tests for it.
        if(PhoneType==null){
            PhoneType="null";
        }

        Sys_cursor.close();
        sqLiteDatabase.close();

        internat_CurrentUser = Sys_CurrentUser;
        // A number starting with '+' loses its first '-', so +1-5550100 becomes +15550100.
        // CurrentUser must not be empty, and a leading '+' also needs a '-' somewhere, or
        // substring throws.
        if (internat_CurrentUser.substring(0, 1).equals("+")) {
            int index = Sys_CurrentUser.indexOf("-");
            String prefix = Sys_CurrentUser.substring(0, index);
            internat_CurrentUser = prefix + Sys_CurrentUser.substring(index + 1, Sys_CurrentUser.length());
        }


        //绑定布局管理器
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);//参数1代表为1列（layoutManager的子项只显示1个子项），参数2代表为上下走向
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);

        // 初始化扫描集合
        mDatas = new ArrayList<>();
        Sname = new ArrayList<>();
        Smac = new ArrayList<>();

        //创建集合对象用于存储扫描到的设备数据
        productList = new ArrayList<>();

        //初始化数据适配器
        honmeAdapter = new Scanning_Adapter(this, productList);
        mRecyclerView.setAdapter(honmeAdapter); //绑定数据适配器

        honmeAdapter.notifyDataSetChanged();

        // Both retry buttons stop any running scan and recreate the activity, which runs onCreate
        // again and so starts a fresh 5-second scan with empty lists.
        button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isScaning) {
                    isScaning = false;
                    mBluetoothAdapter.stopLeScan(scanCallback);
                }
                recreate();
            }
        });


        // Same retry behaviour as button23, for the button shown in the not-found panel.
        button24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 停止扫描
                if (isScaning) {
                    isScaning = false;
                    mBluetoothAdapter.stopLeScan(scanCallback);
                }
                recreate();
            }
        });

        // Shown for the server checks started by an item tap; checkPhoneAndBleId dismisses it on
        // success and on each failure branch.
        dialog = new LoadingDialog.Builder(Begin_Wearing07.this)
                .setMessage("连接服务器")
                .setCancelable(false)
                .setCancelOutside(false).create();
        dialog_scan = new LoadingDialog.Builder(Begin_Wearing07.this)
                .setMessage("正在搜索中")
                .setCancelable(false)
                .setCancelOutside(false).create();
        // handler must exist before any connection starts, because startTime's ticks post to it.
        handler = new MyHandler(this);
        // Scanning starts as soon as the screen is created; the timeout or a tap ends it.
        scanDevice();
        //Item监听器
        honmeAdapter.setOnItemClickListener(new Scanning_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 停止扫描
                if (isScaning) {
                    isScaning = false;
                    mBluetoothAdapter.stopLeScan(scanCallback);
                    imageView28.setVisibility(View.VISIBLE);//返回按钮显现
                    textView79.setVisibility(View.VISIBLE);//跳过按钮显现
                }
                // substring(4) removes four characters, which is the length of the ID label that
                // scanCallback prepends, so the server receives the advertised name, for example
                // W21100900.
                sbhsc = productList.get(position).getsbh();//扫描到的识别号
                macsc = productList.get(position).getmac();//扫描到的mac地址
                BluetoothDevice device = mDatas.get(position);
                dialog.show();
                checkPhoneAndBleId(sbhsc.substring(4,sbhsc.length()),internat_CurrentUser,device);
                // For04BLEID also drops the leading O or W, so W21100900 gives 21100900; it is set
                // before any 0x04 notification can arrive.
                For04BLEID=sbhsc.substring(5,sbhsc.length());


            }
        });
        // Back goes to Begin_Wearing03 and the skip link goes to New_Interface_standby; both
        // finish this activity, and both are made visible when the scan ends or a row is tapped.
        imageView28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Begin_Wearing07.this, Begin_Wearing03.class);
                startActivity(intent);
                finish();
            }
        });
        textView79.setOnClickListener(new View.OnClickListener() {//跳到空白页面
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Begin_Wearing07.this, New_Interface_standby.class);
                startActivity(intent);
                finish();
            }
        });
        String Device_model=getSystemModel();
        androidDevice = new String[]{"PIC-AL00" ,"BAC-AL00" ,"JKM-AL00"};
        // PhoneType is stored as a bracketed list such as [A-1, B-2]: ", " becomes ",", the
        // brackets are cut off and the rest is split, giving {A-1, B-2}. A value shorter than two
        // characters makes subSequence throw.
        if(!PhoneType.equals("null")){
            String str = PhoneType.replace(", ", ",");
            str = str.subSequence(1,(str.length()-1)).toString();
            androidDevice= str.split(",");
        }

        // The model is compared with each entry, so a model listed twice opens the warning twice.
        for(int j=0;j<androidDevice.length;j++){
            if(Device_model.equals(androidDevice[j])){
                //本机型号在不推荐使用的范围，提示使用警告
                showDialog();
            }
        }
    }
    /**
     * Build.MODEL is the device model string that onCreate compares with androidDevice.
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }
    /**
     * Non-cancelable warning built from the dialog_model layout. The empty BitmapDrawable replaces
     * the window background so only the layout's own background shows, and button4 is the only way
     * to close it.
     */
    private void showDialog() {
        //设置对话框
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        Window window = dialog.getWindow();
        //去除对话框内部背景
        if (window != null) {
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        View dialog_model_in = View.inflate(this, R.layout.dialog_model, null);
        dialog.setView(dialog_model_in);
        dialog.setCancelable(false);
        dialog.show();
        //点击“我知道了”按钮
        Button button4=dialog_model_in.findViewById(R.id.button4);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Schedules a single tick one second ahead on the activity's Timer, created on first use.
     * MyHandler calls this again for each non-zero tick, which chains the 10 ticks. Each call
     * overwrites timerTask, so cancel() reaches only the latest tick.
     */
    public void startTime() {
        // 1秒后执行一次倒计时任务
        timerTask =new MyTimerTask();
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(timerTask,1000);
    }
    /**
     * Scans with a filter on one service UUID, so only devices advertising that service reach
     * scanCallback, and stops after 5 seconds unless the user stopped it first.
     */
    private void scanDevice() {
        dialog_scan.show();//加载页面
        // The same service UUID is used later for notifications and for the write characteristic
        // in beginWork and reset.
        UUID[] myUUIDs = new UUID[]{UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")};

        mBluetoothAdapter.startLeScan(myUUIDs, scanCallback);
        isScaning = true;
        // The timeout runs on the main looper. If isScaning is already false, it does nothing;
        // otherwise it stops the scan and shows either the not-found panel with its retry button
        // or the device list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isScaning) {
                    // 停止扫描
                    mBluetoothAdapter.stopLeScan(scanCallback);
                    // An empty productList means no device whose name starts with O or W was seen
                    // during the 5 seconds.
                    if(productList.isEmpty()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isScaning = false;
                                dialog_scan.dismiss();
                                begin_scan_toptext.setVisibility(View.GONE);//提示语消失
                                begin_scan_scrollview.setVisibility(View.GONE);//列表全部消失
                                begin_scan_stopimage.setVisibility(View.VISIBLE);//未扫描到的提示语显现
                                begin_scan_btoombtn.setVisibility(View.VISIBLE);//底部按钮显现
                                imageView28.setVisibility(View.VISIBLE);//返回按钮显示
                                textView79.setVisibility(View.VISIBLE);//跳过按钮显现
                            }});
                    }
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isScaning = false;
                                dialog_scan.dismiss();
                                begin_scan_toptext.setVisibility(View.GONE);//提示语消失
                                begin_scan_scrollview.setVisibility(View.VISIBLE);//列表全部显现
                                begin_scan_stopimage.setVisibility(View.GONE);//未扫描到的提示语消失
                                begin_scan_btoombtn.setVisibility(View.GONE);//底部按钮消失
                                imageView28.setVisibility(View.VISIBLE);//返回按钮显示
                                textView79.setVisibility(View.VISIBLE);//跳过按钮显现
                            }});
                    }
                }
            }
        }, 5000);
    }
    /**
     * Called for each advertisement. A device already in mDatas is skipped, and BluetoothDevice
     * equality is by address, so each address is listed at most once. Null or empty names are
     * ignored.
     */
    BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (!mDatas.contains(device)) {
                String dn = device.getName();
                if(dn == null || dn.equals("")){

                }
                else {
                    // dn has at least one character here, so taking its first letter cannot fail;
                    // only names starting with O or W are listed.
                    String fristZM = dn.substring(0,1);
                    if(fristZM.equals("O") || fristZM.equals("W")){
                        // The first match hides the hint and shows the list before the 5-second
                        // timeout would.
                        begin_scan_toptext.setVisibility(View.GONE);//提示语消失
                        begin_scan_scrollview.setVisibility(View.VISIBLE);//列表显现
                        mDatas.add(device);
                        Sname.add(device.getName());
                        Smac.add(device.getAddress());
                        //设置数据
                        Product_Scanning f = new Product_Scanning(R.drawable.blejpg, "识别号：" + device.getName(), "MAC：" + device.getAddress());
                        productList.add(f);
                    }
                    // The adapter is refreshed for any named device, whether or not it was added.
                    honmeAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * 字节数组转十六进制字符串
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        int b;
        for (byte aByte : bytes) {
            b = aByte;
            sb.append(HEX.charAt((b >> 4) & 0x0f));
            sb.append(HEX.charAt(b & 0x0f));
        }
        return sb.toString();
    }
    /**
     * These callbacks run on a Binder thread rather than the main thread, so the 0x01 and 0x04
     * branches hand work to a new thread or to runOnUiThread.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        /**
         * 连接状态改变
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Only a successful status with STATE_CONNECTED moves on to service discovery. Any
            // failing status closes mBluetoothGatt, and a successful disconnect is not handled
            // here.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //连接成功
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    //发现服务
                    gatt.discoverServices();
                }
            } else {
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.close();
                }
            }
        }

        /**
         * 发现服务
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // initServiceAndChara records UUIDs from every discovered service before notifications
            // are enabled on the fixed characteristic; enableNotification's result is not checked.
            super.onServicesDiscovered(gatt, status);
            //获取支持的服务和特征值
            initServiceAndChara();
            //此处硬编码，直接启用通知
            enableNotification(gatt, UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"),
                    UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
        }

        /**
         * 设置通知
         *
         * @param gatt
         * @param characteristicServiceUUID        设置通知的服务uuid
         * @param characteristicNotificationUUID   设置通知的特征值uuid
         * @return 是否设置成功
         */
        public boolean enableNotification(BluetoothGatt gatt, UUID characteristicServiceUUID, UUID characteristicNotificationUUID) {

            //先通过服务的uuid找到哪个服务
            BluetoothGattService gattService = gatt.getService(characteristicServiceUUID);
            if (gattService == null)
                return false;
            //再通过特征值的uuid找到特征值
            BluetoothGattCharacteristic characteristic = findNotifyCharacteristic(gattService, characteristicNotificationUUID);
            if (characteristic == null)
                return false;
            //设置特征值通知
            boolean success = gatt.setCharacteristicNotification(characteristic, true);
            gatt.readCharacteristic(characteristic);
            if (!success)
                return false;

            //获取描述，再为描述对象设置值，然后设置写
            for (BluetoothGattDescriptor dp : characteristic.getDescriptors()) {
                if (dp != null) {
                    //根据特征值所支持的特征，拼接描述值，这里应该是固定写法
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    }
                    //拿到写的类型
                    int writeType = characteristic.getWriteType();
                    //临时设置为无响应写入
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                    //写描述值
                    gatt.writeDescriptor(dp);
                    //恢复写的类型
                    characteristic.setWriteType(writeType);
                }
            }
            return success;
        }

        // Makes two passes. The first returns a characteristic with the UUID that supports notify;
        // the second falls back to one with the UUID that supports indicate. It returns null when
        // neither exists.
        private BluetoothGattCharacteristic findNotifyCharacteristic(BluetoothGattService service, UUID characteristicUUID) {
            BluetoothGattCharacteristic characteristic = null;
            // Loops through available GATT Characteristics.
            //拿到所有特征值
            List<BluetoothGattCharacteristic> gattCharacteristics = service.getCharacteristics();
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                //找到该特征值，并且特征值的属性是通知
                if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                        && characteristicUUID.equals(gattCharacteristic.getUuid())) {
                    characteristic = gattCharacteristic;
                    break;
                }
            }
            if (characteristic != null)
                return characteristic;
            // If there is an indicate characteristic, use that.
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                        && characteristicUUID.equals(gattCharacteristic.getUuid())) {
                    characteristic = gattCharacteristic;
                    break;
                }
            }
            return characteristic;
        }

        /**
         * 特征值写
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            byte[] value = characteristic.getValue();
            String s = new String(value);
        }

        /**
         * 特征值发生改变
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] getData = characteristic.getValue();

            //将接收的byte[]转化为16进制的字符串，并截取对应的字串
            String str = bytes2hex(getData);
            // The command is the third byte: its two hex characters (offsets 4–5) are read as a
            // hexadecimal number. For example, a packet whose third byte is 0x06 gives "06", which is
            // 6. The cases 0x01, 0x04 and 0x06 equal 1, 4 and 6. Packets shorter than 3 bytes make
            // substring throw.
            int order = Integer.parseInt(str.substring(4, 6), 16);

            //判断对应的值来执行相关操作
            switch (order){
                case 0x01://存储佩戴记录后跳转页面
                    // Resetting second_down, cancelling the pending tick and dropping the
                    // handler's queued messages together make sure a tick already sent cannot
                    // reach the timeout branch and close the connection after success.
                    second_down = 10;  //重置倒数计时
                    if(timerTask!=null) {
                        timerTask.cancel();//取消计时任务
                    }
                    handler.removeCallbacksAndMessages(null);//删除线程
                    //命令走到这里就不用管是否连接成功存一条数据
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                intothedatabase2();
                                sleep(1500);
                                if (mBluetoothGatt != null) {
                                    //一定要关闭gatt
                                    mBluetoothGatt.close();
                                }
                                dialog_connect.dismiss();//关闭加载框
                                Intent goBGRecordIntent = new Intent(getApplicationContext(), Begin_Wearing05.class);
                                startActivity(goBGRecordIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    break;
                case 0x04:
                    // 0x04 stops the countdown the same way as 0x01, then branches on For04BLEID.
                    // A numeric value above 21100842 sends the reset command and reports it; a
                    // smaller number, a non-numeric value or a null ID closes the connection and
                    // shows the working-cycle message.
                    second_down = 10;  //重置倒数计时
                    if(timerTask!=null) {
                        timerTask.cancel();//取消计时任务
                    }
                    handler.removeCallbacksAndMessages(null);//删除线程
                    if(For04BLEID != null){
                        if(IsNumeric.isNumericZidai(For04BLEID)){
                            long Test4BLEID = Long.parseLong(For04BLEID);
                            if(Test4BLEID>21100842){
                                // reset() queues its writes on mHandler at 100 ms steps, so they
                                // go out well before the 5-second close below; UpDataEmitterReset
                                // runs on its own thread.
                                reset();
                                UpDataEmitterReset();//上传复位记录到服务器

                                //不判断复位结果，等待5秒
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            sleep(5000);//给04五秒的时间来完成关闭
                                            if (mBluetoothGatt != null) {
                                                //一定要关闭gatt
                                                mBluetoothGatt.close();
                                            }
                                            dialog_connect.dismiss();//关闭加载框
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    textView816.setText("已将04工作中发射器强制复位！请等待5秒后再次点击该设备识别号进行连接！");
                                                    textView816.setVisibility(View.VISIBLE);
                                                }});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                            else {
                                // Same close-and-explain path as the non-numeric and null ID
                                // branches below.
                                if (mBluetoothGatt != null) {
                                    //一定要关闭gatt
                                    mBluetoothGatt.close();
                                }
                                dialog_connect.dismiss();//关闭加载框

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        textView816.setText("检测到您所连接的发射器正在工作周期中，无法再次连接。请您将发射器和传感器分离3分钟后重新扣合，之后再重新搜索并连接发射器。");
                                        textView816.setVisibility(View.VISIBLE);

                                    }});
                            }
                        }
                        else {
                            if (mBluetoothGatt != null) {
                                //一定要关闭gatt
                                mBluetoothGatt.close();
                            }
                            dialog_connect.dismiss();//关闭加载框

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    textView816.setText("检测到您所连接的发射器正在工作周期中，无法再次连接。请您将发射器和传感器分离3分钟后重新扣合，之后再重新搜索并连接发射器。");
                                    textView816.setVisibility(View.VISIBLE);
                                }});
                        }
                    }
                    else {
                        if (mBluetoothGatt != null) {
                            //一定要关闭gatt
                            mBluetoothGatt.close();
                        }
                        dialog_connect.dismiss();//关闭加载框

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView816.setText("检测到您所连接的发射器正在工作周期中，无法再次连接。请您将发射器和传感器分离3分钟后重新扣合，之后再重新搜索并连接发射器。");
                                textView816.setVisibility(View.VISIBLE);

                            }});
                    }

                    break;

                // 0x06 answers with the start-work confirmation; the countdown keeps running until
                // 0x01 or 0x04 arrives.
                case 0x06:
                    //发送开始工作确认命令
                    beginWork();
                    break;
            }
        }
    };

    /**
     * Sends the start-work confirmation to characteristic 6e400002 of the scanned service, using
     * Protocol01 when StartPageNum is 1 and Protocol02 otherwise. The service and characteristic
     * must exist, since neither lookup is checked.
     */
    private void beginWork() {
        BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));
        //拿到特征值
        final BluetoothGattCharacteristic charaWrite = service.getCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"));
        byte[] beginWorkConfirm;
        if(StartPageNum == 1) {
            beginWorkConfirm = Protocol01.getConfirmWithInit();
        }
        else {
            beginWorkConfirm = Protocol02.getConfirmWithInit();
        }
        // Payloads over 20 bytes go out in 20-byte chunks posted 100 ms apart. For 45 bytes, num =
        // 45/20 + 1 = 3, giving chunks of 20, 20 and 5 bytes at 100, 200 and 300 ms; 40 bytes
        // gives exactly 2 chunks.
        if (beginWorkConfirm.length > 20) {
            int num = 0;
            if (beginWorkConfirm.length % 20 != 0) {
                num = beginWorkConfirm.length / 20 + 1;
            } else {
                num = beginWorkConfirm.length / 20;
            }
            byte[] tempbyte;
            for (int i = 0; i < num; i++) {
                //拿到要写的值
                if (i == num - 1) {
                    // The last chunk takes whatever remains, from offset i*20 to the end.
                    tempbyte = new byte[beginWorkConfirm.length - i * 20];
                    System.arraycopy(beginWorkConfirm, i * 20, tempbyte, 0, beginWorkConfirm.length - i * 20);
                } else {
                    tempbyte = new byte[20];
                    System.arraycopy(beginWorkConfirm, i * 20, tempbyte, 0, 20);
                }

                // Each runnable keeps its own chunk and sets it on the shared characteristic just
                // before writing; setting values outside the runnables would leave only the last
                // chunk in place by the time the writes ran.
                final byte[] chunk = tempbyte;
                //执行写操作
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        charaWrite.setValue(chunk);
                        mBluetoothGatt.writeCharacteristic(charaWrite);
                    }
                }, 100 * (i + 1));
            }

        } else {
            //拿到要写的值
            charaWrite.setValue(beginWorkConfirm);
            //执行写操作
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothGatt.writeCharacteristic(charaWrite);
                }
            }, 100);
        }
    }
    /**
     * Same chunked, 100 ms-spaced write as beginWork, but with the reset command from Protocol01
     * or Protocol02, chosen by StartPageNum.
     */
    private void reset() {
        BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));
        //拿到特征值
        final BluetoothGattCharacteristic charaWrite = service.getCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"));
        byte[] canceleset;
        if(StartPageNum == 1) {
            canceleset = Protocol01.getConfirmeset();
        }
        else {
            canceleset = Protocol02.getConfirmeset();
        }
        if (canceleset.length > 20) {
            int num = 0;
            if (canceleset.length % 20 != 0) {
                num = canceleset.length / 20 + 1;
            } else {
                num = canceleset.length / 20;
            }
            byte[] tempbyte;
            for (int i = 0; i < num; i++) {
                //拿到要写的值
                if (i == num - 1) {
                    tempbyte = new byte[canceleset.length - i * 20];
                    System.arraycopy(canceleset, i * 20, tempbyte, 0, canceleset.length - i * 20);
                } else {
                    tempbyte = new byte[20];
                    System.arraycopy(canceleset, i * 20, tempbyte, 0, 20);
                }
                //拿到要写的值
                final byte[] chunk = tempbyte;
                //执行写操作
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        charaWrite.setValue(chunk);
                        mBluetoothGatt.writeCharacteristic(charaWrite);
                    }
                }, 100 * (i + 1));
            }

        } else {
            //拿到要写的值
            charaWrite.setValue(canceleset);
            //执行写操作
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBluetoothGatt.writeCharacteristic(charaWrite);
                }
            }, 100);
        }
    }
    /*选择绑定采集后的存储过程*/
    private void intothedatabase2() {
        SQLiteDatabase sqLiteDatabase = dbsqliHelper.getWritableDatabase();
        NowTime = new Date().getTime();
        String SWearSign = String.valueOf(NowTime);
        // The date uses the device's default time zone; Locale.US only fixes the digits and format
        // symbols.
        @SuppressLint("SimpleDateFormat") String StartWearDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(NowTime);
        // Row 1 must exist, because moveToFirst is not checked before reading.
        Cursor cursor = sqLiteDatabase.query("SystemInformation", new String[]{"ID, CurrentUser,SensorBatchNumber,IdentNumber"}, "ID=?", new String[]{"1"}, null, null, null);
        cursor.moveToFirst();
        String CurrentUser = cursor.getString(cursor.getColumnIndexOrThrow("CurrentUser"));
        String SensorBatchNumber= cursor.getString(cursor.getColumnIndexOrThrow("SensorBatchNumber"));
        String CBatchNumber= cursor.getString(cursor.getColumnIndexOrThrow("IdentNumber"));
        cursor.close();

        // sbh is the device name without its label. mac takes the 17 characters of a
        // colon-separated address that follow the four-character label, so "MAC：AA:BB:CC:DD:EE:FF"
        // gives "AA:BB:CC:DD:EE:FF".
        String sbh = sbhsc.substring(4,sbhsc.length());

        String mac = macsc.substring(4,21);
        // Resets the per-wear state of row 1 (battery 100, Wear 1, counters and flags 0). It
        // stores the full row text as IdentNumber, the stripped address as Mac and the timestamp
        // as both PolarTime and NowWearSign, and writes SensorBatchNumber back unchanged.
        sqLiteDatabase.execSQL("update SystemInformation set Battery=100,Wear=1,WearUpData=0,Polarization=0,NowReference=0," +
                "Restart03=0,CalibrationTime=0,SupPackage=1,MultipleSup=0," +
                "IdentNumber=?,Mac=?,PolarTime=?,NowWearSign=?,SensorBatchNumber=? where ID=1", new String[]{sbhsc,mac, SWearSign,SWearSign, SensorBatchNumber});
        ContentValues cv1 = new ContentValues();
        cv1.put("WearSign", SWearSign);
        cv1.put("snapshotId", "0");
        cv1.put("WearUser", CurrentUser);
        // Concatenates the stored batch number and the device name, so batch B12 and name
        // W21100900 give B12W21100900.
        cv1.put("SensorBatchNumber", SensorBatchNumber+sbh);
        cv1.put("StartWearTime", NowTime);
        cv1.put("StartWearDate", StartWearDate);
        // WearedTime is 180000 ms, three minutes, after the start time.
        cv1.put("WearedTime", NowTime + 180000);
        cv1.put("EndWear", 0);
        cv1.put("AverageBg", 0);
        cv1.put("HighestBg", 0);
        cv1.put("MinimumBg", 0);
        cv1.put("HBGPro", 0);
        cv1.put("MBGPro", 0);
        sqLiteDatabase.insert("WearingCycleLong", null, cv1);
        cv1.clear();
        sqLiteDatabase.close();
        dbsqliHelper.close();
    }

    /**
     * When the network check returns 1, a worker thread asks the server whether BLEID belongs to
     * the phone. It then fetches the device record, saves it and starts the GATT connection and
     * its countdown. Every failure dismisses dialog with a toast; with no network the toast is
     * shown at once on the calling thread.
     */
    private void checkPhoneAndBleId(String BLEID,String UserPhoneNumber,BluetoothDevice device) {
        if (IsNetworkAvailable.isNetworkAvailable(Begin_Wearing07.this) == 1) {
            new Thread() {
                public void run() {
                    try {
                        // The server must answer Ping_Utils.ping() before any request is made;
                        // otherwise the timeout toast is shown.
                        if (Ping_Utils.ping()) {
                            URL url;
                            String strUrl = Submint_Url.CheckPhoneAndBleId_url;
                            url = new URL(strUrl);
                            //得到连接对象并设置参数
                            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                            connection.setRequestMethod("POST");//设置请求类型为POST
                            connection.setReadTimeout(5000);//设置读取超时时间
                            connection.setConnectTimeout(5000);//设置连接超时时间

                            //提交参数
                            String params ="bleId=" + URLEncoder.encode(BLEID, "utf-8") + "&phone=" + URLEncoder.encode(UserPhoneNumber, "utf-8");
                            //设置请求头
                            connection.setRequestProperty("X-Access-Token",Sys_Token);
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            connection.setRequestProperty("Content-Length", params.length() + "");
                            //连接服务器
                            connection.setDoInput(true);
                            connection.setDoOutput(true);
                            connection.connect();
                            try {
                                //使用输出流向服务器写数据
                                OutputStream outputStream = connection.getOutputStream();
                                outputStream.write(params.getBytes());
                                //判断相应码是否为200，若为200则说明网络访问成功
                                int responseCode = connection.getResponseCode();
                                // Only HTTP 200 bodies are read; any other status shows the
                                // timeout toast.
                                if (responseCode == 200) {
                                    InputStream inputStream = connection.getInputStream();
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                                    //声明变量保存返回的值
                                    String msg = null;
                                    String code = null;
                                    String response = null;
                                    //使用循环一行一行读取
                                    while ((response = reader.readLine()) != null) {
                                        //返回的是json格式的值
                                        JSONObject jsonObject = new JSONObject(response);
                                        //拿到json的code与message字段的值
                                        msg = jsonObject.get("message").toString();
                                        code = jsonObject.get("code").toString();
                                    }
                                    //关闭流
                                    reader.close();
                                    inputStream.close();
                                    // Code 200 means the phone and device match; any other code
                                    // shows the server's own message.
                                    if (Integer.parseInt(code)==200)//验证手机是否扫到了正确的设备发射器
                                    {
                                        URL url_checkBLEID;
                                        String strUrl_checkBLEID = Submint_Url.findByBleId_url;
                                        url_checkBLEID = new URL(strUrl_checkBLEID);
                                        //得到连接对象并设置参数
                                        HttpURLConnection connection_checkBLEID = (HttpURLConnection) url_checkBLEID.openConnection();
                                        connection_checkBLEID.setRequestMethod("POST");
                                        connection_checkBLEID.setReadTimeout(5000);
                                        connection_checkBLEID.setConnectTimeout(5000);

                                        //提交参数
                                        String params_checkBLEID ="bleId=" + URLEncoder.encode(BLEID,"utf-8");
                                        //设置请求头
                                        connection_checkBLEID.setRequestProperty("X-Access-Token",Sys_Token);
                                        connection_checkBLEID.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                        connection_checkBLEID.setRequestProperty("Content-Length", params_checkBLEID.length() + "");
                                        //连接服务器
                                        connection_checkBLEID.setDoInput(true);
                                        connection_checkBLEID.setDoOutput(true);
                                        connection_checkBLEID.connect();

                                        try {
                                            //使用输出流向服务器写数据
                                            OutputStream outputStream_checkBLEID = connection_checkBLEID.getOutputStream();
                                            outputStream_checkBLEID.write(params_checkBLEID.getBytes());
                                            //判断相应码是否为200，若为200则说明网络访问成功
                                            int responseCode_checkBLEID = connection_checkBLEID.getResponseCode();
                                            if (responseCode_checkBLEID == 200) {
                                                InputStream inputStream_checkBLEID =connection_checkBLEID.getInputStream();
                                                BufferedReader reader_checkBLEID = new BufferedReader(new InputStreamReader(inputStream_checkBLEID));
                                                //声明变量保存返回的值
                                                String response_checkBLEID = null;
                                                String code_checkBLEID = null;
                                                String result_checkBLEID = null;
                                                //使用循环一行一行读取
                                                while ((response_checkBLEID = reader_checkBLEID.readLine()) != null) {
                                                    //返回的是json格式的值
                                                    JSONObject jsonObject_checkBLEID = new JSONObject(response_checkBLEID);
                                                    //拿到json的code与result字段的值
                                                    code_checkBLEID = jsonObject_checkBLEID.get("code").toString();
                                                    result_checkBLEID = jsonObject_checkBLEID.get("result").toString();
                                                }
                                                //关闭流
                                                reader_checkBLEID.close();
                                                inputStream_checkBLEID.close();
                                                if (Integer.parseInt(code_checkBLEID)== 200)
                                                {
                                                    //从返回结果获得版本
                                                    JSONObject jsonObject_for_version = new JSONObject(result_checkBLEID);
                                                    String version = jsonObject_for_version.get("type").toString();
                                                    String inaccuracy = jsonObject_for_version.get("deviation").toString();
                                                    // transmitter10 = "1" multiplies the sensitivity by
                                                    // 10 and truncates it to one decimal: 0.456 becomes
                                                    // 4.56, then 4.5. Double.toString gives BigDecimal
                                                    // the short decimal form instead of the exact binary
                                                    // value. The value read in onCreate is kept, so a
                                                    // second tap does not multiply again.
                                                    String is10A=jsonObject_for_version.get("transmitter10").toString();
                                                    if(is10A.equals("1")){
                                                        BigDecimal b = new BigDecimal(Double.toString(sensitivity * 10));
                                                        sensitivity_str = String.valueOf(b.setScale(1,BigDecimal.ROUND_DOWN).doubleValue());//截断保留一位小数
                                                    }
                                                    Log.e("net","是否是10倍发射器="+is10A);
                                                    Log.e("net","灵敏度="+sensitivity_str);
                                                    SQLiteDatabase sqLiteDatabase = dbsqliHelper.getWritableDatabase();
                                                    // The update runs before version is parsed. If type
                                                    // is not an integer, the row is already changed when
                                                    // parseInt throws, the outer catch shows the toast
                                                    // and no connection is made.
                                                    sqLiteDatabase.execSQL("update SystemInformation set StartPageNum=?,spare01=?,spare02=?,spare05=? where ID=1", new String[]{version,inaccuracy,sensitivity_str,is10A});
                                                    sqLiteDatabase.close();//结束操作
                                                    StartPageNum = Integer.parseInt(version);
                                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                                                        // autoConnect false makes a direct connection
                                                        // attempt, and from API 23 TRANSPORT_LE keeps the
                                                        // link on LE for dual-mode devices.
                                                        mBluetoothGatt = device.connectGatt(Begin_Wearing07.this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                                                    }else{
                                                        mBluetoothGatt = device.connectGatt(Begin_Wearing07.this, false, gattCallback);
                                                    }
                                                    //开始计时
                                                    startTime();
                                                    //显示连接加载框

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LoadingDialog.Builder builder = new LoadingDialog.Builder(Begin_Wearing07.this)
                                                                    .setMessage("正在连接，大约10秒")
                                                                    .setCancelable(false)
                                                                    .setCancelOutside(false);
                                                            dialog_connect = builder.create();
                                                            dialog_connect.show();
                                                        }});

                                                    // The loading dialog is dismissed on the UI thread;
                                                    // this worker thread then closes the connection and
                                                    // ends.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dialog.dismiss();//关闭普通加载框
                                                        }});
                                                }
                                                else {
                                                    // A lookup code other than 200 shows the same toast
                                                    // as network failures.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dialog.dismiss();//关闭加载框
                                                            Toast toast = Toast.makeText(Begin_Wearing07.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_LONG);
                                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                                            toast.show();
                                                        }});
                                                }
                                            }
                                            else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialog.dismiss();//关闭加载框
                                                        Toast toast = Toast.makeText(Begin_Wearing07.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                                        toast.show();
                                                    }});
                                                connection_checkBLEID.disconnect();
                                            }
                                            connection_checkBLEID.disconnect();
                                        }catch (SocketTimeoutException e) {//判断网络超时
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.dismiss();//关闭加载框
                                                    Toast toast = Toast.makeText(Begin_Wearing07.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                }});
                                        } catch (IOException e) {//判断是否断开连接（然后捕捉异常）
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.dismiss();//关闭加载框
                                                    Toast toast = Toast.makeText(Begin_Wearing07.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                }});
                                        }
                                    }
                                    else {
                                        //找不到对应的手机连接BLEID，提示服务器返回的信息
                                        final String message = msg;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.dismiss();//关闭加载框
                                                Toast toast = Toast.makeText(Begin_Wearing07.this, message, Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER, 0, 0);
                                                toast.show();
                                            }});
                                    }
                                }
                                else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();//关闭加载框
                                            Toast toast = Toast.makeText(Begin_Wearing07.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        }});
                                    connection.disconnect();
                                }
                                connection.disconnect();
                            }catch (SocketTimeoutException e) {//判断网络超时
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();//关闭加载框
                                        Toast toast = Toast.makeText(Begin_Wearing07.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }});
                            } catch (IOException e) {//判断是否断开连接（然后捕捉异常）
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();//关闭加载框
                                        Toast toast = Toast.makeText(Begin_Wearing07.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                    }});
                            }
                        }
                        else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();//关闭加载框
                                    Toast toast = Toast.makeText(Begin_Wearing07.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }});
                        }
                    }catch (SocketTimeoutException e) {//判断网络超时
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();//关闭加载框
                                Toast toast = Toast.makeText(Begin_Wearing07.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }});
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();//关闭加载框
                                Toast toast = Toast.makeText(Begin_Wearing07.this, "连接服务器超时，请稍后再试！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }});
                    }
                }
            }.start();
        }
        else{
            dialog.dismiss();//关闭加载框
            Toast toast = Toast.makeText(Begin_Wearing07.this, "网络连接失败", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }
    /**
     * Reports the forced reset to the server with the short ID, the normalized phone number and
     * command "11". The reply changes no state, and each failure is dropped without telling the
     * user.
     */
    private void UpDataEmitterReset() {
        new Thread() {
            public void run() {
                try {
                    if (Ping_Utils.ping()) {
                        URL url;
                        String strUrl = Submint_Url.emitterResetadd_url;
                        url = new URL(strUrl);
                        //得到连接对象并设置参数
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("POST");//设置请求类型为POST
                        connection.setReadTimeout(5000);//设置读取超时时间
                        connection.setConnectTimeout(5000);//设置连接超时时间

                        // The reason text and command are fixed; only bleId and phone differ
                        // between calls.
                        String emitterReason= "（极速版）连接时收到04后强制复位";
                        //提交参数
                        String params ="bleId=" + URLEncoder.encode(For04BLEID, "utf-8") + "&phone=" + URLEncoder.encode(internat_CurrentUser, "utf-8") + "&command=" + URLEncoder.encode("11", "utf-8") + "&reason=" + URLEncoder.encode(emitterReason, "utf-8");
                        //设置请求头
                        connection.setRequestProperty("X-Access-Token",Sys_Token);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        connection.setRequestProperty("Content-Length", params.length() + "");
                        //连接服务器
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.connect();
                        try {
                            //使用输出流向服务器写数据
                            OutputStream outputStream = connection.getOutputStream();
                            outputStream.write(params.getBytes());
                            //判断相应码是否为200，若为200则说明网络访问成功
                            int responseCode = connection.getResponseCode();
                            if (responseCode == 200) {
                                InputStream inputStream = connection.getInputStream();
                                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                                //声明变量保存返回的值
                                String msg = null;
                                String code = null;
                                String response = null;
                                //使用循环一行一行读取
                                while ((response = reader.readLine()) != null) {
                                    //返回的是json格式的值
                                    JSONObject jsonObject = new JSONObject(response);
                                    //拿到json的code与message字段的值
                                    msg = jsonObject.get("message").toString();
                                    code = jsonObject.get("code").toString();
                                }
                                //关闭流
                                reader.close();
                                inputStream.close();
                                // If the body was empty, code is null and parseInt throws; the
                                // outer catch only prints the stack trace.
                                Integer.parseInt(code);
                            }
                            else {
                                connection.disconnect();
                            }
                            connection.disconnect();
                        } catch (SocketTimeoutException e) {
                            //上传失败不做处理
                        } catch (IOException e) {
                            //上传失败不做处理
                        }
                    }
                } catch (SocketTimeoutException e) {
                    //连接超时不做处理
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Walks every characteristic of every service and records, for each property, the UUIDs of the
     * last characteristic seen with it. Write and write-without-response share write_UUID_*, so a
     * later characteristic with either one overwrites them, and a characteristic with several
     * properties sets several pairs.
     */
    private void initServiceAndChara() {
        List<BluetoothGattService> bluetoothGattServices = mBluetoothGatt.getServices();

        for (BluetoothGattService bluetoothGattService : bluetoothGattServices) {
            List<BluetoothGattCharacteristic> characteristics = bluetoothGattService.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                int charaProp = characteristic.getProperties();
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    read_UUID_chara = characteristic.getUuid();
                    read_UUID_service = bluetoothGattService.getUuid();
                }
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    write_UUID_chara = characteristic.getUuid();
                    write_UUID_service = bluetoothGattService.getUuid();
                }
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                    write_UUID_chara = characteristic.getUuid();
                    write_UUID_service = bluetoothGattService.getUuid();
                }
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    notify_UUID_chara = characteristic.getUuid();
                    notify_UUID_service = bluetoothGattService.getUuid();
                }
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                    indicate_UUID_chara = characteristic.getUuid();
                    indicate_UUID_service = bluetoothGattService.getUuid();
                }

            }
        }
    }

    /**
     * @description:禁用返回键
     */
    @Override
    public void onBackPressed(){
        Toast toast = Toast.makeText(Begin_Wearing07.this, "请使用返回按钮退出当前页面！", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Only when finishing are the scan lists and view reference cleared early; onDestroy
        // clears them again in every case.
        if (isFinishing()) {
            //clean data
            mRecyclerView = null;
            productList = null;
            mDatas = null;
            Sname = null;
            Smac = null;
            System.gc();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //clean data
        mRecyclerView = null;
        productList = null;
        mDatas = null;
        Sname = null;
        Smac = null;
        // Cancelling the tick, the Timer thread and the handler's queue keeps a countdown message
        // from reaching MyHandler after the screen is gone.
        if(timerTask!=null) {
            timerTask.cancel();//取消计时任务
        }
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);//删除线程
        }
        if(dbsqliHelper != null) {
            dbsqliHelper.close();
        }
        System.gc();
    }
    /**
     * Runs on the Timer's thread. Each tick lowers second_down by one and sends the new value as
     * arg1, so from 10 the ticks send 9, 8 and so on down to 0; a tick that finds it already at 0
     * sends nothing.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if(second_down > 0){//如果秒数大于0则减一秒，并发送消息刷新
                second_down--;
                Message message = handler.obtainMessage();//使用obtainMessage是为了复用Message避免反复创建过多对象
                message.arg1 = second_down;
                handler.sendMessage(message);
            }
        }
    }
    /**
     * Each non-zero count schedules the next tick through startTime. A count of 0 is the timeout:
     * the GATT is closed, the connect dialog dismissed, a retry toast shown and second_down reset
     * to 10 for the next attempt.
     */
    private class MyHandler extends Handler {
        WeakReference<Begin_Wearing07> weakReference;
        MyHandler(Begin_Wearing07 instance) {
            weakReference = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int secondsLeft = msg.arg1;//获得秒
            if (secondsLeft != 0) {
                startTime();
            }
            if (secondsLeft == 0) {
                if (mBluetoothGatt != null) {
                    //一定要关闭gatt
                    mBluetoothGatt.close();
                }
                dialog_connect.dismiss();//关闭加载框
                Toast toast = Toast.makeText(Begin_Wearing07.this, "连接失败，请重试！如遇多次连接失败请重启蓝牙或手机后打开APP再试一次！", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                if(timerTask!=null) {
                    timerTask.cancel();//取消计时任务
                }
                second_down = 10;
            }
        }
    }
}
