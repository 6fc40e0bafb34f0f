/*
 * Runs a five-second Bluetooth LE scan filtered by one service UUID and lists each device whose
 * name starts with "O" or "W", then switches the layout to either the result list or an
 * empty-result panel. onCreate checks the adapter, whether Bluetooth is on and the
 * version-specific permission, then either scans at once or hands the request to the Permission
 * helper. onRequestPermissionsResult starts the scan when a result with request code 1 is granted.
 * The shared isScaning flag lets every exit path (close icon, both refresh buttons, back, destroy)
 * stop a running scan, and lets the delayed timer skip work if the scan was already stopped.
 */
package com.valnorel;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.adapter.Scanning_Adapter;
import com.mq.app.extremespeed.R;
import com.telrerel.Product_Scanning;
import com.tools.LoadingDialog;
import com.tools.Permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class My_search extends AppCompatActivity {

//权限申请码
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;
    /**
     * Devices already accepted into the list; a device is added here only after it passes the name
     * filter.
     */
    private List<BluetoothDevice> mDatas;
    private Scanning_Adapter honmeAdapter;
    private List<Product_Scanning> productList;
    /**
     * Name and address of each accepted device, appended in step with mDatas so the same index
     * refers to the same device.
     */
    private List<String> Sname,Smac;
    private LoadingDialog dialog_scan;//自定义对话框

    private RecyclerView mRecyclerView;//本界面列表控件
    private LinearLayout begin_scan_toptext,begin_scan_stopimage;//本界面列表开始搜索提醒控件，搜索结束提醒控件
    private ScrollView begin_scan_scrollview;//本界面搜索结果列表控件
    private RelativeLayout begin_scan_btoombtn;//本界面底部按钮控件
    private TextView textView91,textView93;//按钮详情控件、搜索结果正在搜索提醒控件

    private Button button24,button23;//底部刷新按钮、顶部刷新按钮
    private ImageView imageView28;//顶部关闭控件

    /**
     * Set true right after startLeScan and cleared by whichever path stops the scan first.
     */
    private boolean isScaning = false;//记录当前是否搜索

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status bar icons need API 23, where this flag first exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);}
        setContentView(R.layout.begin_wearing07);
        // Changes the process-wide default locale, so locale-sensitive formatting elsewhere in the
        // app follows it too.
        Locale.setDefault(Locale.US);

        // Not cancellable by back or outside touch, so it stays up for the whole scan;
        // scanDevice's timer dismisses it.
        dialog_scan = new LoadingDialog.Builder(this)
                .setMessage("正在搜索中")
                .setCancelable(false)
                .setCancelOutside(false)
                .create();//等待动画
        imageView28 = findViewById(R.id.imageView28);//顶部关闭按钮
        imageView28.setVisibility(View.VISIBLE);
        imageView28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the scan before finishing so results stop arriving for a closing screen.
                if (isScaning){
                    isScaning = false;
                    mBluetoothAdapter.stopLeScan(scanCallback);
                    finish();
                }else{
                    finish();
                }
            }
        });
        button24 = findViewById(R.id.button);//底部搜索按钮
        begin_scan_toptext = findViewById(R.id.begin_scan_toptext);//搜索提醒控件
        begin_scan_stopimage = findViewById(R.id.begin_scan_stopimage);//搜索结束图片控件
        begin_scan_scrollview = findViewById(R.id.begin_scan_scrollview);//搜索列表
        begin_scan_btoombtn = findViewById(R.id.begin_scan_btoombtn);//底部按钮控件
        textView91 = findViewById(R.id.textView91);
        textView93 = findViewById(R.id.textView93);
        textView93.setText("请查看以下列表内是否有您正在佩戴的发射器识别号！");
        mRecyclerView = findViewById(R.id.recyclerview_blescan);//控件
        //StaggeredGridLayoutManager：瀑布流式的布局管理器，支持垂直和水平两个方向。
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        // One column in vertical mode, so rows show as a plain list.
        mRecyclerView.setLayoutManager(manager);
        // Scrolling is left to the enclosing ScrollView.
        mRecyclerView.setNestedScrollingEnabled(false);
        mDatas = new ArrayList<BluetoothDevice>();
        Sname = new ArrayList<String>();
        Smac = new ArrayList<String>();
        productList= new ArrayList<>();//列表数据
        // 创建适配器
        honmeAdapter = new Scanning_Adapter(My_search.this, productList);
        // 设置适配器
        mRecyclerView.setAdapter(honmeAdapter);
        // 刷新数据
        honmeAdapter.notifyDataSetChanged();
        button23 = findViewById(R.id.button23);
        button23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // recreate() runs onCreate again with empty lists and starts a fresh scan, so the
                // old scan is stopped first.
                if (isScaning){
                    isScaning = false;
                    mBluetoothAdapter.stopLeScan(scanCallback);
                }
                recreate();
            }
        });
        // Same restart behavior as the top refresh button.
        button24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isScaning){
                    isScaning = false;
                    mBluetoothAdapter.stopLeScan(scanCallback);
                }
                recreate();
            }
        });
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);//获取系统蓝牙管理器
        // Without a Bluetooth service the adapter stays null, which the checks below report with a
        // toast.
        if (mBluetoothManager != null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        // Below Android 12, LE scanning is gated on location permission; from Android 12 on, on
        // BLUETOOTH_SCAN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S){
            if (ContextCompat.checkSelfPermission(My_search.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED){
                // All four branches keep one order: no adapter, then Bluetooth off, then request
                // permission or scan. No scan starts while Bluetooth is off; the toast tells the
                // user to restart the app.
                if (mBluetoothAdapter == null){
                    Toast.makeText(this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
                }else if (!mBluetoothAdapter.isEnabled()){
                    Toast.makeText(this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                }else {
                    //创建一个权限帮助类
                    Permission per = new Permission();
                    // API 28 and below use one request set, API 29 and 30 another.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
                        per.checkPermissions_28(My_search.this);}//Android9及以下的权限申请
                    else{
                        per.checkPermissions_2930(My_search.this);}//Android10和Android11的权限申请
                }
            }else{
                if (mBluetoothAdapter == null){
                    Toast.makeText(this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
                }else if (!mBluetoothAdapter.isEnabled()){
                    Toast.makeText(this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                }else {
                    // Permission is already held, so scanning begins without a request.
                    scanDevice();
                }
            }
        }else{
            if (ContextCompat.checkSelfPermission(My_search.this, Manifest.permission.BLUETOOTH_SCAN)
                    != PackageManager.PERMISSION_GRANTED){
                if (mBluetoothAdapter == null){
                    Toast.makeText(this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
                }else if (!mBluetoothAdapter.isEnabled()){
                    Toast.makeText(this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                }else {
                    //创建一个权限帮助类
                    Permission per = new Permission();
                    // Request set for Android 12 and later.
                    per.checkPermissions_31(My_search.this);}
            }else{
                if (mBluetoothAdapter == null){
                    Toast.makeText(this, "当前设备不支持蓝牙功能，请更换设备", Toast.LENGTH_SHORT).show();
                }else if (!mBluetoothAdapter.isEnabled()){
                    Toast.makeText(this, "蓝牙功能未打开，请打开蓝牙后重启APP！", Toast.LENGTH_LONG).show();
                }else {
                    scanDevice();
                }
            }
        }
    }
    /**
     *
     * 功能描述:扫描蓝牙设备
     */
    private void scanDevice() {
        dialog_scan.show();
        // Passing a UUID array limits results to devices advertising that service.
        UUID[] uuids = new UUID[]{UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")};
        mBluetoothAdapter.startLeScan(uuids,scanCallback);
        isScaning = true;
        // 延时停止扫描
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If a button or back already stopped the scan, isScaning is false and the timer
                // leaves the screen alone.
                if(isScaning){
                    mBluetoothAdapter.stopLeScan(scanCallback);
                    // Chooses the final layout: with no matches, the list is hidden and the stop
                    // image and bottom refresh button are shown; with matches, only the list stays
                    // visible.
                    if(productList.isEmpty()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isScaning = false;
                                dialog_scan.dismiss();
                                begin_scan_toptext.setVisibility(View.GONE);//让控件不显示并且不占用空间
                                begin_scan_scrollview.setVisibility(View.GONE);//让控件不显示并且不占用空间
                                begin_scan_stopimage.setVisibility(View.VISIBLE);//让控件显示
                                begin_scan_btoombtn.setVisibility(View.VISIBLE);//让控件显示
                                imageView28.setVisibility(View.VISIBLE);//顶部关闭按钮控件显示
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isScaning = false;
                                dialog_scan.dismiss();
                                begin_scan_toptext.setVisibility(View.GONE);//让控件不显示并且不占用空间
                                begin_scan_scrollview.setVisibility(View.VISIBLE);//让控件显示
                                begin_scan_stopimage.setVisibility(View.GONE);//让控件不显示并且不占用空间
                                begin_scan_btoombtn.setVisibility(View.GONE);//让控件不显示并且不占用空间
                                imageView28.setVisibility(View.VISIBLE);//顶部关闭按钮控件显示
                            }
                        });
                    }
                }
            }
        }, 5000);
    }
    BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // BluetoothDevice equality compares addresses, so repeated advertisements from an
            // accepted device are dropped here.
            if(mDatas.contains(device)){
                return;
            }else{
                String device_name = device.getName();
                // Null and empty names are skipped; the empty check also keeps substring(0,1) from
                // failing.
                if(!(device_name==null)){
                    if(!(device_name.equals(""))){
                        String device_name_ = device_name.substring(0,1);
                        // Case-sensitive first-letter check: "W12" is listed, "w12" and "A1" are
                        // not. Rejected devices never enter mDatas, so each later advertisement
                        // from them is checked again.
                        if(device_name_.equals("O") || device_name_.equals("W")){
                            begin_scan_toptext.setVisibility(View.GONE);//让控件不显示并且不占用空间
                            begin_scan_scrollview.setVisibility(View.VISIBLE);//让控件显示
                            mDatas.add(device);
                            Sname.add(device.getName());
                            Smac.add(device.getAddress());
                            Product_Scanning product = new Product_Scanning(R.drawable.blejpg,"识别号："+device.getName(),"MAC："+device.getAddress());
                            productList.add(product);
                        }
                        // Runs for every named device, matched or not.
                        honmeAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {//搜索蓝牙
            // Only the first grant result decides whether to scan.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scanDevice();//搜索
            }else {
                Toast.makeText(this, "没有权限将无法为您提供搜索服务！", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Same stop-then-finish order as the top close icon.
        if (isScaning){
            isScaning = false;
            mBluetoothAdapter.stopLeScan(scanCallback);
            finish();
        }else{
            finish();
        }
    }
    // 手动释放内存
    protected void onStop() {
        super.onStop();
        // Clears references only when the activity is really leaving, not when it is just hidden;
        // System.gc() is only a hint to the runtime.
        if (isFinishing()) {
            mRecyclerView = null;
            productList = null;
            mDatas = null;
            Sname = null;
            Smac = null;
            // 释放内存
            System.gc();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a scan still running when the activity is destroyed by a path that did not stop
        // it.
        if (isScaning){
            isScaning = false;
            mBluetoothAdapter.stopLeScan(scanCallback);
        }
        // 释放内存
        mRecyclerView = null;
        productList = null;
        mDatas = null;
        Sname = null;
        Smac = null;
        System.gc();
    }

}
