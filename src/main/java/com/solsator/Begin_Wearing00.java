/*
 * Shows the first wearing-instruction screen: it plays a bundled video with media controls and
 * warns with toasts if the device has no Bluetooth or Bluetooth is off. The user moves back to
 * New_Interface_standby or on to Begin_Wearing01; both paths, including the back key, finish this
 * activity so it is not left on the back stack.
 */
package com.solsator;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.mq.app.extremespeed.New_Interface_standby;
import com.mq.app.extremespeed.R;

public class Begin_Wearing00 extends AppCompatActivity {

    private BluetoothManager mBluetoothManager;//蓝牙管理对象
    private BluetoothAdapter mBluetoothAdapter;//蓝牙适配器对象

    //oncreat
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT>=23){getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);}//状态栏白底黑字
        setContentView(R.layout.begin_wearing00);


        //播放佩戴视频
        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // The URI joins the package name with the raw resource id, pointing the VideoView at the
        // video packaged in the app.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video01);
        videoView.setVideoURI(uri);
        // The controller and the VideoView are linked in both directions so the playback controls
        // drive this view.
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.start();



        //获取蓝牙管理和适配器对象
        //获得蓝牙管理器
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // If the manager is null the adapter stays null, and the "not supported" toast below is
        // shown.
        if (mBluetoothManager != null) {
            //获得蓝牙适配器
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        //----------对于蓝牙各种权限-------
        // 检查设备上是否支持蓝牙
        if (mBluetoothAdapter == null) {
            Toast mtoast = Toast.makeText(this, "当前设备不支持蓝牙功能，请更换设备！", Toast.LENGTH_LONG);
            mtoast.show();
        }else {
            //判断蓝牙是否打开，若未打开，提示打开
            if (!mBluetoothAdapter.isEnabled()) {
                // Only informs the user; no request to enable Bluetooth is made here.
                Toast.makeText(this, "蓝牙功能未打开，需要打开蓝牙并授权后才能正常使用血糖仪！", Toast.LENGTH_LONG).show();
            }
        }


        //返回
        ImageView imageView = findViewById(R.id.imageView26);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting the standby screen removes this screen from the back
                // stack.
                Intent intent = new Intent(Begin_Wearing00.this, New_Interface_standby.class);
                startActivity(intent);
                finish();
            }
        });

        //下一步
        Button button = findViewById(R.id.button20);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent02 = new Intent(Begin_Wearing00.this, Begin_Wearing01.class);
                startActivity(intent02);
                finish();
            }
        });

    }

    //返回方法
    public void onBackPressed() {
        // Overrides the default back behaviour to route explicitly to the standby screen.
        Intent intent = new Intent(this, New_Interface_standby.class);
        startActivity(intent);
        finish();
    }

    //ondestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only suggests a collection to the runtime; it does not force one.
        System.gc();
    }
}
