/*
 * Second wearing step: on creation it checks Bluetooth support and state, shows a custom
 * permission dialog when coarse location is not granted, and shows another dialog when the GPS
 * provider is off, so both dialogs can appear stacked. The permission dialog's agree button hands
 * off to the Permission helper, picking a method by API level, and onRequestPermissionsResult
 * shows a toast for each denial under request code 1. From here the user goes on to Sweepcode or
 * Handwriting, or back to Begin_Wearing00; every move finishes this activity.
 */
package com.solsator;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mq.app.extremespeed.R;
import com.tools.Permission;

public class Begin_Wearing01 extends AppCompatActivity {

    //identify
    private BluetoothManager mBluetoothManager;//蓝牙管理对象
    private BluetoothAdapter mBluetoothAdapter;//蓝牙适配器对象
    /**
     * Only permission results arriving with request code 1 are checked in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ACCESS_COARSE_LOCATION = 1;//动态开启定位权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT>=23){getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);}//状态栏白底黑字
        setContentView(R.layout.begin_wearing01);

        //获取蓝牙管理和适配器对象
        //获得蓝牙管理器
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A null manager leaves the adapter null, which leads to the unsupported-device toast.
        if (mBluetoothManager != null) {
            //获得蓝牙适配器
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        //----------对于蓝牙各种权限--------
        // 检查设备上是否支持蓝牙
        if (mBluetoothAdapter == null) {
            Toast mtoast = Toast.makeText(this, "当前设备不支持蓝牙功能，请更换设备！", Toast.LENGTH_LONG);
            mtoast.show();
        }else {
            //判断蓝牙是否打开，若未打开，提示打开
            if (!mBluetoothAdapter.isEnabled()) {
                Toast mtoast = Toast.makeText(this, "蓝牙功能未打开，需要打开蓝牙并授权后才能正常使用血糖仪！", Toast.LENGTH_LONG);
                mtoast.show();
                //获取动态定位权限
                if (ContextCompat.checkSelfPermission(Begin_Wearing01.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    showDialog_permission();
                }
            }else {
                //获取动态定位权限
                if (ContextCompat.checkSelfPermission(Begin_Wearing01.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    showDialog_permission();
                }
            }
        }
        //开启GPS定位
        if(!isLocServiceEnable(this)){showDialog();}

        //扫码
        Button button1 = findViewById(R.id.button15);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Begin_Wearing01.this, Sweepcode.class);
                startActivity(intent);
                // Each navigation finishes this activity, so back from Sweepcode or Handwriting
                // does not return here.
                finish();
            }
        });

        //手动输入
        Button button2 = findViewById(R.id.button16);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Begin_Wearing01.this, Handwriting.class);
                startActivity(intent);
                finish();
            }
        });

        //返回
        ImageView imageView1 = findViewById(R.id.imageView125);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Begin_Wearing01.this, Begin_Wearing00.class);
                startActivity(intent);
                finish();
            }
        });

    }

    //GPS提示对话框
    private void showDialog() {

        // Builds a non-cancelable dialog from dialog_gps whose only button dismisses it; it does
        // not open location settings.
        final AlertDialog dialog;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        dialog = builder.create();
        //设置此处的背景颜色,
        Window window = dialog.getWindow();
        if (window!=null){
            // An empty BitmapDrawable draws nothing, so the default dialog frame disappears and
            // the inflated layout supplies its own look.
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
        View view = View.inflate(this, R.layout.dialog_gps, null);

        dialog.setView(view);
        //点击弹窗外面,弹窗不消失
        dialog.setCancelable(false);
        //显示对话框
        dialog.show();


        Button button1 = view.findViewById(R.id.button39);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    //对话框
    private void showDialog_permission() {

        final AlertDialog dialog_p;
        final AlertDialog.Builder builder_p = new AlertDialog.Builder(this);
        dialog_p = builder_p.create();
        //设置此处的背景颜色,
        Window window = dialog_p.getWindow();
        if (window!=null){
            dialog_p.getWindow().setBackgroundDrawable(new BitmapDrawable());
        }
        View view_p = View.inflate(this, R.layout.dialog_atno, null);

        dialog_p.setView(view_p);
        //点击弹窗外面,弹窗不消失
        dialog_p.setCancelable(false);
        //显示对话框
        dialog_p.show();


        TextView textView2 = view_p.findViewById(R.id.textView5_dialogfrist);
        LinearLayout linearLayout1 = view_p.findViewById(R.id.LinearLayout_disagree);
        LinearLayout linearLayout2 = view_p.findViewById(R.id.LinearLayout_agree);

        textView2.setText("尊敬的用户，搜索与连接血糖仪需要使用手机的蓝牙/位置/定位/通知权限，需要您授权并允许APP使用模糊与精准定位权限/发现周围蓝牙设备权限/允许通知权限。您可以点击去授权按钮来授予应用程序相关权限！");

        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagree just closes the dialog; no permission is requested and no toast is
                // shown.
                dialog_p.dismiss();
            }
        });

        linearLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the helper runs, so it is gone before any system
                // prompt appears.
                dialog_p.dismiss();

                //判断系统版本，采用对应版本的判断授权方法
                Permission permission = new Permission();
                // API 23 to 28 use checkPermissions_28, 29 to 30 checkPermissions_2930, 31 and
                // later checkPermissions_31; below 23 no helper is called.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                    permission.checkPermissions_28(Begin_Wearing01.this);
                }else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R) {
                    permission.checkPermissions_2930(Begin_Wearing01.this);
                }else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    permission.checkPermissions_31(Begin_Wearing01.this);
                }

            }
        });


    }

    //-----检查GPS定位服务是否开启的方法
    public static boolean isLocServiceEnable(Context context){
        // Returns true only when the GPS provider is enabled, and false when no LocationManager is
        // available.
        LocationManager locationManager = (LocationManager)context.
                getSystemService(Context.LOCATION_SERVICE);
        boolean gps = false;
        if (locationManager != null) {
            gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        return gps;
    }

    //动态开启定位
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            // One toast per denied entry: two denied permissions queue the same toast twice.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast toast = Toast.makeText(this, "提示：不授权将无法搜索与连接发射器！", Toast.LENGTH_LONG);
                    // Centres the toast on screen instead of the default bottom position.
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }

    //返回方法
    public void onBackPressed() {
        // Back returns to the first wearing step rather than simply popping this activity.
        Intent intent = new Intent(this, Begin_Wearing00.class);
        startActivity(intent);
        finish();
    }

    //ondestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a hint to the runtime to collect; it does not force a collection.
        System.gc();
    }

}
