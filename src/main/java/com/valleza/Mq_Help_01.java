/*
 * Plays a video bundled with the app in a VideoView with standard playback controls, starting as
 * soon as the screen is created. Both the on-screen back button and the system Back key start
 * Mq_Help and finish this activity, so the user lands on a fresh help hub.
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

public class Mq_Help_01 extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // 电池栏 -- 黑色文字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.mq_help_01);

        Locale.setDefault(Locale.US);



        // 显示视频 ----------------------------------

       VideoView videoview = (VideoView) findViewById(R.id.videoView);
       MediaController controller = new MediaController(this);
        // Built from the android.resource scheme, this app's package name and a fixed numeric path
        // segment.
        String Uri_Path = "android.resource://" + getPackageName() + "/2131689481";
        videoview.setVideoURI(Uri.parse(Uri_Path));
        // Controller and view are linked both ways: the controller drives the view's playback, and
        // the view hosts the controller.
        controller.setMediaPlayer(videoview);
        videoview.setMediaController(controller);
        videoview.requestFocus();
        videoview.start();




         // 退出按钮 ------------------------------
        LinearLayout linear_back = findViewById(R.id.linear_back);
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent80 = new Intent(Mq_Help_01.this, Mq_Help.class);
                startActivity(intent80);
                finish();

            }
        });







    }

    @Override
    public void onBackPressed() {
        Intent it = new Intent(Mq_Help_01.this, Mq_Help.class);
        startActivity(it);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
