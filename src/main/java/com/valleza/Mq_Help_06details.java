/*
 * Plays a help video packaged with the app in a VideoView with a MediaController attached,
 * starting as soon as the screen opens. It reads the "phone_state" and "bundle" extras sent by
 * Mq_Help_06, but the same resource is played whatever value arrives.
 */
package com.valleza;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.mq.app.extremespeed.R;

import java.util.Locale;

public class Mq_Help_06details extends AppCompatActivity {
    /**
     * The "01" default is replaced in onCreate by the extra; if the extra is absent the field
     * becomes null and the equals checks throw.
     */
    private String phone_state="01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.mq_help_06details);
        Locale.setDefault( Locale.US );
        Intent intent = getIntent();
        //得到Intent传过来的Data
        phone_state  = intent.getStringExtra("phone_state");
        Intent i = getIntent();//接收参数
        // The caller must supply the "bundle" extra, otherwise b is null and getString throws.
        Bundle b = i.getBundleExtra("bundle");//获取bundle对象
        b.getString("mark");
        if (phone_state.equals("01")||phone_state.equals("02")||phone_state.equals("03")||phone_state.equals("04")||phone_state.equals("05")||phone_state.equals("06")||phone_state.equals("07")||phone_state.equals("08")){
        }else if (phone_state.equals("09")){

        }
        VideoView videoView = (VideoView) findViewById(R.id.videoView);//显示视频
        // 创建一个控制面板栏
        MediaController mediaController = new MediaController(this);
        // 设置视频路径
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131689473"));//在资源中
        mediaController.setMediaPlayer(videoView); // 将播放器与控制面板栏关联
        videoView.setMediaController(mediaController); // 将播放器与控制面板栏关联
        videoView.requestFocus();
        // Playback starts at once, without waiting for the user to press play.
        videoView.start();
        LinearLayout linear_back=(LinearLayout)findViewById(R.id.linear_back);//返回
        linear_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Only finishes, returning to the list screen beneath it.
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();// 提醒系统及时回收
    }
}
