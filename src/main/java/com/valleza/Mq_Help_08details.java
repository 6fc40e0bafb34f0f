/*
 * Help detail screen that reads the "phone_state" and "bundle" extras sent by Mq_Help_08. It then
 * plays the bundled raw resource lesson in a VideoView with a MediaController, starting as soon as
 * onCreate runs. The back row and the system back button both just finish, returning to the
 * Mq_Help_08 screen still on the stack.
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

public class Mq_Help_08details extends AppCompatActivity {
    /**
     * Starts as "01", but onCreate replaces it with whatever the launching Intent carried under
     * "phone_state".
     */
    private String phone_state="01";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //电池栏颜色深色
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.mq_help_08details);
        Locale.setDefault(Locale.US);

        //获取参数
        Intent intent = getIntent();
        phone_state = intent.getStringExtra("phone_state");

        Bundle bundle = intent.getBundleExtra("bundle");
        bundle.getString("mark");

        if(phone_state.equals("01")||phone_state.equals("02")||phone_state.equals("03")||phone_state.equals("04")||phone_state.equals("05")||phone_state.equals("06")||phone_state.equals("07")||phone_state.equals("08")||phone_state.equals("09")){

        }

        VideoView videoView=(VideoView)findViewById(R.id.videoView);
        MediaController mediaController=new MediaController(Mq_Help_08details.this);
        videoView.setVideoURI(Uri.parse("android.resource://" +getPackageName() + "/" + R.raw.lesson));
        // setMediaPlayer links the controller's play, pause and seek buttons to this view.
        // setMediaController attaches the controller so the view can show it.
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.start();

        LinearLayout linear_back=(LinearLayout)findViewById(R.id.linear_back);
        linear_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onBackPressed(){
        finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
