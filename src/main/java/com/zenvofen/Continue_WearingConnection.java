/*
 * Screen that reconnects the phone to a wearable transmitter so a wearing session can continue,
 * driven by session values passed in through the starting Intent. onCreate checks Bluetooth and
 * permissions and calls scanDevice, which scans for up to 15 seconds for a device whose advertised
 * name equals bleId_get. A match opens a GATT connection; gattCallback then discovers services,
 * turns on notifications, and reads the third byte of each notification as a transmitter state.
 * State 6 ends with a reset message; state 4 posts a continue-monitoring request to the server on
 * a background thread and, on a code of 200, updates the local SQLite tables, starts MyService2
 * and opens New_Interface_main. The isScaning and isContent flags, the two loading dialogs and the
 * retry controls are shared between the scan timer, the Bluetooth callbacks and the network
 * thread.
 */
package com.zenvofen;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pelnetor.DatabaseSqliteHelper;
import com.bravozo.Ping_Utils;
import com.bravozo.Submint_Url;
import com.mq.app.extremespeed.New_Interface_main;
import com.mq.app.extremespeed.R;
import com.service.MyService2;
import com.tools.LoadingDialog;
import com.tools.Permission;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class Continue_WearingConnection extends AppCompatActivity {

    //硬件
    private BluetoothManager mBluetoothManager;
    /**
     * Stays null when getSystemService returns no BluetoothManager; every later use dereferences
     * it without a null check.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Advertised device name that the scan callback must match exactly; it is also sent to the
     * server as bleId.
     */
    private String bleId_get;
    private String qrCode_get;
    private String CurrentUser_get;
    private String bleMAC_get;
    /**
     * Wear sign read from the Intent as a string and parsed as a millisecond timestamp; it also
     * selects the WearingCycleLong row to reopen.
     */
    private String WearSign_get;
    private String PolarTime_get;
    /**
     * Sent unchanged as the X-Access-Token header of the continue-monitoring request.
     */
    private String SysToken_get;
    private String snapshotId_get;
    private String lastMachineBloodSugar_get;
    private String calibrationTime_get;
    private String sensitivity_get;
    private String transmitter10_get;
    private BluetoothDevice bluetoothDevice;
    /**
     * Set from connectGatt in the scan callback; closed on failure, on states 4 and 6, and in
     * onDestroy.
     */
    private BluetoothGatt mBluetoothGatt;

    // 服务
    private UUID read_UUID_service;
    /**
     * Service and characteristic UUIDs that initServiceAndChara fills after service discovery;
     * later matches overwrite earlier ones.
     */
    private UUID write_UUID_service;
    private UUID notify_UUID_service;
    private UUID indicate_UUID_service;
    // 特征
    private UUID read_UUID_chara;
    private UUID write_UUID_chara;
    private UUID notify_UUID_chara;
    private UUID indicate_UUID_chara;

    //状态
    private boolean isScaning=false;
    /**
     * Becomes true once the transmitter reports state 4 or 6, so a later non-success connection
     * callback does not replace that outcome with the connection-failed message.
     */
    private boolean isContent=false;
    /**
     * "1" when a previous meter reading exists, "0" when it is "0" or the text "null"; stored in
     * both NowReference columns.
     */
    private String Reference_Reference2="0";
    /**
     * "1" when the wear sign is older than the threshold worked out in onCreate, otherwise "0";
     * stored as Polarization.
     */
    private String isPolar="0";
    private long NowTime;


    //数据库
    private File database;
    /**
     * Absolute path of the app's private files directory; the database file sits in a fixed
     * subfolder beneath it.
     */
    private String path_private;
    private DatabaseSqliteHelper dbsqliHelper;


    //动画
    private LoadingDialog dialog_loading;
    /**
     * Shown while the GATT connection and server request run; the scan uses dialog_loading
     * instead.
     */
    private LoadingDialog dialog_loading2;




    private ImageView imageView68;
    private TextView textView545;
    private Button button27;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for dark status-bar icons, which is only possible from API 23 on.
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.continue_wearing);
        // Changes the default locale for the whole process, not only this screen, so every later
        // default-locale formatting call uses US rules.
        Locale.setDefault(Locale.US);

        //等待动画
        dialog_loading = new LoadingDialog.Builder(this)
                .setMessage("扫描设备...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();
        dialog_loading2 = new LoadingDialog.Builder(this)
                .setMessage("连接设备...")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();

        //读控件
        textView545=findViewById(R.id.textView545);
        button27=findViewById(R.id.button27);


        //读缓存
        Intent intent = getIntent();
        // Values handed over by the previous screen; they are read once here and later bound into
        // the server request and the SQL updates.
        bleId_get = intent.getStringExtra("bleId_send");
        qrCode_get = intent.getStringExtra("qrCode_send");
        snapshotId_get= intent.getStringExtra("snapshotId_send");
        CurrentUser_get= intent.getStringExtra("CurrentUser_send");
        WearSign_get= intent.getStringExtra("WearSign_send");
        PolarTime_get= intent.getStringExtra("PolarTime_send");
        SysToken_get= intent.getStringExtra("SysToken_send");
        lastMachineBloodSugar_get= intent.getStringExtra("lastMachineBloodSugar_send");
        // These three extras are read under keys ending in _get, so senders must use exactly those
        // keys.
        calibrationTime_get= intent.getStringExtra("calibrationTime_get");
        sensitivity_get= intent.getStringExtra("sensitivity_get");
        transmitter10_get= intent.getStringExtra("transmitter10_get");
        // The "mark" entry is read but not used further in this class; getBundleExtra must return
        // a bundle, or the next line throws.
        Bundle bundle_get = intent.getBundleExtra("bundle");
        String mark = bundle_get.getString("mark");

        // String comparison: for example "5.6" gives "1", while "0" or the literal "null" gives
        // "0".
        if(lastMachineBloodSugar_get.equals("0")||lastMachineBloodSugar_get.equals("null")){
            Reference_Reference2="0";
        }else{
            Reference_Reference2="1";
        }
        NowTime=new Date().getTime();
        // A non-numeric wear sign throws NumberFormatException here and onCreate fails.
        long WearSign_long=Long.parseLong(WearSign_get);
        // 24*60*1000 is 1,440,000 ms; a wear sign 2,000,000 ms old gives isPolar "1", and one
        // 1,000,000 ms old gives "0".
        if(NowTime-WearSign_long>24*60*1000){
            isPolar="1";
        }
        else{
            isPolar="0";
        }


        //蓝牙初始化
        mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (mBluetoothManager != null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        // Runtime permissions exist from API 23; API 23–30 checks coarse location, API 31 and up
        // checks BLUETOOTH_SCAN.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(Build.VERSION.SDK_INT <Build.VERSION_CODES.S) {
                // Without location permission, a missing or disabled adapter only shows a toast;
                // otherwise the Permission helper requests access, and scanning resumes in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    //未获取位置权限
                    if (mBluetoothAdapter == null) {
                        Toast.makeText(Continue_WearingConnection.this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
                    } else if (!mBluetoothAdapter.isEnabled()) {
                        Toast.makeText(Continue_WearingConnection.this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                    } else {
                        // Chooses the Permission helper method by API level: up to 28, 29–30, or
                        // later.
                        Permission myPermission=new Permission();
                        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
                            myPermission.checkPermissions_28(Continue_WearingConnection.this);
                        }else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.R){
                            myPermission.checkPermissions_2930(Continue_WearingConnection.this);
                        }else{
                            myPermission.checkPermissions_31(Continue_WearingConnection.this);
                        }

                    }
                } else {
                    //已获取位置权限
                    if (!mBluetoothAdapter.isEnabled()) {
                        Toast.makeText(Continue_WearingConnection.this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                    } else {
                        scanDevice();
                    }
                }
            } else
            {
                //Android 12及以上
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    //未获取蓝牙扫描权限
                    if (mBluetoothAdapter == null) {
                        Toast.makeText(Continue_WearingConnection.this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
                    } else if (!mBluetoothAdapter.isEnabled()) {
                        Toast.makeText(Continue_WearingConnection.this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                    } else {
                        Permission myPermission=new Permission();
                        myPermission.checkPermissions_31(Continue_WearingConnection.this);

                    }
                } else {
                    //已获取蓝牙扫描权限
                    if (!mBluetoothAdapter.isEnabled()) {
                        Toast.makeText(Continue_WearingConnection.this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                    } else {
                        scanDevice();
                    }
                }
            }
        }
        else{
            // Below API 23 there is no runtime permission step, so the scan starts as soon as
            // Bluetooth is enabled.
            if(!mBluetoothAdapter.isEnabled()){
                Toast.makeText(Continue_WearingConnection.this,"蓝牙功能未打开，请打开蓝牙后重启APP！",Toast.LENGTH_LONG).show();
            }else{
                scanDevice();
            }

        }

        //数据库
        path_private=getApplicationContext().getFilesDir().getAbsolutePath();
        // Fixed location of BGrecord.db; the same file holds the SystemInformation and
        // WearingCycleLong tables updated after a successful server reply.
        database = new File(path_private+"/MQextremespeed/com.mq.app.extremespeed/Databasefiles100/"+"BGrecord.db");//给出保存的路径
        // Helper opened with version 1; writable handles come from it only in the state-4 success
        // path.
        dbsqliHelper = new DatabaseSqliteHelper(this, database, null, 1);




        //退出重新开始
        imageView68 =findViewById(R.id.imageView68);
        // Leaves for ZenvoFen_Long and finishes, so this screen is not kept on the back stack.
        imageView68.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Continue_WearingConnection.this, ZenvoFen_Long.class);
                startActivity(intent);
                finish();
            }
        });

        //重试扫描
        button27.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(!mBluetoothAdapter.isEnabled()){
                    Toast.makeText(Continue_WearingConnection.this,"蓝牙功能未打开，请打开蓝牙后重启APP！",Toast.LENGTH_LONG).show();
                }else{
                    scanDevice();
                }
            }
        });
    }
    //初始化扫描
    private void scanDevice(){
        // Shows the scan dialog, starts a filtered LE scan, hides the retry controls, and posts a
        // 15-second timeout.
        dialog_loading.show();
        // The scan reports only devices that advertise this service UUID; the same UUID is used in
        // enableNotification.
        UUID[] uuids = { UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e") };
        mBluetoothAdapter.startLeScan(uuids, scanCallback);
        isScaning=true;
        textView545.setVisibility(View.GONE);
        button27.setVisibility(View.GONE);

        //启动扫描倒计时
        Handler handler=new Handler();

        handler.postDelayed(new Runnable() {
                           public void run() {
                               // After 15,000 ms, if no device was found, the scan is stopped and
                               // the retry message and button are shown; if the callback already
                               // matched, isScaning is false and nothing happens.
                               if(isScaning){
                                   if (dialog_loading.isShowing()) {
                                       dialog_loading.dismiss();
                                   }
                                   isScaning=false;
                                   mBluetoothAdapter.stopLeScan(scanCallback);

                                   textView545.setVisibility(View.VISIBLE);
                                   button27.setVisibility(View.VISIBLE);

                               }
                           }
                       }, 15000);


    }

    //扫描
    BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Devices with no name or another name are ignored; the first exact match ends the
            // scan.
            if (device.getName() != null && device.getName().equals(bleId_get)) {
                if (dialog_loading.isShowing()) {
                    dialog_loading.dismiss();
                }
                isScaning=false;
                // The scan is stopped before connecting, and isScaning is cleared first so the
                // pending timeout leaves the UI alone.
                mBluetoothAdapter.stopLeScan(scanCallback);
                bleMAC_get=device.getAddress();
                //与发射器建立通讯
                bluetoothDevice = mBluetoothAdapter.getRemoteDevice(bleMAC_get);
                // autoConnect false asks for a direct connection; from API 23, TRANSPORT_LE forces
                // an LE link on dual-mode devices.
                if(Build.VERSION.SDK_INT>=23){
                    //6.0以上用这个
                    mBluetoothGatt = bluetoothDevice.connectGatt(Continue_WearingConnection.this, false, gattCallback,BluetoothDevice.TRANSPORT_LE);
                }else{
                    //6.0以下用这个
                    mBluetoothGatt = bluetoothDevice.connectGatt(Continue_WearingConnection.this, false, gattCallback);
                }
                // The connect dialog stays up until a state change fails, a state 4 or 6
                // notification arrives, or the server request ends.
                dialog_loading2.show();
            }
        }
    };


    /**
     * GATT events arrive on a binder thread, so every view change in this callback goes through
     * runOnUiThread.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // With a success status, only STATE_CONNECTED acts, starting service discovery;
            // connecting, disconnecting and a clean disconnect are ignored.
            if(status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothGatt.STATE_CONNECTING:
                        break;
                    case BluetoothGatt.STATE_CONNECTED:
                        gatt.discoverServices();
                        break;
                    case BluetoothGatt.STATE_DISCONNECTING:
                        break;
                    case BluetoothGatt.STATE_DISCONNECTED:
                        break;
                }
            }
            else{
                // Any non-success status closes the GATT handle; the failure message shows only
                // when no transmitter state has been handled yet.
                if(mBluetoothGatt!=null){
                    mBluetoothGatt.close();
                }
                if(!isContent){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            dialog_loading2.dismiss();
                            textView545.setText("发射器连接失败，请重试");
                            button27.setText("重新连接设备");
                            textView545.setVisibility(View.VISIBLE);
                            button27.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }

        }
        // 发现服务
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Gathers the characteristic UUIDs first, then subscribes to the fixed notify
            // characteristic; the status argument is not checked.
            initServiceAndChara();
                    // The characteristic UUID differs from the service UUID used in the scan
                    // filter only in its first group.
                    enableNotification(
                            gatt,
                            UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"),
                            UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));


        }

        /**
         * 启动通知特征，要确保 Service.contains(Character)
         */

        public boolean enableNotification(BluetoothGatt gatt, UUID serviceUuid,
                                          UUID characteristicuuid) {

            // Returns false when the service or a matching notify/indicate characteristic is
            // missing; otherwise returns the result of the local notification switch, not of the
            // descriptor write.
            BluetoothGattService service = gatt.getService(serviceUuid);

            if (service != null) {
                BluetoothGattCharacteristic characteristic = findNotifyCharacteristic(
                        service, characteristicuuid);

                if (characteristic != null) {

                    // Turns on local delivery of changes to onCharacteristicChanged; the peer only
                    // sends once the descriptor below is written.
                    boolean success = gatt.setCharacteristicNotification(characteristic, true);
                    // Also asks for a one-time read of the same characteristic.
                    gatt.readCharacteristic(characteristic);




                    if (success) {
                        for (BluetoothGattDescriptor dp : characteristic.getDescriptors()) {
                            if (dp != null) {
                                // Each descriptor gets the notify value when the characteristic
                                // supports notify, otherwise the indicate value; a characteristic
                                // with both gets notify.
                                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                                    //若该特征是notify，则加到gatt中
                                    dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                } else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                                    dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                }
                                // The write type is forced to default for the descriptor write and
                                // then set back, so the characteristic keeps its own write mode.
                                int writeType = characteristic.getWriteType();
                                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                                gatt.writeDescriptor(dp);
                                characteristic.setWriteType(writeType);   //back to the original flag.
                            }
                        }
                    }

                    return success;
                }
            }

            return false;
        }

        /**
         * 获取 与 uuid 匹配的 特征，先匹配NOTIFY，再匹配INDICATE
         */

        private BluetoothGattCharacteristic findNotifyCharacteristic(
                BluetoothGattService service, UUID uuid) {
            // Two passes over the same list, so a notify characteristic with the UUID wins even if
            // an indicate one comes earlier.
            BluetoothGattCharacteristic characteristic = null;
            List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();

            // 第一次匹配NOTIFY
            for (BluetoothGattCharacteristic c : characteristics) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                        && uuid.equals(c.getUuid())) {
                    characteristic = c;
                    break;
                }

            }
            // Notify match found; the indicate pass is skipped.
            if (characteristic != null) {
                return characteristic;
            }

            // 第二次INDICATE匹配
            for (BluetoothGattCharacteristic c : characteristics) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                        && uuid.equals(c.getUuid())) {
                    characteristic = c;
                    break;
                }
            }

            // Null when no characteristic with this UUID has either property.
            return characteristic;
        }
        // 特征读写的回调
        // 写
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            byte[] b = characteristic.getValue();
            String str = new String(b);
        }
        // 通知
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            //根据收到的第3个字节判断发射器状态
            int transmitterState = Integer.parseInt(Continue_WearingConnection.bytes2hex(characteristic.getValue()).substring(4,6), 16);

            // State 6 closes the link and leaves a reset message with no retry button shown.
            if(transmitterState==6){
                isContent=true;
                if(mBluetoothGatt!=null){
                        mBluetoothGatt.close();
                    }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dialog_loading2.dismiss();

                        textView545.setText("当前发射器已被重置，无法继续监测！");
                        textView545.setVisibility(View.VISIBLE);


                    }
                });
            }
            // State 4 closes the link and confirms continued wearing with the server; the network
            // work runs on a new thread because it blocks.
            if(transmitterState==4){
                isContent=true;
                if(mBluetoothGatt!=null){
                    mBluetoothGatt.close();
                }
                //向服务器提交继续佩戴

                new Thread() {
                    @Override
                    public void run() {
                        try{
                            // Only a true ping result sends the request; otherwise the same retry
                            // message as a timeout is shown.
                            boolean isOnline = Ping_Utils.ping();
                            if(isOnline){
                                //在线的流程
                                String url;
                                // Fixed endpoint from Submint_Url; the form body carries
                                // snapshotId, bleId and qrCode.
                                url = Submint_Url.GoOn_monitoring_url;
                                URL url1 = new URL(url);
                                HttpURLConnection connection = (HttpURLConnection)url1.openConnection();
                                //设置请求方式
                                connection.setRequestMethod("POST");

                                //设置超时
                                connection.setReadTimeout(5000);
                                // Connect and read each wait up to 5000 ms; going past either
                                // throws SocketTimeoutException.
                                connection.setConnectTimeout(5000);

                                //需要提交的内容
                                String data= "snapshotId=" + URLEncoder.encode(snapshotId_get, "utf-8")+"&bleId="+ URLEncoder.encode(bleId_get, "utf-8")+"&qrCode="+ URLEncoder.encode(qrCode_get, "utf-8");

                                // Each field is URL-encoded as UTF-8, so the body is ASCII and its
                                // character count matches the byte count sent as Content-Length.
                                connection.setRequestProperty("X-Access-Token",SysToken_get);
                                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                connection.setRequestProperty("Content-Length", "" + data.length());

                                //打开输入流和输出流
                                connection.setDoInput(true);
                                connection.setDoOutput(true);
                                //连接
                                connection.connect();
                                // SocketTimeoutException is caught before IOException, its
                                // superclass; both show the same retry message and button.
                                try{
                                    OutputStream os = connection.getOutputStream();
                                    //提交
                                    byte[] out_string = data.getBytes();
                                    os.write(out_string);
                                    // Any HTTP status other than 200 shows the timeout message
                                    // rather than the server's text.
                                    int responseCode = connection.getResponseCode();
                                    String message="";
                                    if(responseCode==200){
                                        //获取响应输入流对象
                                        InputStream is = connection.getInputStream();
                                        //创建字符流对象并用高效缓冲流包装
                                        BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                        //通过循环按行读取
                                        String tmp;
                                        String str_code=null;
                                        // Each line is parsed as a JSON object and overwrites
                                        // message and code, so with several lines the last one
                                        // wins; success is read but not checked.
                                        while((tmp=br.readLine()) != null){
                                            JSONObject obj   = new JSONObject(tmp);
                                            String str_success= obj.get("success").toString();
                                            message   = obj.get("message").toString();
                                            str_code   = obj.get("code").toString();
                                        }
                                        br.close();
                                        is.close();
                                        // An empty body leaves str_code null, so parseInt throws,
                                        // and the outer catch shows the timeout message.
                                        int code=Integer.parseInt(str_code);

                                        // The code inside the JSON body, not the HTTP status,
                                        // decides whether local data is updated.
                                        if(code==200){
                                            // The writable handle is closed right after the two
                                            // updates; the helper itself is closed in onDestroy.
                                            SQLiteDatabase db_completeSET02 = dbsqliHelper.getWritableDatabase();
                                            // Updates only the row with ID=1. Parameters bind in
                                            // order: sensitivity to spare02, transmitter10 to
                                            // spare05, calibration time, isPolar, the reference
                                            // flag twice, the wear sign to both PolarTime and
                                            // NowWearSign, snapshotId, the prefixed bleId, the MAC
                                            // and the qrCode.
                                            String sqlCommand2 ="update SystemInformation set Wear=1,WearUpData=1,spare02=?,spare05=?,CalibrationTime=?,Polarization=?,NowReference=?,NowReference2=?,PolarTime=?,NowWearSign=?,snapshotId=?,IdentNumber=?,Mac=?,SensorBatchNumber=? where ID=1";
                                            db_completeSET02.execSQL(sqlCommand2,new String[]{sensitivity_get,transmitter10_get,calibrationTime_get,isPolar,Reference_Reference2,Reference_Reference2,WearSign_get,WearSign_get,snapshotId_get,"识别号："+bleId_get,bleMAC_get,qrCode_get});
                                            // Clears the end markers of the cycle with this wear
                                            // sign, so that cycle counts as ongoing again.
                                            db_completeSET02.execSQL("update WearingCycleLong set EndWear=?,EndWearTime=? where WearSign=?",new String[]{null,null,WearSign_get});
                                            db_completeSET02.close();
                                            // Starts the background service only after both
                                            // updates; an IllegalStateException from startService
                                            // is logged and the success screen still opens.
                                            Intent service = new Intent(getApplicationContext(), MyService2.class);
                                            try
                                            {
                                                startService(service);
                                            }
                                            catch (IllegalStateException e)
                                            {
                                                e.printStackTrace();
                                            }
                                            //在主线程弹出土司
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog_loading2.dismiss();

                                                    Toast toast = Toast.makeText(Continue_WearingConnection.this, "继续佩戴成功！", Toast.LENGTH_SHORT);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                    // On success, goes to New_Interface_main and
                                                    // finishes this screen.
                                                    Intent intent = new Intent(Continue_WearingConnection.this, New_Interface_main.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });

                                        }else{
                                            //在主线程弹出土司
                                            final String str2 = code+"："+message;
                                            // A non-200 code shows "code：message" and returns to
                                            // ZenvoFen_Long without changing the database.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog_loading2.dismiss();
                                                    Toast toast = Toast.makeText(Continue_WearingConnection.this, str2, Toast.LENGTH_LONG);
                                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                                    toast.show();
                                                    Intent intent = new Intent(Continue_WearingConnection.this, ZenvoFen_Long.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            });

                                        }
                                    }else{
                                        // Non-200 HTTP status: the retry button is shown, but it
                                        // rescans, so the whole flow starts again from the scan.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog_loading2.dismiss();
                                                textView545.setText("连接服务器超时，请稍后重试");
                                                button27.setText("重新连接设备");
                                                textView545.setVisibility(View.VISIBLE);
                                                button27.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    connection.disconnect();
                                    }

                                    connection.disconnect();
                                } catch (SocketTimeoutException e) {
                                    //服务器连接超时
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog_loading2.dismiss();
                                            textView545.setText("连接服务器超时，请稍后重试");
                                            button27.setText("重新连接设备");
                                            textView545.setVisibility(View.VISIBLE);
                                            button27.setVisibility(View.VISIBLE);
                                        }
                                    });
                                } catch(IOException e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog_loading2.dismiss();
                                                textView545.setText("连接服务器超时，请稍后重试");
                                                button27.setText("重新连接设备");
                                                textView545.setVisibility(View.VISIBLE);
                                                button27.setVisibility(View.VISIBLE);
                                            }
                                        });
                                }
                            }
                            else{
                                //不在线的流程
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog_loading2.dismiss();
                                        textView545.setText("连接服务器超时，请稍后重试");
                                        button27.setText("重新连接设备");
                                        textView545.setVisibility(View.VISIBLE);
                                        button27.setVisibility(View.VISIBLE);
                                    }
                                });



                            }

                        }catch (Exception e){
                            // Catches anything not handled above, such as a bad URL, JSON errors
                            // or a non-numeric code, and shows the same retry message.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog_loading2.dismiss();
                                    textView545.setText("连接服务器超时，请稍后重试");
                                    button27.setText("重新连接设备");
                                    textView545.setVisibility(View.VISIBLE);
                                    button27.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                    }
                }.start();
            }
        }
    };



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; a grant restarts the scan, and a denial or empty result
        // shows a toast.
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                scanDevice();
            } else {
                Toast.makeText(Continue_WearingConnection.this, "没有权限将无法为您提供服务", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private static final String HEX = "0123456789abcdef";
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;
    /**
     * Lowercase hex, two characters per byte, in array order; an empty array gives an empty
     * string.
     */
    public static String bytes2hex(byte[] bytes) {
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask removes the sign extension: byte -1 (0xff) shifted right 4 is still -1, and
            // & 0x0f gives 15, so "ff".
            sb.append(HEX.charAt((b >> 4) & 0x0f))
                    .append(HEX.charAt(b & 0x0f));
        }
        return sb.toString();
    }
    //查找需要的特征
    private void initServiceAndChara() {
        // Uses the mBluetoothGatt field, not the callback's gatt, so it depends on connectGatt
        // having returned before discovery finishes.
        List<BluetoothGattService> supportedGattServices = mBluetoothGatt.getServices();
        for (BluetoothGattService bluetoothGattService : supportedGattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics = bluetoothGattService.getCharacteristics();
            for(BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                int charaProp = characteristic.getProperties();
                //可读
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                    read_UUID_chara = characteristic.getUuid();
                    read_UUID_service = bluetoothGattService.getUuid();

                }//可写
                // When a characteristic allows both write types, the write-without-response check
                // runs second and sets the same values again.
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    write_UUID_chara = characteristic.getUuid();
                    write_UUID_service = bluetoothGattService.getUuid();
                }//可写没有回应
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0) {
                    write_UUID_chara = characteristic.getUuid();
                    write_UUID_service = bluetoothGattService.getUuid();
                }//通知
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    notify_UUID_chara = characteristic.getUuid();
                    notify_UUID_service = bluetoothGattService.getUuid();

                }//指示
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                    indicate_UUID_chara = characteristic.getUuid();
                    indicate_UUID_service = bluetoothGattService.getUuid();
                }
            }
        }
    }

    /**
     * Back goes to ZenvoFen_Long, the same as the imageView68 exit, instead of the previous
     * screen.
     */
    public void onBackPressed() {
            startActivity(new Intent(this, ZenvoFen_Long.class));
            finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Only a request to the runtime; it does not free anything by itself.
        System.gc();
        // Closes the database helper when the screen is destroyed.
        if(dbsqliHelper!=null){
            dbsqliHelper.close();
        }

        // Closes the GATT handle if the screen goes away mid-connection; it may already have been
        // closed by a callback.
        if(mBluetoothGatt!=null){
            mBluetoothGatt.close();
        }

    }

}
